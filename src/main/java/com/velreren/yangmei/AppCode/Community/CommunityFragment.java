package com.velreren.yangmei.AppCode.Community;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velreren.yangmei.AppCode.Adapter.TabAdapter;
import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The main screen's community tab: a pager with the official page (0) and the sport page (1). The
 * tabs are in MainFragment's header, which calls switchTab and follows the switch_*_tab events.
 */
public class CommunityFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ViewPager community_vp;
    private TabAdapter tabAdapter;

    public static CommunityFragment newInstance() {
        Bundle args = new Bundle();
        CommunityFragment fragment = new CommunityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_community, null);
        community_vp = (ViewPager) view.findViewById(R.id.community_vp);
        return view;
    }

    @Override
    public void setViewUp() {
        tabAdapter = new TabAdapter(getChildFragmentManager());
        tabAdapter.addFragment(CommunityOfficialFragment.newInstance(), "官方");
        tabAdapter.addFragment(CommunitySportFragment.newInstance(), "运动");
        community_vp.setAdapter(tabAdapter);
        community_vp.addOnPageChangeListener(this);
    }

    @Override
    public void setDataUp() {

    }

    /**
     * 0 shows the official page, 1 the sport page.
     */
    public void switchTab(int position) {
        if (community_vp != null) {
            community_vp.setCurrentItem(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes and switchTab both land here, so the header follows either way.
        EventBus.getDefault().post(AppEvent.create("CommunityFragment",
                position == 0 ? "switch_official_tab" : "switch_sport_tab"));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
