/*
 * Adds page dots to BaseBanner. startScroll rebuilds one plain View per item after the parent
 * installs its adapter. The page-change listener registered in the constructor recolours the dots
 * through selectDot whenever the pager moves, by swipe or by auto-scroll.
 */
package com.belmeria.extra.Banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Banner with a row of dots at the bottom centre, one per page; the current page's dot is white,
 * the others grey. No dots for a single page.
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {
    private static final int DOT_SELECTED = 0xFFFFFFFF;
    private static final int DOT_NORMAL = 0xFF9E9E9E;

    private final LinearLayout indicator;

    public BaseIndicatorBanner(Context context) {
        this(context, null);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        addView(indicator, params);
        getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    @Override
    public void startScroll() {
        // super comes first, so the adapter is already reset when the current item is read below.
        super.startScroll();
        // Cleared on every call, so a shorter list or a single item leaves no old dots behind.
        indicator.removeAllViews();
        int count = list.size();
        if (count < 2) {
            return;
        }
        int size = dp(6);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicator.addView(new View(getContext()), params);
        }
        selectDot(getViewPager().getCurrentItem());
    }

    /**
     * Each dot gets its own oval drawable, coloured as selected only at index position; with no
     * dots the loop does nothing.
     */
    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? DOT_SELECTED : DOT_NORMAL);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    /**
     * Rounds dp to the nearest pixel: at density 2.75, 6dp gives 16.5+0.5 = 17px and 3dp gives
     * 8.25+0.5, which truncates to 8px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
