package com.belmeria.extra.ImgPreview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable photos: a pinch on a PhotoView can end with a pointer index the pager no
 * longer has, which makes ViewPager throw IllegalArgumentException. Such an event is dropped.
 */
public class HackyPager extends ViewPager {

    public HackyPager(Context context) {
        super(context);
    }

    public HackyPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
