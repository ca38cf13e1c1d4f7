/*
 * Shows a horizontal list of members through TechMemberAdapter. initView builds the list with its
 * layout manager and setViewUp attaches the adapter, so setViewUp needs initView to have run
 * first; setDataUp does nothing.
 */
package com.velreren.yangmei.AppCode.Tech;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velreren.yangmei.AppCode.Adapter.TechMemberAdapter;
import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.R;

public class TechInfoFragment extends BaseFragment{

    public static TechInfoFragment newInstance(){
        Bundle args = new Bundle();
        TechInfoFragment fragment = new TechInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView tech_info_recycler_member;
    private TechMemberAdapter memberAdapter;

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.fragment_tech_info,null);
        tech_info_recycler_member = (RecyclerView)view.findViewById(R.id.tech_info_recycler_member);
        // Horizontal and not reversed, so members run left to right.
        tech_info_recycler_member.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        return view;
    }

    @Override
    public void setViewUp() {
        memberAdapter = new TechMemberAdapter(getActivity());
        tech_info_recycler_member.setAdapter(memberAdapter);
    }

    @Override
    public void setDataUp() {

    }
}
