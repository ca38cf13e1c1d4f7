/*
 * Shows the signed-in user's courses in a paged list with pull-to-refresh, load-more and deletion.
 * initView wires the views and listeners, and setDataUp then creates the adapter, so initView must
 * run first. A refresh resets page to 0 and calls getCourseList. The response either replaces or
 * extends the adapter's list and then advances page. App events trigger deletion by row position
 * or a reload from the first page. Both network callbacks report page and row count back to the
 * recycler through loadComplete.
 */
package com.velreren.yangmei.AppCode.Center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Adapter.CourseManaAdapter;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.CourseInfo;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.NumberParse;

import java.util.List;

public class CourseManaActivity extends BaseActivity implements View.OnClickListener
        , SwipeRefreshLayout.OnRefreshListener
        , QRecyclerView.LoadMoreListener {

    private RefreshLayout list_refresh;
    private QRecyclerView list_recycler;
    private CourseManaAdapter mAdapter;
    private ImageView list_back;
    private TextView list_title;
    /**
     * Index of the next page to request. 0 means the next response replaces the list. It advances
     * only after a successful load, so a failed load-more asks for the same page again.
     */
    private int page = 0;

    /**
     * Starts the screen with no extras and, unlike the other launchers in this package, without
     * checking for a session.
     */
    public static void launchMana(Context context) {
        Intent i = new Intent(context, CourseManaActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
    }

    @Override
    public void initView() {
        list_back = (ImageView) findViewById(R.id.list_back);
        list_title = (TextView) findViewById(R.id.list_title);
        list_refresh = (RefreshLayout) findViewById(R.id.list_refresh);
        list_recycler = (QRecyclerView) findViewById(R.id.list_recycler);
        list_recycler.setLayoutManager(new LinearLayoutManager(this));
        list_back.setOnClickListener(this);
        list_title.setText("课程管理");
        list_refresh.setOnRefreshListener(this);
        list_recycler.setLoadingListener(this);
    }

    @Override
    public void setDataUp() {
        // The adapter must exist before any response arrives, because getCourseList and delCourse
        // read and write its list.
        mAdapter = new CourseManaAdapter(this);
        list_recycler.setAdapter(mAdapter);
        list_refresh.autoRefresh();
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // The event object carries the row position as text; it is parsed to an int and used
        // directly as an index into the adapter's list.
        if (event.getAction("courseDel")) {
            delCourse(NumberParse.parseInt(event.getObject().toString()));
        }
        // Edits from the course and card editors do not patch rows; they reload everything from
        // the first page through autoRefresh.
        if (event.getView("CourseEdit") && event.getAction("course")) {
            list_refresh.autoRefresh();
        }
        if (event.getView("CardEdit") && event.getAction("Refresh")) {
            list_refresh.autoRefresh();
        }
    }

    private void getCourseList() {
        APIClient.Request(APIClient.create().getCourseList(SPManager.getSession(), SPManager.getUserId(), page), new NetResponseListener<List<CourseInfo>>() {
            @Override
            public void onResponse(int code, String msg, List<CourseInfo> data) {
                // Stops the spinner whatever the result code is.
                list_refresh.setRefreshing(false);
                if (code == 1) {
                    // Page 0 replaces the list, so a refresh drops stale rows; later pages append.
                    // Example: after pages 0 and 1 load, page is 2 and the next load-more requests
                    // page 2.
                    if (page == 0) {
                        mAdapter.setCourseInfos(data);
                    } else {
                        mAdapter.getCourseInfos().addAll(data);
                    }
                    page++;
                } else {
                    showToast(msg);
                }
                // Also runs on failure, so the recycler is told the load ended in every case; it
                // gets the current page and row count.
                list_recycler.loadComplete(page, mAdapter.getItemCount());
            }
        });
    }

    private void delCourse(final int position) {
        // Rows of type "1" are deleted by id and any other type by card_id; type is sent with the
        // id.
        final String type = mAdapter.getCourseInfos().get(position).type;
        String id;
        if (type.equals("1")) {
            id = mAdapter.getCourseInfos().get(position).id;
        } else {
            id = mAdapter.getCourseInfos().get(position).card_id;
        }
        APIClient.Request(APIClient.create().delectCourse(SPManager.getSession(), id, type), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    showToast("删除成功!");
                    // Only the local row is removed; the list is not reloaded and page keeps its
                    // value.
                    mAdapter.delCourse(position);
                } else {
                    showToast(msg);
                }
                list_recycler.loadComplete(page, mAdapter.getItemCount());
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
        // Back to the first page so the coming response replaces the rows instead of appending.
        page = 0;
        getCourseList();
    }

    @Override
    public void onLoadMore() {
        // Keeps the current page, which getCourseList advanced after the last success.
        getCourseList();
    }
}
