package com.velreren.yangmei.AppCode.Adapter;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with the titles that TabLayout.setupWithViewPager shows on the tabs.
 */
public class TabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Shortens the tab indicator: every tab view gets side margins of dp, so the indicator drawn
     * under it is that much narrower on each side. Call it after the tabs exist. The tab strip is
     * a private field of the design library's TabLayout; if it is not there nothing changes.
     */
    public void changeTabIndicator(TabLayout tabLayout, int dp) {
        LinearLayout strip;
        try {
            Field field = TabLayout.class.getDeclaredField("slidingTabIndicator");
            field.setAccessible(true);
            strip = (LinearLayout) field.get(tabLayout);
        } catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
            return;
        }
        if (strip == null) {
            return;
        }
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                tabLayout.getResources().getDisplayMetrics());
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            params.leftMargin = margin;
            params.rightMargin = margin;
            tab.setLayoutParams(params);
        }
    }
}
