/*
 * Shows official community posts in a two-column grid under a banner header, loading them page by
 * page from the server. Swipe refresh resets page to 0 and load-more keeps it, and both call
 * getHotList. On page 0 getHotList replaces the adapter's HotBody and rebuilds the banner; on
 * later pages it appends the new official items. The shared page field moves forward only after a
 * successful reply.
 */
package com.velreren.yangmei.AppCode.Community;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.velreren.yangmei.AppCode.Adapter.OfficialAdapter;
import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.BeanBody.Body.HotBody;
import com.velreren.yangmei.CustomView.Banner.HotBanner;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Banner.BaseBanner;

public class CommunityOfficialFragment extends BaseFragment implements QRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private QRecyclerView hot_recycler;
    private RefreshLayout hot_refresh;
    private HotBanner hotBanner;
    private OfficialAdapter officialAdapter;
    /**
     * Next page to request; at 0 the next successful reply replaces the data instead of appending
     * to it.
     */
    private int page = 0;

    public static CommunityOfficialFragment newInstance() {
        Bundle args = new Bundle();
        CommunityOfficialFragment fragment = new CommunityOfficialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_community_hot, null);
        hot_refresh = (RefreshLayout) view.findViewById(R.id.hot_refresh);
        hot_recycler = (QRecyclerView) view.findViewById(R.id.hot_recycler);
        hot_recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        //添加顶部轮播图
        View hotHeader = View.inflate(getContext(), R.layout.view_header_hot, null);
        hotBanner = (HotBanner) hotHeader.findViewById(R.id.hot_banner);
        hot_recycler.addHeaderView(hotHeader);
        return view;
    }

    @Override
    public void setViewUp() {
        officialAdapter = new OfficialAdapter(getContext());
        // Listeners and adapter are in place before autoRefresh is called, since the response
        // handler writes into officialAdapter.
        hot_refresh.setOnRefreshListener(this);
        hot_recycler.setLoadingListener(this);
        hot_recycler.setAdapter(officialAdapter);

        hot_refresh.autoRefresh();

    }

    @Override
    public void setDataUp() {

    }

    private void getHotList() {
        APIClient.Request(APIClient.create().getOfficialList(SPManager.getSession(), page), new NetResponseListener<HotBody>() {
            @Override
            public void onResponse(int code, String msg, HotBody data) {
                hot_refresh.setRefreshing(false);
                if (code == 1) {
                    // Example: refresh sets page 0, the reply replaces the body and the banner,
                    // and page becomes 1; the next load-more asks for page 1, appends its official
                    // list, and page becomes 2.
                    if (page == 0) {
                        officialAdapter.setHotBody(data);
                        setHotBanner();
                    } else {
                        officialAdapter.getHotBody().official.addAll(data.official);
                    }
                    // A failed reply leaves page unchanged, so the next load-more asks for the
                    // same page again.
                    page++;
                } else {
                    showToast(msg);
                }
                // Reached after errors too, with the unchanged page and the current item count.
                hot_recycler.loadComplete(page, officialAdapter.getHotBody().official.size());
            }
        });

    }

    public void setHotBanner() {
        // Slides come only from a page-0 reply; appended pages never change the banner.
        hotBanner.setSource(officialAdapter.getHotBody().slide);
        hotBanner.startScroll();
        //点击banner
        hotBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                // A slide without url1 does nothing when tapped; otherwise CommunityCenterActivity
                // opens with that slide's url1.qid.
                if (officialAdapter.getHotBody().slide.get(position).url1 != null) {
                    CommunityCenterActivity.launchCommunity(getActivity(), officialAdapter.getHotBody().slide.get(position).url1.qid);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 0;
        getHotList();
    }

    @Override
    public void onLoadMore() {
        getHotList();
    }
}
