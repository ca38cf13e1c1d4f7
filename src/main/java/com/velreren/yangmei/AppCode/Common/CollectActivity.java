/*
 * Shows the signed-in user's follow list, paged and requested with the device's location. A
 * pull-to-refresh resets page to 0 and asks AMapUtils for a fix. Only a successful fix stores
 * amapLocation and calls getCollect; a failure opens a dialog offering app settings or a retry.
 * Load-more calls getCollect directly with the stored location, so it relies on a refresh having
 * succeeded first. Each successful response either replaces the adapter's list (page 0) or appends
 * to it, then advances page.
 */
package com.velreren.yangmei.AppCode.Common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.velreren.yangmei.AppCode.Adapter.TechsAdapter;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.TrainBean;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.AMapUtils;
import com.velreren.yangmei.Utils.SPManager;

import java.util.List;

public class CollectActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, QRecyclerView.LoadMoreListener {
    private ImageView list_back;
    private TextView list_title;
    private QRecyclerView list_recycler;
    private RefreshLayout list_refresh;
    private TechsAdapter techAdapter;
    /**
     * Index of the next page to request; 0 means the next successful response replaces the list.
     */
    private int page = 0;
    private AMapLocation amapLocation;

    /**
     * Without a saved session the login screen opens instead of this one.
     */
    public static void launchCollect(Context context) {
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent intent = new Intent(context, CollectActivity.class);
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
    }

    @Override
    public void initView() {
        list_back = findViewById(R.id.list_back);
        list_title = findViewById(R.id.list_title);
        list_recycler = findViewById(R.id.list_recycler);
        list_recycler.setLayoutManager(new LinearLayoutManager(this));
        list_refresh = findViewById(R.id.list_refresh);
        list_back.setOnClickListener(this);
        list_refresh.setOnRefreshListener(this);
        list_recycler.setLoadingListener(this);
        list_title.setText("我的关注");
    }

    @Override
    public void setDataUp() {
        techAdapter = new TechsAdapter(this);
        list_recycler.setAdapter(techAdapter);
        // Starts the first load through the same onRefresh path that a user pull takes.
        list_refresh.autoRefresh();
    }

    public void getLocation() {
        AMapUtils.activate(new AMapUtils.AMapCallBack() {
            @Override
            public void onBackLocation(boolean statue, AMapLocation aMapLocation) {
                if (statue) {
                    amapLocation = aMapLocation;
                    getCollect();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CollectActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("定位失败,检查定位权限或重试");
                    // Settings and cancel stop the refresh spinner because no request will follow;
                    // retry leaves it running because getLocation starts again.
                    builder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            list_refresh.setRefreshing(false);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package: URI opens this app's own details page, where the
                            // location permission can be granted.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    });
                    builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getLocation();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            list_refresh.setRefreshing(false);
                        }
                    });
                    builder.create().show();
                }
            }
        });

    }

    private void getCollect() {
        APIClient.Request(APIClient.create().getCollect(SPManager.getSession(), amapLocation.getLatitude(), amapLocation.getLongitude(), page), new NetResponseListener<List<TrainBean>>() {
            @Override
            public void onResponse(int code, String msg, List<TrainBean> data) {
                // The spinner is stopped whether or not the request succeeded.
                list_refresh.setRefreshing(false);
                if (code == 1) {
                    // For example, the first refresh succeeds with page 0, so its rows replace the
                    // list and page becomes 1. The next load-more requests page 1, appends its
                    // rows, and page becomes 2. A failed response shows the message and leaves
                    // page unchanged, so the next load-more asks for the same page again.
                    if (page == 0) {
                        techAdapter.setTrains(data);
                    } else {
                        techAdapter.getTrains().addAll(data);
                    }
                    page++;
                } else {
                    showToast(msg);
                }
                // Called after failures too, so the recycler's loading state always ends; it
                // receives the current page count and the current row count.
                list_recycler.loadComplete(page, techAdapter.getItemCount());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting before locating makes the next successful getCollect replace the list rather
        // than append to it.
        page = 0;
        getLocation();
    }

    @Override
    public void onLoadMore() {
        getCollect();
    }
}
