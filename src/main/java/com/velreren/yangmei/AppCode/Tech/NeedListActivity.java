/*
 * Shows a paged list of needs of the type passed in the launch intent, with sort tabs, a search
 * box and a filter popup. Every reload goes through getNeedList. It sends the session, the type,
 * the sort code, the popup's current selections, the search key and the page to the server. Page 0
 * replaces the adapter's list and later pages append to it. Refresh, filter dismissal and a new
 * search reset page to 0 first, while load-more keeps it, and a sequence counter lets only the
 * latest request's response touch the views.
 */
package com.velreren.yangmei.AppCode.Tech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velreren.yangmei.AppCode.Adapter.NeedAdapter;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.NeedBean;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.CustomView.SearchView;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

public class NeedListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, QRecyclerView.LoadMoreListener, SearchView.OnSearch, PopupWindow.OnDismissListener {
    private ImageView top_iv_back, top_iv_search;
    private PercentRelativeLayout need_prl_new, need_prl_price, need_prl_filter;
    private QRecyclerView need_recycler;
    private RefreshLayout need_refresh;
    private ImageView need_iv_price;
    private SearchView searchView;

    private NeedAdapter needAdapter;
    private NeedPopFilter mPopFilter;
    /**
     * sort holds the tab code sent to the server, copied from the tab position: "1" for the newest
     * tab, "2" or "3" for the two price arrow states. searchKey is sent as it stands and starts
     * empty.
     */
    private String sort = "1", searchKey = "";
    /**
     * page is the next page to request and also the count of pages loaded so far. lastTab lets a
     * second tap on the price tab flip direction. requestSeq numbers requests so older responses
     * can be told apart.
     */
    private int page = 0, lastTab = 1, requestSeq = 0;

    /**
     * The type is read back from the intent on every request, not cached in a field.
     */
    public static void launchNeeds(Context context, String NeedType) {
        Intent intent = new Intent(context, NeedListActivity.class);
        intent.putExtra("need_type", NeedType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_list);
    }

    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        top_iv_search = (ImageView) findViewById(R.id.top_iv_search);
        need_iv_price = (ImageView) findViewById(R.id.need_iv_price);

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
        // The filter popup is created before any load is triggered because getNeedList reads every
        // filter value from it.
        mPopFilter = new NeedPopFilter(this);
        mPopFilter.setOnDismissListener(this);
        needAdapter = new NeedAdapter(this);
        need_recycler.setAdapter(needAdapter);
        // Selects the newest tab, which stores sort "1" and asks the refresh layout to refresh.
        setTabStatus(1);
        need_refresh.autoRefresh();
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // Both collect events carry the item's key as the event object. "need_collect_1" marks it
        // "1" and "need_collect_3" marks it "0", and then the list view is told to redraw.
        if (event.getAction("need_collect_1")) {
            needAdapter.changeCollect("1", event.getObject().toString());
            need_recycler.notifyData();
        } else if (event.getAction("need_collect_3")) {
            needAdapter.changeCollect("0", event.getObject().toString());
            need_recycler.notifyData();
        }
    }

    @Override
    protected void onDestroy() {
        // The popup owns an open database helper, so it is closed here before the activity goes
        // away.
        if (mPopFilter != null)
            mPopFilter.destroyView();
        super.onDestroy();
    }

    public void getNeedList() {
        // Each call takes a new number that the callback compares against the latest. A slow
        // earlier reply, such as a load-more still pending when a refresh fires, therefore cannot
        // overwrite the newer list.
        final int seq = ++requestSeq;
        APIClient.Request(
                APIClient.create().getNeedList(SPManager.getSession(), getIntent().getStringExtra("need_type"), sort,
                        mPopFilter.getLevelSel(), mPopFilter.getSexSel(), mPopFilter.getAgeSel(), mPopFilter.getProvSel(), mPopFilter.getCitySel(), mPopFilter.getAreaSel(), searchKey, page)
                , new NetResponseListener<List<NeedBean>>() {
                    @Override
                    public void onResponse(int code, String oMessage, List<NeedBean> oBody) {
                        // A response from a request that a newer one has replaced is dropped.
                        if (seq != requestSeq)
                            return;
                        // The spinner is stopped only by the latest request's response, whether it
                        // succeeded or not.
                        need_refresh.setRefreshing(false);
                        if (code == 1) {
                            // On page 0 the list is replaced, otherwise the new items are
                            // appended. page advances only on code 1, so after a failed load-more
                            // the next one asks for the same page again.
                            if (NeedListActivity.this.page == 0)
                                needAdapter.setNeedBeans(oBody);
                            else
                                needAdapter.getNeedBeans().addAll(oBody);
                            NeedListActivity.this.page++;
                        } else {
                            showToast(oMessage);
                        }
                        // This runs on failure too, so the recycler's loading state ends either
                        // way; it gets the page count and the number of items now held.
                        need_recycler.loadComplete(NeedListActivity.this.page, needAdapter.getNeedBeans().size());
                    }
                });
    }

    public void setTabStatus(int tabPos) {
        need_prl_new.setSelected(tabPos == 1);
        need_prl_price.setSelected(tabPos == 2 || tabPos == 3);
        if (tabPos == 2)
            need_iv_price.setImageResource(R.drawable.arrow_selector_sel_down);
        else if (tabPos == 3)
            need_iv_price.setImageResource(R.drawable.arrow_selector_sel);
        else
            need_iv_price.setImageResource(R.drawable.arrow_selector_nor);
        sort = String.valueOf(tabPos);
        need_refresh.autoRefresh();
    }

    private void toggleShadow(boolean showShadow) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the whole activity window to 70% while the filter popup is open; onDismiss sets it
        // back to full.
        params.alpha = showShadow ? 0.7f : 1f;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_back:
                finish();
                break;
            case R.id.top_iv_search:
                // Clears the key and scrolls to the top before toggling the search box. No request
                // is sent here; the next one comes from searchKey or a refresh.
                searchKey = "";
                need_recycler.getLayoutManager().scrollToPosition(0);
                searchView.toggleView();
                break;
            case R.id.need_prl_new:
                setTabStatus(1);
                lastTab = 1;
                break;
            case R.id.need_prl_price:
                // Price taps alternate: from any other tab the first tap gives 2, the next 3, the
                // next 2 again, because only lastTab == 2 leads to 3.
                if (lastTab == 2) {
                    setTabStatus(3);
                    lastTab = 3;
                } else {
                    setTabStatus(2);
                    lastTab = 2;
                }
                break;
            case R.id.need_prl_filter:
                mPopFilter.showAsDropDown(v);
                toggleShadow(true);
                break;
            default:
                break;
        }
    }


    /**
     * ---将要 刷新 加载----------------------------------------
     */

    @Override
    public void onRefresh() {
        page = 0;
        getNeedList();
    }

    @Override
    public void onLoadMore() {
        // page is kept, so the request asks for the page after the ones already loaded.
        getNeedList();
    }

    @Override
    public void onDismiss() {
        // The filter tab shows as selected whenever any filter is off its default. Closing the
        // popup always reloads from page 0 with the new values.
        need_prl_filter.setSelected(!mPopFilter.isDefault());
        toggleShadow(false);
        page = 0;
        getNeedList();
    }

    @Override
    public void searchKey(String searchKey) {
        // A submitted search restarts from page 0 with the new key.
        NeedListActivity.this.page = 0;
        NeedListActivity.this.searchKey = searchKey;
        getNeedList();
    }
}
