/*
 * Hosts two swipeable tabs: people nearby at index 0 and venues nearby at index 1. Header buttons
 * mirror whichever tab is selected. Header clicks and page swipes both call changTab, which keeps
 * the header selection, the pager position and the filter button's visibility in step. The venue
 * filter popup is created with the tag "NearActivity_Venue" and filled from a type-list request.
 * Its choice comes back as an app event carrying that same tag, and the event updates the filter
 * button's label.
 */
package com.velreren.yangmei.AppCode.Near;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Adapter.TabAdapter;
import com.velreren.yangmei.AppCode.Competition.PopupItemFilter;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.CompeTagInner;
import com.velreren.yangmei.BeanBody.Inner.CompeTypeInner;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;

public class NearActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private PercentRelativeLayout top_prl_people;
    private PercentRelativeLayout top_prl_venue;
    private ImageView list_back;
    private ViewPager near_vp;

    private TextView list_tv_filter;

    private TabAdapter tabAdapter;

    private PopupItemFilter mItemFilter;

    public static void launchNear(Context context) {
        Intent launcer = new Intent(context, NearActivity.class);
        context.startActivity(launcer);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near);
    }

    @Override
    public void initView() {
        top_prl_people = (PercentRelativeLayout) findViewById(R.id.top_prl_people);
        top_prl_venue = (PercentRelativeLayout) findViewById(R.id.top_prl_venue);
        list_back = (ImageView) findViewById(R.id.list_back);

        near_vp = (ViewPager) findViewById(R.id.near_vp);
        list_tv_filter = (TextView) findViewById(R.id.list_tv_filter);

        list_back.setOnClickListener(this);
        top_prl_venue.setOnClickListener(this);
        top_prl_people.setOnClickListener(this);
        list_tv_filter.setOnClickListener(this);
        near_vp.addOnPageChangeListener(this);
    }

    @Override
    public void setDataUp() {
        // The filter must exist before getTechList runs, since the response writes into it. Its
        // tag string must match the one checked in onMainEvent.
        mItemFilter = new PopupItemFilter(this, "NearActivity_Venue");

        tabAdapter = new TabAdapter(getSupportFragmentManager());
        // The order fragments are added sets the indexes changTab relies on: people is 0 and venue
        // is 1.
        tabAdapter.addFragment(PeopleFragment.newInstance(), "附近的人");
        tabAdapter.addFragment(VenueFragment.newInstance(), "附近场馆");

        near_vp.setAdapter(tabAdapter);
        // Starts on the people tab, so the filter button begins hidden.
        changTab(0);

        getTechList();
    }


    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        if (event.getView("NearActivity_Venue")) {
            CompeTagInner tagInner = (CompeTagInner) event.getObject();
            // A tag whose id is "0" restores the default label; any other tag shows its title.
            if (tagInner.id.equals("0")) {
                list_tv_filter.setText("筛选");
            } else {
                list_tv_filter.setText(tagInner.title);
            }
        }
    }

    public void getTechList() {
        APIClient.Request(APIClient.create().getTeachList(), new NetResponseListener<ArrayList<CompeTypeInner>>() {
            @Override
            public void onResponse(int code, String msg, ArrayList<CompeTypeInner> data) {
                // Only a success code fills the filter; on failure the popup keeps whatever data
                // it already had.
                if (code == 1) {
                    mItemFilter.setData(data);
                }
            }
        });
    }


    private void changTab(int tab) {
        top_prl_people.setSelected(tab == 0);
        top_prl_venue.setSelected(tab == 1);

        near_vp.setCurrentItem(tab);
        // The filter button is shown only on the venue tab, index 1; every other index hides it.
        if (tab == 1) {
            list_tv_filter.setVisibility(View.VISIBLE);
        } else {
            list_tv_filter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_back:
                finish();
                break;
            case R.id.top_prl_people:
                changTab(0);
                break;
            case R.id.top_prl_venue:
                changTab(1);
                break;
            case R.id.list_tv_filter:
                mItemFilter.showAsDropDown(v);
                break;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the header buttons and filter visibility in step when the user swipes instead of
        // tapping a header.
        changTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
