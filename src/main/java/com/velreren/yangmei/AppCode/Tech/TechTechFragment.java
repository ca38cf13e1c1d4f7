/*
 * Shows a single unpaged list of entries fetched by getZpxList, under a header whose "all" link
 * opens AllTechsActivity. setViewUp creates the adapter and turns off load-more, and setDataUp
 * fetches only while the adapter is empty. An app event can force a refetch, and each successful
 * response replaces the whole list.
 */
package com.velreren.yangmei.AppCode.Tech;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.velreren.yangmei.AppCode.Adapter.TechAdapter;
import com.velreren.yangmei.BeanBody.Inner.TechPics;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Sticky.StickyFragment;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;

import java.util.List;

public class TechTechFragment extends StickyFragment implements View.OnClickListener{

    private QRecyclerView list_recycler;
    private TechAdapter techAdapter;
    private View techHeader = null;

    public static TechTechFragment newInstance() {
        Bundle args = new Bundle();
        TechTechFragment fragment = new TechTechFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.fragment_list,null);
        list_recycler = (QRecyclerView) view.findViewById(R.id.list_recycler);
        list_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        techHeader = View.inflate(getActivity(),R.layout.view_header_tech,null);
        techHeader.findViewById(R.id.tech_tv_all).setOnClickListener(this);
        list_recycler.addHeaderView(techHeader);
        return view;
    }

    @Override
    public void setDataUp() {
        // Requires setViewUp to have created techAdapter already; the fetch is skipped once the
        // list holds any entry.
        if(techAdapter.getTechPics().size() < 1)
            getZpxList();
    }

    @Override
    public void setViewUp() {
        techAdapter = new TechAdapter(getActivity());
        list_recycler.setAdapter(techAdapter);
        // The endpoint takes no page, so load-more is turned off.
        list_recycler.setLoadEnabled(false);
    }


    @Override
    public void onMainEvent(AppEvent action) {
        super.onMainEvent(action);
        // Refetches on events aimed at "TechFragment" with the action "techRefresh".
        if (action.getView("TechFragment") && action.getAction("techRefresh")) {
            getZpxList();
        }
    }

    public void getZpxList() {
        APIClient.Request(APIClient.create().courseGetZpxListIndex(), new NetResponseListener<List<TechPics>>() {
            @Override
            public void onResponse(int code, String msg, List<TechPics> data) {
                if (code == 1) {
                    techAdapter.setTechPics(data);
                    // Passes page 0 with the item count so the list ends its loading state; on an
                    // error code this call is not made.
                    list_recycler.loadComplete(0, data.size());
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tech_tv_all:
                AllTechsActivity.launchTechs(getContext());
                break;
        }
    }

    @Override
    public View getScrollableView() {
        return list_recycler;
    }
}
