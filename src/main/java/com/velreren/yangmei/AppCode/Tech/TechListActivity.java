/*
 * Shows a paged list of training entries for the need type given in the launching intent, queried
 * with the device's current location, a sort code from two tabs, the filter popup's type and an
 * optional search key. Location is fetched once through AMapUtils after the location permission is
 * granted and cached in amapLocation, and getTranList runs only once a fix exists. Refresh and
 * search reset page to 0, so the next response replaces the adapter's list. Later responses append
 * to it and advance page, and loadComplete gets the new page and total count.
 */
package com.velreren.yangmei.AppCode.Tech;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.amap.api.location.AMapLocation;
import com.velreren.yangmei.AppCode.Adapter.TechsAdapter;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.TrainBean;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.CustomView.SearchView;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.AMapUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Permission.DexterListener;
import com.belmeria.extra.Permission.DexterUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

public class TechListActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener ,QRecyclerView.LoadMoreListener,PopupWindow.OnDismissListener,SearchView.OnSearch{


    private ImageView top_iv_back;
    private ImageView top_iv_search;
    private TechsAdapter techAdapter;
    private QRecyclerView need_recycler;
    private RefreshLayout need_refresh;
    private PercentRelativeLayout need_prl_price;
    private PercentRelativeLayout need_prl_filter;
    private PercentRelativeLayout need_prl_new;
    private SearchView searchView;
    /**
     * Sort code sent to the server; setTabStatus stores "1" for the need_prl_new tab or "2" for
     * the need_prl_price tab.
     */
    private String sort = "1";
    /**
     * Empty until a search is submitted; cleared again whenever the search icon toggles the search
     * view.
     */
    private String searchKey= "";
    /**
     * Next page index to request; at 0 the next successful response replaces the list instead of
     * appending to it.
     */
    private int page = 0;
    private TechPopFilter filter;
    /**
     * Cached after the first successful fix and reused for every later request; while null,
     * onRefresh and searchKey must locate first.
     */
    private AMapLocation amapLocation;

    /**
     * need_type is stored as an extra and read back in getTranList on every request, so the caller
     * must supply it.
     */
    public static void launchTechs(Context context,String need_type){
        Intent intent = new Intent(context, TechListActivity.class);
        intent.putExtra("need_type",need_type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_list);
    }

    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        top_iv_search = (ImageView) findViewById(R.id.top_iv_search);
        need_recycler = (QRecyclerView) findViewById(R.id.need_recycler);
        need_recycler.setLayoutManager(new LinearLayoutManager(this));
        need_refresh = (RefreshLayout) findViewById(R.id.need_refresh);

        need_prl_price = (PercentRelativeLayout) findViewById(R.id.need_prl_price);
        need_prl_new = (PercentRelativeLayout) findViewById(R.id.need_prl_new);
        need_prl_filter = (PercentRelativeLayout) findViewById(R.id.need_prl_filter);
        searchView = (SearchView) findViewById(R.id.need_search);

        top_iv_back.setOnClickListener(this);
        top_iv_search.setOnClickListener(this);
        need_prl_price.setOnClickListener(this);
        need_prl_filter.setOnClickListener(this);
        need_prl_new.setOnClickListener(this);
        need_refresh.setOnRefreshListener(this);
        need_recycler.setLoadingListener(this);
        searchView.setOnSearch(this);
    }

    @Override
    public void setDataUp() {
        filter = new TechPopFilter(this);
        filter.setOnDismissListener(this);
        techAdapter = new TechsAdapter(this);
        need_recycler.setAdapter(techAdapter);
        // The first load waits for the location permission; once it is ready, tab 1 is selected,
        // which sets sort to "1" and asks for a refresh.
        DexterUtils.applyLocation(this,new DexterListener(){
            @Override
            public void onPermissionReady() {
                setTabStatus(1);
            }
        });
    }

    /**
     * On success the fix is cached and the list loads. On failure a dialog appears: its settings
     * button opens this app's system details page, and its retry button calls getLocation again,
     * so repeated failures reopen the dialog.
     */
    public void getLocation(){
        AMapUtils.activate(new AMapUtils.AMapCallBack() {
            @Override
            public void onBackLocation(boolean isSuccess, AMapLocation amapLocation) {
                if(isSuccess){
                    TechListActivity.this.amapLocation = amapLocation;
                    getTranList();
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TechListActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("定位失败,检查定位权限或重试");
                    builder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stops the spinner because no request is made until the user returns
                            // and refreshes.
                            need_refresh.setRefreshing(false);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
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
                    // Cancelling the dialog also stops the spinner; otherwise it would keep
                    // spinning with no request in flight.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            need_refresh.setRefreshing(false);
                        }
                    });
                    builder.create().show();
                }
            }

        });
    }

    /**
     * Requires amapLocation to be non-null; its callers reach it only after a fix is cached. Sends
     * session, need type, longitude, latitude, sort, filter type, search key and page, in that
     * order.
     */
    private void getTranList(){
        APIClient.Request(APIClient.create().getTrainList(SPManager.getSession(),
                getIntent().getStringExtra("need_type"),amapLocation.getLongitude(),amapLocation.getLatitude(),sort,filter.getFilterType(),searchKey,page), new NetResponseListener<List<TrainBean>>() {
            @Override
            public void onResponse(int code, String msg, List<TrainBean> data) {
                // The spinner stops for success and error codes alike.
                need_refresh.setRefreshing(false);
                if (code == 1) {
                    // Example: a refresh sets page to 0, so the first response replaces the list
                    // and page becomes 1. Each load-more then appends and increments it.
                    if (page == 0)
                        techAdapter.setTrains(data);
                    else
                        techAdapter.getTrains().addAll(data);
                    page++;
                } else {
                    showToast(msg);
                }
                // Also runs after an error, with page unchanged, so the list's loading state ends
                // either way.
                need_recycler.loadComplete(page, techAdapter.getTrains().size());
            }
        });
    }

    /**
     * status 1 selects the new tab and 2 the price tab, and the same number is sent as the sort
     * code. page is not reset here; onRefresh does that.
     */
    public void setTabStatus(int status){
        need_prl_new.setSelected(status == 1);
        need_prl_price.setSelected(status == 2);
        sort = String.valueOf(status);
        need_refresh.autoRefresh();
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.top_iv_back:
               finish();
               break;
           case R.id.top_iv_search:
               // Opening or closing the search view drops any previous key, but the list is not
               // reloaded until a refresh or a search.
               searchKey = "";
               need_recycler.getLayoutManager().scrollToPosition(0);
               searchView.toggleView();
               break;
           case R.id.need_prl_new:
               setTabStatus(1);
               break;
           case R.id.need_prl_price:
               setTabStatus(2);
               break;
           case R.id.need_prl_filter:
               // Closing the popup reaches onDismiss, which reloads with the chosen filter.
               filter.showAsDropDown(v);
               break;
       }
    }

    @Override
    public void onRefresh() {
        page = 0;
        // Location is requested only when none is cached, so later refreshes reuse the first fix.
        if(amapLocation == null){
            getLocation();
        }
        else
            getTranList();
    }

    @Override
    public void onLoadMore() {
        getTranList();
    }

    @Override
    public void onDismiss() {
        // The filter tab is highlighted whenever a type other than the default "1" is chosen, and
        // every dismissal reloads, even if the choice did not change.
        need_prl_filter.setSelected(!filter.getFilterType().equals("1"));
        need_refresh.autoRefresh();
    }

    @Override
    public void searchKey(String searchKey) {
        // A search restarts at page 0 but loads directly, fetching the location first if none is
        // cached, rather than through the refresh indicator.
        page = 0;
        this.searchKey = searchKey;
        if(amapLocation == null){
            getLocation();
        }
        else
            getTranList();
    }

}
