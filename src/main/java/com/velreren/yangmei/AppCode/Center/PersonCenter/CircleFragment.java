/*
 * Shows one user's circles in a two-column grid with pull-to-refresh and load-more paging, for the
 * uid and type given to newInstance. setDataUp triggers the first refresh. onRefresh resets page
 * to 0, onLoadMore requests the current page, and getCircleList's callback replaces or appends
 * data and then advances page.
 */
package com.velreren.yangmei.AppCode.Center.PersonCenter;

import android.os.Bundle;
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

public class CircleFragment extends BaseFragment implements QRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    public RefreshLayout list_refresh;
    public QRecyclerView list_recycler;

    /**
     * Type and uid travel as arguments, so setViewUp and every request read them back from
     * getArguments().
     */
    public static CircleFragment newInstance(String type,String uid){
        Bundle args = new Bundle();
        CircleFragment fragment = new CircleFragment();
        args.putString("type",type);
        args.putString("uid",uid);
        fragment.setArguments(args);
        return fragment;
    }

    private SportAdapter sportAdapter;
    private int page = 0;
    private String uid;

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_recycler,null);
        list_refresh = (RefreshLayout) view.findViewById(R.id.list_refresh);
        list_recycler = (QRecyclerView) view.findViewById(R.id.list_recycler);
        list_recycler.setLayoutManager(new GridLayoutManager(getContext(),2));
        return view;
    }

    @Override
    public void setViewUp() {
        // Falls back to the signed-in user's id when no "uid" argument was given.
        uid = getArguments().getString("uid",SPManager.getUserId());
        sportAdapter = new SportAdapter(getContext());
        list_recycler.setAdapter(sportAdapter);
        list_recycler.setLoadingListener(this);
        list_refresh.setOnRefreshListener(this);

    }

    @Override
    public void setDataUp() {
        // Triggers a refresh only while the adapter has no list yet, so returning to an already
        // loaded fragment keeps its data.
        if(sportAdapter.getCircles() == null){
            list_refresh.autoRefresh();
        }
    }


    public void getCircleList(){

        APIClient.Request(APIClient.create().getCircleList(SPManager.getSession(),uid,getArguments().getString("type"),page), new NetResponseListener<List<CircleInner>>() {
            @Override
            public void onResponse(int code, String msg, List<CircleInner> data) {
                if(code == 1){
                    // Page 0 replaces the list and later pages append; page advances only on code
                    // 1, so after a failure the next load more asks for the same page again.
                    // Example: a refresh loads page 0 and sets page to 1, then a load more appends
                    // page 1 and sets page to 2.
                    if(page == 0){
                        sportAdapter.setCircleInners(data);
                    }else{
                        sportAdapter.getCircles().addAll(data);
                    }
                    page++;
                }else{
                    showToast(msg);
                }
                list_refresh.setRefreshing(false);
                // A null list counts as 0 items here, as when the first request failed.
                list_recycler.loadComplete(page,sportAdapter.getCircles() == null ? 0 : sportAdapter.getCircles().size());
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 0;
        getCircleList();
    }

    @Override
    public void onLoadMore() {
        getCircleList();
    }
}
