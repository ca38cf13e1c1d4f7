/*
 * Turns a list into swipeable pages: the inner adapter asks the subclass for each page's view
 * through onCreateItemView and wires taps to the click listener. Callers chain setSource and
 * setAutoScrollEnable, then call startScroll, which installs a fresh adapter and sets the
 * scrolling flag. A single nextPage runnable on the main-thread handler drives the auto-scroll.
 * Touch, attach and detach only cancel it or re-post it through schedule, so at most one page turn
 * is pending at a time.
 */
package com.belmeria.extra.Banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a ViewPager of the views onCreateItemView makes from list. startScroll shows them and,
 * unless turned off, moves to the next page every few seconds (back to the first after the last).
 * The auto-scroll pauses while a finger is down and stops while the banner is off the window.
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    private static final long PERIOD = 5000;

    protected List<E> list = new ArrayList<>();
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScrollEnable = true;
    /**
     * True only if startScroll found auto-scroll on and more than one item, so with zero or one
     * item no page turn ever happens.
     */
    private boolean scrolling;
    private OnItemClickL onItemClickL;

    /**
     * Moves one page on, wrapping by modulo, then queues itself again; e.g. with 3 items at page 2
     * it goes to (2+1)%3 = 0, the first page.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = list.size();
            if (scrolling && count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, PERIOD);
            }
        }
    };

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The page view for list item position.
     */
    public abstract View onCreateItemView(int position);

    /**
     * Null becomes an empty list so size() needs no null check; the list is held as given and is
     * shown from the next startScroll.
     */
    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        this.list = list == null ? new ArrayList<E>() : list;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setAutoScrollEnable(boolean autoScrollEnable) {
        this.autoScrollEnable = autoScrollEnable;
        return (T) this;
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        this.onItemClickL = onItemClickL;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Shows the pages of the current list from the first one and starts the auto-scroll.
     */
    public void startScroll() {
        // A new adapter on each call shows the current list from page 0 and drops the old pages.
        viewPager.setAdapter(new BannerAdapter());
        scrolling = autoScrollEnable && list.size() > 1;
        schedule();
    }

    /**
     * Cancels before posting, so the delay restarts from now and repeated calls never stack turns.
     */
    private void schedule() {
        handler.removeCallbacks(nextPage);
        if (scrolling) {
            handler.postDelayed(nextPage, PERIOD);
        }
    }

    /**
     * Seen at dispatch, before the ViewPager handles it, so any touch pauses scrolling whichever
     * view consumes it; lift or cancel restarts a full period. The event always goes on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(nextPage);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                schedule();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Restores the turn that detaching removed; schedule posts nothing unless startScroll enabled
     * scrolling.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = onCreateItemView(position);
            // position is captured per page and the listener is read at tap time, so
            // setOnItemClickL works before or after startScroll.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickL != null) {
                        onItemClickL.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
