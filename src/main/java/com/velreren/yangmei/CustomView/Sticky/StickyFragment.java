/*
 * Abstract BaseFragment whose subclasses also implement StickyHelper.ScrollableContainer.
 */
package com.velreren.yangmei.CustomView.Sticky;

import com.velreren.yangmei.Base.View.BaseFragment;

public abstract class StickyFragment extends BaseFragment implements StickyHelper.ScrollableContainer {
}
