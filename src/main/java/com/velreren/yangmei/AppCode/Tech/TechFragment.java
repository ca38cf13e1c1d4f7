/*
 * Hosts a two-tab pager of sticky-scroll lists under a banner, all inside a pull-to-refresh
 * layout. Switching pages points the sticky helper at the visible fragment and posts events that
 * show or hide the publish button. A refresh reloads the banner and posts a refresh event naming
 * the current tab. A boolean tag on tech_refresh records whether the sticky layout is at its top,
 * and RefreshControl reads it to keep pull-to-refresh off while the pager or the banner is being
 * dragged.
 */
package com.velreren.yangmei.AppCode.Tech;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.velreren.yangmei.AppCode.Adapter.TabAdapter;
import com.velreren.yangmei.AppCode.Center.CoachCenter.CoachHomeActivity;
import com.velreren.yangmei.AppCode.Center.OrgCenter.OrganHomeActivity;
import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.BeanBody.Inner.TechBanner;
import com.velreren.yangmei.CustomView.Banner.TechBannerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.CustomView.Sticky.StickyFragment;
import com.velreren.yangmei.CustomView.Sticky.StickyLayout;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.belmeria.extra.Banner.BaseBanner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TechFragment extends BaseFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, StickyLayout.OnScrollListener {

    public static TechFragment newInstance(){
        Bundle args = new Bundle();
        TechFragment fragment = new TechFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private TechBannerView tech_banner;
    private TabLayout tech_tab;
    private ViewPager tech_vp;
    private StickyLayout tech_sticky;
    private RefreshLayout tech_refresh;
    private TabAdapter tabAdapter;
    /**
     * The index matches the pager position, 0 for the 找培训 list and 1 for the 发需求 list;
     * onPageSelected looks fragments up by that index.
     */
    private List<StickyFragment> fragments = new ArrayList<>();

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.fragment_tech,null);
        tech_banner = (TechBannerView)view.findViewById(R.id.tech_banner);
        tech_tab = (TabLayout)view.findViewById(R.id.tech_tab);
        tech_vp = (ViewPager)view.findViewById(R.id.tech_vp);
        tech_sticky = (StickyLayout) view.findViewById(R.id.tech_sticky);
        tech_refresh = (RefreshLayout) view.findViewById(R.id.tech_refresh);
        tech_refresh.setOnRefreshListener(this);
        // Seeds the tag that RefreshControl casts to boolean, so it must be set before any touch
        // reaches a guarded pager.
        tech_refresh.setTag(true);
        return view;
    }

    @Override
    public void setViewUp() {
        tabAdapter = new TabAdapter(getChildFragmentManager());
        fragments.add(TechTechFragment.newInstance());
        fragments.add(TechNeedFragment.newInstance());

        tabAdapter.addFragment(fragments.get(0),"找培训");
        tabAdapter.addFragment(fragments.get(1),"发需求");

        tech_vp.setAdapter(tabAdapter);
        tech_vp.addOnPageChangeListener(this);
        // Swiping between pages turns pull-to-refresh off while the finger moves.
        tech_vp.setOnTouchListener(new RefreshControl());
        tech_tab.setupWithViewPager(tech_vp);
        tabAdapter.changeTabIndicator(tech_tab,30);
        // The first tab is visible first, so the sticky helper starts with its fragment.
        tech_sticky.getHelper().setCurrentScrollableContainer(fragments.get(0));
        tech_sticky.setOnScrollListener(this);

        getTechBanner();
    }

    @Override
    public void setDataUp() {
        EventBus.getDefault().post(AppEvent.create("TechNeed", "ShowAdd"));
    }

    public void getTechBanner(){
        APIClient.Request(APIClient.create().courseGetBanner(),new NetResponseListener<List<TechBanner>>(){
            @Override
            public void onResponse(int code, String msg, final List<TechBanner> data) {
                // Stops the refresh spinner for any response code, so a failed or empty load still
                // ends the pull.
                tech_refresh.setRefreshing(false);
                if(code == 1){
                    // A null or empty list leaves the current banner unchanged.
                    if(data == null || data.size() < 1){
                        return;
                    }
                    tech_banner.setSource(data);
                    tech_banner.startScroll();
                    tech_banner.setOnItemClickL(new BaseBanner.OnItemClickL() {
                        @Override
                        public void onItemClick(int position) {
                            // data is final so the click listener can map a position back to its
                            // item; model_id "3" opens an organisation page, "4" a coach page and
                            // any other value a need detail, each given obj_id.
                            TechBanner banner = data.get(position);
                            if(TextUtils.equals(banner.model_id,"3")){
                                OrganHomeActivity.launchDetail(getContext(),banner.obj_id);
                            }
                            else if(TextUtils.equals(banner.model_id,"4")){
                                CoachHomeActivity.launchDetail(getContext(),banner.obj_id);
                            }
                            else{
                                NeedDetailActivity.launchDetail(getContext(),banner.obj_id);
                            }
                        }
                    });
                    // The banner's own pager gets the same touch guard, set only after a
                    // successful non-empty load.
                    tech_banner.getViewPager().setOnTouchListener(new RefreshControl());
                }
                else{
                    showToast(msg);
                }
            }
        });
    }

    public int getCurrTab(){
        // Position of the visible tab, 0 or 1.
        return tech_vp.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tech_sticky.getHelper().setCurrentScrollableContainer(fragments.get(position));
        // Tab 0 hides the publish button and tab 1 shows it.
        if(position == 0){
            EventBus.getDefault().post(AppEvent.create("MainFragment", "hidePublishButton"));
        }
        else{
            EventBus.getDefault().post(AppEvent.create("MainFragment", "showPublishButton"));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
        getTechBanner();
        // The banner reloads in both cases, but only the visible list gets a refresh event.
        if(tech_vp.getCurrentItem() == 0){
            EventBus.getDefault().post(AppEvent.create("TechFragment", "techRefresh"));
        }
        else{
            EventBus.getDefault().post(AppEvent.create("TechFragment", "needRefresh"));
        }
    }

    @Override
    public void onScroll(int currentY, int maxY) {
        // At the top (currentY 0 or less) refresh is allowed and the tag lets RefreshControl
        // toggle it; once the layout is scrolled, both stay off.
        tech_refresh.setTag(currentY <= 0);
        tech_refresh.setEnabled(currentY <= 0);
    }

    private class RefreshControl implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A false tag means the sticky layout is scrolled down and refresh is already off, so
            // touches leave it as it is.
            if((boolean)tech_refresh.getTag()){
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:{
                        tech_refresh.setEnabled(false);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:{
                        tech_refresh.setEnabled(true);
                        break;
                    }
                }
            }
            // Returning false lets the pager or banner still handle the touch; this listener only
            // toggles refresh.
            return false;
        }
    }
}
