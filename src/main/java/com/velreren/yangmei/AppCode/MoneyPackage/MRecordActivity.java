/*
 * Shows the logged-in user's money records for one chosen month as a paged list with
 * pull-to-refresh and load-more. Every request reads three shared fields: the year and month,
 * which the month picker sets, and the page counter. A refresh resets the page to zero so the
 * response replaces the list, while load-more keeps the page so the response is appended. Only a
 * successful response advances the page. initView must run before setDataUp, because setDataUp
 * uses the recycler view that initView looks up.
 */
package com.velreren.yangmei.AppCode.MoneyPackage;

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

import com.velreren.yangmei.AppCode.Adapter.RecordAdapter;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.InOutBody;
import com.velreren.yangmei.CustomView.Dialog.OptionPickerView;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MRecordActivity extends BaseActivity implements View.OnClickListener, QRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView top_iv_back;
    private RefreshLayout record_refresh;
    private TextView record_tv_history;
    private TextView record_tv_month;

    private QRecyclerView record_recycler;
    private RecordAdapter adapter;

    private int page = 0;
    /**
     * Placeholder defaults; initPickerView overwrites both with the current year and month, the
     * month as 1 to 12 with no leading zero.
     */
    private String years = "2016", month = "10";

    private OptionPickerView pickerView;
    private ArrayList<String> monthList;

    /**
     * Opens the record screen only when a session is stored; with a null or empty session it opens
     * login instead.
     */
    public static void launchRecord(Context context) {
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent launcher = new Intent(context, MRecordActivity.class);
            context.startActivity(launcher);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
    }

    @Override
    public void initView() {
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        record_refresh = (RefreshLayout) findViewById(R.id.record_refresh);
        record_tv_history = (TextView) findViewById(R.id.record_tv_history);
        record_tv_month = (TextView) findViewById(R.id.record_tv_month);
        record_recycler = (QRecyclerView) findViewById(R.id.record_recycler);

        record_recycler.setLayoutManager(new LinearLayoutManager(this));

        top_iv_back.setOnClickListener(this);
        record_tv_history.setOnClickListener(this);
        record_recycler.setLoadingListener(this);
        record_refresh.setOnRefreshListener(this);

        initPickerView();
    }

    @Override
    public void setDataUp() {
        adapter = new RecordAdapter(this);
        record_recycler.setAdapter(adapter);

        // The adapter has to exist before any refresh, because the response handler writes
        // straight into it.
        record_refresh.autoRefresh();
    }

    public void initPickerView() {
        pickerView = new OptionPickerView(this);
        monthList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        years = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so one is added; in March, MONTH is 2 and month becomes
        // "3".
        month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        // the current month and the eleven before it
        for (int i = 0; i < 12; i++) {
            // Labels run newest first, so item 0 is the current month: for year Y in March the
            // list starts Y年3月, Y年2月, Y年1月, then rolls over to (Y-1)年12月.
            monthList.add(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
            calendar.add(Calendar.MONTH, -1);
        }
        pickerView.setItemArray(monthList);
        pickerView.setOptionListener(new OptionPickerView.OptionPickerListener() {
            @Override
            public void onPicker(int pos, String content) {
                // Parses the label back by splitting on the year and month characters, so a label
                // Y年3月 yields years Y and month "3", matching the format built above.
                years = content.split("年")[0];
                month = content.split("年")[1].split("月")[0];

                record_tv_month.setText(content);

                // Triggers a refresh so the list is reloaded for the picked month.
                record_refresh.autoRefresh();
            }
        });
    }

    public void getRecordList() {
        // Sends the session, year, month and current page. The callback stops the spinner and
        // reports the page and item count to the recycler, whether or not the call succeeded.
        APIClient.Request(APIClient.create().getMoneyList(SPManager.getSession(), years, month, page), new NetResponseListener<List<InOutBody>>() {
            @Override
            public void onResponse(int code, String msg, List<InOutBody> data) {
                record_refresh.setRefreshing(false);
                if (code == 1) {
                    // Page zero replaces the whole list and later pages are appended. A failed
                    // response leaves page unchanged, so the next load-more asks for the same page
                    // again.
                    if (page == 0) {
                        adapter.setInOutBodyList(data);
                    } else {
                        adapter.getInOutBodyList().addAll(data);
                    }
                    page++;
                } else {
                    showToast(msg);
                }
                record_recycler.loadComplete(page, adapter.getItemCount());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_iv_back:
                finish();
                break;
            case R.id.record_tv_history:
                pickerView.show();
                // Set after show so the wheel stops at the newest and oldest months instead of
                // wrapping around.
                pickerView.getPickerView().setWrapSelectorWheel(false);
                break;
        }
    }


    @Override
    public void onLoadMore() {
        getRecordList();
    }

    @Override
    public void onRefresh() {
        // Resetting before the request makes the response replace the list rather than append to
        // it.
        page = 0;
        getRecordList();
    }
}
