/*
 * Shows the logged-in user's circle posts in a paged two-column grid, and uses a toggle to switch
 * to PublishNewActivity for writing a new one. launchPublish sends users without a session to
 * login instead. setDataUp starts a refresh. onRefresh and onLoadMore both call getCircleList,
 * which replaces or extends the UpdateAdapter's list depending on page.
 */
package com.velreren.yangmei.AppCode.Community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velreren.yangmei.AppCode.Adapter.UpdateAdapter;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.CircleInner;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.CustomView.ToggleView;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import java.util.List;

public class PublishActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
        , QRecyclerView.LoadMoreListener {

    private ImageView publish_back;
    private RefreshLayout publish_refresh;
    private QRecyclerView publish_recycler;
    private ToggleView publish_toggle;
    private UpdateAdapter updateAdapter;
    /**
     * Index of the next page to request; reset by onRefresh and advanced only after a successful
     * response.
     */
    private int page = 0;

    public static void launchPublish(Context context) {
        // An empty session counts as logged out, so the login screen opens instead.
        if (TextUtils.isEmpty(SPManager.getSession())) {
            // 未登录
            LoginActivity.launchLogin(context);
        } else {
            Intent intent = new Intent(context, PublishActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns, e.g. after PublishNewActivity, so the toggle shows
        // position 1 again.
        publish_toggle.setToggle(1);
    }

    @Override
    public void initView() {
        publish_back = (ImageView) findViewById(R.id.publish_back);
        publish_refresh = (RefreshLayout) findViewById(R.id.publish_refresh);
        publish_recycler = (QRecyclerView) findViewById(R.id.publish_recycler);
        // Two posts per row.
        publish_recycler.setLayoutManager(new GridLayoutManager(this, 2));
        publish_toggle = (ToggleView) findViewById(R.id.publish_toggle);

        publish_back.setOnClickListener(this);
        publish_recycler.setLoadingListener(this);

        updateAdapter = new UpdateAdapter(this);
        publish_recycler.setAdapter(updateAdapter);
    }

    @Override
    public void setDataUp() {
        publish_toggle.setOnToggleChangeListener(new ToggleView.OnToggleChange() {
            @Override
            public void onToggle(int position) {
                // Any position other than 1 opens the publish screen; position 1 is this list.
                if (position != 1) {
                    // 跳转到发布
                    PublishNewActivity.launchPublish(PublishActivity.this);
                }
            }
        });

        publish_refresh.setOnRefreshListener(this);
        publish_refresh.autoRefresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the response replace the adapter's list.
        page = 0;
        getCircleList();
    }

    @Override
    public void onLoadMore() {
        getCircleList();
    }


    public void getCircleList() {
        // Requests the current user's posts with the session, user id, the "3" argument and the
        // current page.
        APIClient.Request(APIClient.create().getCircleList(SPManager.getSession(), SPManager.getUserId(), "3", page), new NetResponseListener<List<CircleInner>>() {
            @Override
            public void onResponse(int code, String msg, List<CircleInner> data) {
                if (code == 1) {
                    // Page 0 replaces the list; later pages append to the list the adapter already
                    // holds.
                    if (page == 0) {
                        updateAdapter.setCircleInners(data);
                    } else {
                        updateAdapter.getCircles().addAll(data);
                    }
                    // Advances only on success, so a failed request retries the same page.
                    page++;
                } else {
                    showToast(msg);
                }
                publish_refresh.setRefreshing(false);
                // Reports the next page and the total number of loaded posts once the spinner
                // stops.
                publish_recycler.loadComplete(page, updateAdapter.getCircles().size());
            }
        });
    }
}
