/*
 * Supplies the page views for a banner whose items are SBannerBean records. Each page is a new
 * ImageView whose image comes from the item's banner_path field.
 */
package com.velreren.yangmei.CustomView.Banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velreren.yangmei.BeanBody.Inner.SBannerBean;
import com.velreren.yangmei.Utils.ImageUtils;
import com.belmeria.extra.Banner.BaseIndicatorBanner;

public class SportBanner extends BaseIndicatorBanner<SBannerBean, SportBanner> {
    public SportBanner(Context context) { super(context); }
    public SportBanner(Context context, AttributeSet attrs) { super(context, attrs);}
    public SportBanner(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle);}

    @Override
    public View onCreateItemView(int position) {
        ImageView bannerImg = new ImageView(getContext());
        // This bean exposes its picture as banner_path rather than path, unlike the other banners.
        ImageUtils.loadImages(getContext(),bannerImg,list.get(position).banner_path,100,50);
        return bannerImg;
    }
}
