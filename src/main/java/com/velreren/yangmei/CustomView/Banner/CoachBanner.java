/*
 * Supplies the page views for a banner whose items are PathBean records. For each position it
 * creates a bare ImageView and has ImageUtils load that item's path into it.
 */
package com.velreren.yangmei.CustomView.Banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velreren.yangmei.BeanBody.Inner.PathBean;
import com.velreren.yangmei.Utils.ImageUtils;
import com.belmeria.extra.Banner.BaseIndicatorBanner;

public class CoachBanner extends BaseIndicatorBanner<PathBean, CoachBanner> {
    public CoachBanner(Context context) { super(context); }
    public CoachBanner(Context context, AttributeSet attrs) { super(context, attrs);}
    public CoachBanner(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle);}

    @Override
    public View onCreateItemView(int position) {
        ImageView bannerImg = new ImageView(getContext());
        // The list inherited from the base banner must already hold an item at this position.
        ImageUtils.loadImages(getContext(),bannerImg,list.get(position).path,100,50);
        return bannerImg;
    }
}
