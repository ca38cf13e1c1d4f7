/*
 * Supplies the page views for a banner whose items are Integer values, which Glide loads as
 * drawable resource ids. Each page is a fresh ImageView filled by Glide.
 */
package com.velreren.yangmei.CustomView.Banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belmeria.extra.Banner.BaseIndicatorBanner;

public class GuideBanner extends BaseIndicatorBanner<Integer, GuideBanner> {
    public GuideBanner(Context context) { super(context); }
    public GuideBanner(Context context, AttributeSet attrs) { super(context, attrs);}
    public GuideBanner(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle);}

    @Override
    public View onCreateItemView(int position) {
        ImageView bannerImg = new ImageView(getContext());
        // Fit-center scaling keeps the whole image visible. Skipping the memory cache and using
        // DiskCacheStrategy.NONE means each page build decodes the resource again rather than
        // reusing a cached bitmap.
        Glide.with(getContext()).load(list.get(position)).dontAnimate().fitCenter()
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(bannerImg);
        return bannerImg;
    }
}
