/*
 * Lists sport circles in a two-column grid, loaded page by page with swipe refresh and load-more.
 * onRefresh sets page to 0 and onLoadMore keeps it, and both call getInterestList. getInterestList
 * replaces the adapter's list on page 0 and appends to it otherwise, advancing page only on
 * success. Each request remembers the page it asked for, so a reply that no longer matches the
 * current page is ignored.
 */
package com.velreren.yangmei.AppCode.Community;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.velreren.yangmei.AppCode.Adapter.SportAdapter;
import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.BeanBody.Inner.CircleInner;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import java.util.List;

public class CommunitySportFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, QRecyclerView.LoadMoreListener {

    private QRecyclerView sport_recycler;
    private RefreshLayout hobby_refresh;
    private SportAdapter sportAdapter;
    /**
     * Next page to fetch, shared by refresh and load-more and advanced only by a matching
     * successful reply.
     */
    private int page = 0;

    public static CommunitySportFragment newInstance() {
        CommunitySportFragment fragment = new CommunitySportFragment();
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_community_interest, null);
        hobby_refresh = (RefreshLayout) view.findViewById(R.id.hobby_refresh);
        sport_recycler = (QRecyclerView) view.findViewById(R.id.sport_recycler);
        sport_recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        return view;
    }

    @Override
    public void setViewUp() {
        sportAdapter = new SportAdapter(getContext());
        sport_recycler.setAdapter(sportAdapter);
        sport_recycler.setLoadingListener(this);
        hobby_refresh.setOnRefreshListener(this);
        hobby_refresh.autoRefresh();
    }

    @Override
    public void setDataUp() {

    }

    public void getInterestList() {
        // Captured before the call and compared with page when the reply arrives. Example: a
        // load-more for page 2 is pending and the user refreshes, setting page to 0. The late
        // page-2 reply is dropped instead of being appended to the fresh list, and the refresh's
        // own reply stops the indicator.
        final int requestPage = page;
        APIClient.Request(APIClient.create().getSportList(SPManager.getSession(), page), new NetResponseListener<List<CircleInner>>() {
            @Override
            public void onResponse(int code, String msg, List<CircleInner> data) {
                // A reply for a page other than the current one belongs to a superseded request.
                if (requestPage != page) {
                    return;
                }
                hobby_refresh.setRefreshing(false);
                if (code == 1) {
                    if (page == 0) {
                        sportAdapter.setCircleInners(data);
                    } else {
                        sportAdapter.getCircles().addAll(data);
                    }
                    page++;
                } else {
                    showToast(msg);
                }
                // After success this gets the advanced page; after an error code it gets the
                // unchanged page and the current count.
                sport_recycler.loadComplete(page, sportAdapter.getCircles().size());
            }
        });
    }


    @Override
    public void onRefresh() {
        page = 0;
        getInterestList();
    }

    @Override
    public void onLoadMore() {
        getInterestList();
    }
}
