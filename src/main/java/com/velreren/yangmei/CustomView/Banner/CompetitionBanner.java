/*
 * Supplies the page views for a banner whose items are SlideInner records. It builds one ImageView
 * per position and hands the item's path field to ImageUtils to load the picture.
 */
package com.velreren.yangmei.CustomView.Banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velreren.yangmei.BeanBody.Inner.SlideInner;
import com.velreren.yangmei.Utils.ImageUtils;
import com.belmeria.extra.Banner.BaseIndicatorBanner;

public class CompetitionBanner extends BaseIndicatorBanner<SlideInner, CompetitionBanner> {
    public CompetitionBanner(Context context) { super(context); }
    public CompetitionBanner(Context context, AttributeSet attrs) { super(context, attrs);}
    public CompetitionBanner(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle);}

    @Override
    public View onCreateItemView(int position) {
        ImageView bannerImg = new ImageView(getContext());
        // The list here is inherited from BaseIndicatorBanner and is indexed directly, so the
        // position must be valid.
        ImageUtils.loadImages(getContext(),bannerImg,list.get(position).path,100,50);
        return bannerImg;
    }
}
