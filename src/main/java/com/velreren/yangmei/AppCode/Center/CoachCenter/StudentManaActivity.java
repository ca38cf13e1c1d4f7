/*
 * Shows the logged-in coach's students as a paged list, fetched with the session from SPManager. A
 * pull-down resets page to 0 and getStarList replaces the list, while a load-more request asks for
 * the current page and appends to it. page is the state shared by both paths, and it advances only
 * after a successful response. Two event-bus events also drive the screen: a StudentAdd/student
 * event reloads the list, and a StudentMana/studentDel event deletes the row whose position it
 * carries.
 */
package com.velreren.yangmei.AppCode.Center.CoachCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.velreren.yangmei.AppCode.Adapter.StudentManaAdapter;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.StarBean;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.NumberParse;

import java.util.List;

/**
 * 管理学员页面
 */
public class StudentManaActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,
        QRecyclerView.LoadMoreListener{

    private StudentManaAdapter mAdapter;
    /**
     * Next page number to request. 0 means the response replaces the adapter's list, and any other
     * value means it is appended. It is incremented after each successful load, so after a refresh
     * and one load-more it is 2.
     */
    private int page=0;

    private ImageView list_back;
    private ImageView list_add;
    private RefreshLayout list_refresh;
    private QRecyclerView list_recycler;

    /************************************* 跳转部分 *********************************************/

    public static void launchMana(Context context){
        Intent intent = new Intent(context,StudentManaActivity.class);
        context.startActivity(intent);
    }

    /************************************* 生命周期 *********************************************/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_mana);
    }

    /************************************* 初始化 *********************************************/

    @Override
    public void initView() {
        list_back = (ImageView) findViewById(R.id.list_back);
        list_add = (ImageView) findViewById(R.id.list_add);
        list_refresh = (RefreshLayout) findViewById(R.id.list_refresh);
        list_recycler = (QRecyclerView) findViewById(R.id.list_recycler);
        list_recycler.setLayoutManager(new LinearLayoutManager(this));
        list_back.setOnClickListener(this);
        list_add.setOnClickListener(this);
        list_refresh.setOnRefreshListener(this);
        list_recycler.setLoadingListener(this);
    }

    @Override
    public void setDataUp() {
        mAdapter = new StudentManaAdapter(this);
        list_recycler.setAdapter(mAdapter);
        // The adapter must exist before this, because every response callback writes into
        // mAdapter.
        list_refresh.autoRefresh();
    }

    /************************************* 执行方法 *********************************************/

    /******** 通讯 ********/

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // A student was added on another screen, so reload the list from its start.
        if (event.getView("StudentAdd") && event.getAction("student")){
            list_refresh.autoRefresh();
        }
        if (event.getView("StudentMana") && event.getAction("studentDel")){
            // The event object carries the adapter position as text, and NumberParse turns it into
            // the int index that delStudent looks up.
            delStudent(NumberParse.parseInt(event.getObject().toString()));
        }
    }

    /******** 网络访问 ********/

    /**
     * 获取学员列表
     */
    private void getStarList(){
        APIClient.Request(APIClient.create().getStarList(SPManager.getSession(),page), new NetResponseListener<List<StarBean>>() {
            @Override
            public void onResponse(int code, String msg, List<StarBean> data) {
                // The spinner is stopped whatever the result code, so a failed request does not
                // leave it running.
                list_refresh.setRefreshing(false);
                if (code == 1){
                    // Example: a refresh sets page to 0, this branch replaces the list, and page
                    // becomes 1. The next load-more then requests page 1 and appends it.
                    if (page == 0){
                        mAdapter.setStars(data);
                    }else {
                        mAdapter.getStars().addAll(data);
                    }
                    // Advanced only on success, so a failed load-more asks for the same page again
                    // next time.
                    page++;
                }else {
                    showToast(msg);
                }
                // Runs on success and failure alike, so the recycler always learns the current
                // page and item count and can end its loading state.
                list_recycler.loadComplete(page,mAdapter.getItemCount());
            }
        });
    }

    /**
     * 删除某个学员
     * @param position
     */
    private void delStudent(final int position){
        // The star_id is read by position before the request is sent, so position must still index
        // a row in the adapter's current list.
        APIClient.Request(APIClient.create().delectCourse(SPManager.getSession(),mAdapter.getStars().get(position).star_id,"3"), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1){
                    showToast("删除成功!");
                    // The row is removed locally only after the server confirms the delete.
                    mAdapter.delStar(position);
                }else {
                    showToast(msg);
                }
                list_recycler.loadComplete(page,mAdapter.getItemCount());
            }
        });
    }

    /******** 点击事件 ********/

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.list_back:
                finish();
                break;
            case R.id.list_add:
                // Opens the add screen with null as its second argument. A later
                // StudentAdd/student event triggers the reload.
                StudentAddActivity.launchAdd(this,null);
                break;
        }
    }

    /******** 下拉刷新 ********/

    @Override
    public void onRefresh() {
        // Resetting here makes the next response replace the list instead of appending to it.
        page = 0;
        getStarList();
    }

    /******** 监听底部 ********/

    @Override
    public void onLoadMore() {
        // page is not reset, so the response is appended after the rows already shown.
        getStarList();
    }
}
