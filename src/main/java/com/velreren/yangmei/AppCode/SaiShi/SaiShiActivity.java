/*
 * Shows a paged list of the user's competitions with pull-to-refresh, and opens only for users who
 * have a stored session. initView finds the views, and setDataUp then builds the adapter, wires
 * the back button and the list listeners, and starts a refresh, so initView must run first.
 * onRefresh resets page to 0 before calling loadCompetition, while load-more calls it with the
 * current page. The shared page field also lets loadCompetition drop replies that arrive after the
 * page has changed.
 */
package com.velreren.yangmei.AppCode.SaiShi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Adapter.CompetitionAdapter;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.CompeInner;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import java.util.List;

public class SaiShiActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, QRecyclerView.LoadMoreListener {
    private ImageView saishi_iv_back;
    private TextView saishi_tv_check;
    private QRecyclerView competition_info_recycler;        //列表
    private RefreshLayout competition_info_refresh;         //刷新
    private CompetitionAdapter compeAdapter;
    /**
     * Next page to request. 0 means the reply replaces the adapter's list, and the value grows
     * only after a successful reply.
     */
    private int page = 0;


    public static void launchSaiShi(Context context) {
        // Without a session the login screen opens instead, and this activity is not started.
        if (TextUtils.isEmpty(SPManager.getSession())) LoginActivity.launchLogin(context);
        else {
            Intent intent = new Intent(context, SaiShiActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saishi);
    }

    @Override
    public void initView() {
        saishi_iv_back = (ImageView) findViewById(R.id.saishi_iv_back);
        saishi_tv_check = (TextView) findViewById(R.id.saishi_tv_check);
        competition_info_refresh = (RefreshLayout) findViewById(R.id.competition_info_refresh);
        competition_info_recycler = (QRecyclerView) findViewById(R.id.competition_info_recycler);
        competition_info_recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setDataUp() {
        compeAdapter = new CompetitionAdapter(this);
        competition_info_recycler.setAdapter(compeAdapter);

        saishi_iv_back.setOnClickListener(this);
        saishi_tv_check.setOnClickListener(this);
        competition_info_refresh.setOnRefreshListener(this);
        competition_info_recycler.setLoadingListener(this);

        competition_info_refresh.autoRefresh();
    }


    //获取比赛信息列表
    public void loadCompetition() {
        // The page is captured per request. For example, if a refresh sets page back to 0 while
        // page 2 is loading, the page-2 reply finds 2 ≠ 0 and is dropped, so old rows are not
        // appended to the fresh list.
        final int requestPage = page;
        APIClient.Request(APIClient.create().getMyCompelist(SPManager.getSession(), requestPage), new NetResponseListener<List<CompeInner>>() {
            @Override
            public void onResponse(int code, String msg, List<CompeInner> data) {
                // A response for a page other than the current one is out of date and is dropped.
                if (requestPage != page) return;
                competition_info_refresh.setRefreshing(false);
                if (code == 1) {
                    // Page 0 replaces the list with the reply and later pages are appended to it.
                    // A failure leaves page unchanged, so the same page is requested again.
                    if (page == 0) compeAdapter.setCompeInners(data);
                    else compeAdapter.getCompeInners().addAll(data);
                    page++;
                } else showToast(msg);

                // The advanced page and the total row count are passed on both success and
                // failure.
                competition_info_recycler.loadComplete(page, compeAdapter.getCompeInners().size());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button closes the activity.
        switch (v.getId()) {
            case R.id.saishi_iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        loadCompetition();
    }

    @Override
    public void onRefresh() {
        // page is reset first so the reply refills the list from the start.
        page = 0;
        loadCompetition();
    }
}
