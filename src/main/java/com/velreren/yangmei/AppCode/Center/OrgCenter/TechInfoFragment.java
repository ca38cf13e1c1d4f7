/*
 * Shows the introduction tab: a text description, an honour text with a three-column image grid,
 * and a horizontal member row, all inside a ScrollView that serves as the sticky scrollable view.
 * The host hands in a CoachBody2 through setCoachInfo, which may come before or after the views
 * exist. Either setCoachInfo or setDataUp runs refreshInfo, depending on which side is ready. The
 * homeType argument picks the section labels.
 */
package com.velreren.yangmei.AppCode.Center.OrgCenter;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Adapter.HonorAdapter;
import com.velreren.yangmei.AppCode.Adapter.TechMemberAdapter;
import com.velreren.yangmei.BeanBody.Body.CoachBody2;
import com.velreren.yangmei.CustomView.Sticky.StickyFragment;
import com.velreren.yangmei.R;
import com.zhy.android.percent.support.PercentLinearLayout;

public class TechInfoFragment extends StickyFragment {
    private ScrollView tech_info_scroll;
    private TextView tech_info_tv_detail,tech_info_tv_honor, tech_info_tv_info_label, tech_info_tv_info_honor;
    private PercentLinearLayout tech_info_pll_member, tech_info_pll_honor;
    private RecyclerView tech_info_recycler_pics, tech_info_recycler_member;

    private TechMemberAdapter memberAdapter;
    private HonorAdapter honorAdapter;
    /**
     * Data received from the host; it is null until setCoachInfo is called, and refreshInfo
     * dereferences it, so refreshInfo must only run once this is set.
     */
    private CoachBody2 coachBody;

    public static TechInfoFragment newInstance(String homeType) {
        Bundle args = new Bundle();
        args.putString("homeType", homeType);
        TechInfoFragment fragment = new TechInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.fragment_tech_info, null);
        tech_info_tv_detail=view.findViewById(R.id.tech_info_tv_detail);
        tech_info_scroll=view.findViewById(R.id.tech_info_scroll);
        tech_info_tv_info_label = view.findViewById(R.id.tech_info_tv_info_label);
        tech_info_tv_info_honor = view.findViewById(R.id.tech_info_tv_info_honor);
        tech_info_pll_member = view.findViewById(R.id.tech_info_pll_member);
        tech_info_pll_honor = view.findViewById(R.id.tech_info_pll_honor);
        tech_info_tv_honor=view.findViewById(R.id.tech_info_tv_honor);

        tech_info_recycler_member = view.findViewById(R.id.tech_info_recycler_member);
        tech_info_recycler_member.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        tech_info_recycler_pics=view.findViewById(R.id.tech_info_recycler_pics);
        tech_info_recycler_pics.setLayoutManager(new GridLayoutManager(getContext(),3));
        return view;
    }

    @Override
    public void setViewUp() {
        memberAdapter = new TechMemberAdapter(getActivity());
        honorAdapter = new HonorAdapter(getActivity());
        tech_info_recycler_member.setAdapter(memberAdapter);
        tech_info_recycler_pics.setAdapter(honorAdapter);
        String homeType = getArguments().getString("homeType");
        // Only "2" and "3" relabel the sections; any other value keeps the labels from the layout.
        if (homeType.equals("2")) {
            tech_info_tv_info_label.setText("教练经历");
            tech_info_tv_info_honor.setText("教练荣誉");
        } else if (homeType.equals("3")) {
            tech_info_tv_info_label.setText("机构介绍");
            tech_info_tv_info_honor.setText("机构荣誉");
        }
    }

    @Override
    public void setDataUp() {
        // Covers data that arrived before the views were ready.
        if (coachBody != null) {
            refreshInfo();
        }
    }

    public void refreshInfo()
    {
        // An empty or null description shows a placeholder text instead.
        if(TextUtils.isEmpty(coachBody.info.info))
        {
            tech_info_tv_detail.setText("主人太懒,暂时没有介绍!");
        }else {
            tech_info_tv_detail.setText(coachBody.info.info);
        }
        // Images are set first because the hide test below counts the adapter's items.
        honorAdapter.setImgList(coachBody.info.honor_img);
        // The honour block hides only when the text is empty and there are no images; for example,
        // no text with two images still shows it, with an empty text line.
        if(TextUtils.isEmpty(coachBody.info.honor_text)&&honorAdapter.getItemCount()==0)
        {
            tech_info_pll_honor.setVisibility(View.GONE);
            tech_info_tv_honor.setVisibility(View.GONE);
        }else {
            tech_info_pll_honor.setVisibility(View.VISIBLE);
            tech_info_tv_honor.setVisibility(View.VISIBLE);
            tech_info_tv_honor.setText(coachBody.info.honor_text);
        }
        // The member section is hidden when the adapter reports no items after taking the star
        // list.
        memberAdapter.setStars(coachBody.star);
        if(memberAdapter.getItemCount()==0)
        {
            tech_info_pll_member.setVisibility(View.GONE);
        }else {
            tech_info_pll_member.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the body and refreshes at once only when the views are built; otherwise setDataUp
     * applies the stored body.
     */
    public void setCoachInfo(CoachBody2 coachInfo) {
        this.coachBody = coachInfo;
        if(isInitView)
            refreshInfo();
    }

    @Override
    public View getScrollableView() {
        return tech_info_scroll;
    }
}
