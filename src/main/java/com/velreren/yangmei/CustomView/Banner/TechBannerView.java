/*
 * Supplies the page views for a banner whose items are TechBanner records. Each position becomes a
 * new ImageView, and ImageUtils loads that item's path into it.
 */
package com.velreren.yangmei.CustomView.Banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velreren.yangmei.BeanBody.Inner.TechBanner;
import com.velreren.yangmei.Utils.ImageUtils;
import com.belmeria.extra.Banner.BaseIndicatorBanner;

public class TechBannerView extends BaseIndicatorBanner<TechBanner, TechBannerView> {
    public TechBannerView(Context context) { super(context); }
    public TechBannerView(Context context, AttributeSet attrs) { super(context, attrs);}
    public TechBannerView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
    @Override
    public View onCreateItemView(int position) {
        ImageView bannerImg = new ImageView(getContext());
        // No view is reused here, so every call allocates a new ImageView for the position.
        ImageUtils.loadImages(getContext(),bannerImg,list.get(position).path,100,50);
        return bannerImg;
    }
}
