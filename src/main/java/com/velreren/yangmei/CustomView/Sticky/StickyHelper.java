package com.velreren.yangmei.CustomView.Sticky;

import android.view.View;

/**
 * Knows the scrollable view of the current tab, so StickyLayout can ask whether it is at its top.
 */
public class StickyHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /**
     * True when there is no scrollable view (yet) or it cannot scroll further up.
     */
    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }

    public boolean canScrollDown() {
        View view = container == null ? null : container.getScrollableView();
        return view != null && view.canScrollVertically(1);
    }
}
