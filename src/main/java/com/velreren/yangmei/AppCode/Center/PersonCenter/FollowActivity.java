/*
 * Lists the users followed by the user in the "uid" extra, with pull-to-refresh and load-more
 * paging over getFanOrFollow using list kind "0". setDataUp wires the adapter and listeners, sets
 * the title by comparing uid with the signed-in id, and starts the first load through autoRefresh.
 * onRefresh sets page back to 0 before getFollowList, while onLoadMore keeps the current page.
 */
package com.velreren.yangmei.AppCode.Center.PersonCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.yangmei.AppCode.Adapter.UserAdapter;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.NearBody;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.SPManager;

import java.util.List;

public class FollowActivity extends BaseActivity implements View.OnClickListener, QRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView list_back;
    private TextView list_title;
    private RefreshLayout list_refresh;
    private QRecyclerView list_recycler;

    /**
     * Performs no session check itself; CenterActivity reaches it only for the signed-in user's
     * own uid, after a session check.
     */
    public static void launchFollow(Context context,String uid){
        Intent intent = new Intent(context,FollowActivity.class);
        intent.putExtra("uid",uid);
        context.startActivity(intent);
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
    }

    @Override
    public void setDataUp() {
        // If the extra is absent uid is null, and the equals call below throws.
        uid = getIntent().getStringExtra("uid");
        userAdapter = new UserAdapter(this);
        list_recycler.setAdapter(userAdapter);
        list_recycler.setLoadingListener(this);
        if(uid.equals(SPManager.getUserId())){
            list_title.setText("我的关注");
        }else{
            list_title.setText("TA的关注");
        }
        list_back.setOnClickListener(this);
        list_refresh.setOnRefreshListener(this);
        list_refresh.autoRefresh();
    }



    private UserAdapter userAdapter;
    private String uid;
    /**
     * Page the next request asks for; onRefresh sets it to 0 and the callback increments it only
     * on code 1.
     */
    private int page = 0;

    //关注列表
    public void getFollowList(){
        APIClient.Request(APIClient.create().getFanOrFollow(SPManager.getSession(),uid,"0",page), new NetResponseListener<List<NearBody>>() {
            @Override
            public void onResponse(int code, String msg, List<NearBody> data) {
                // Refreshing is turned off before the code is checked, so a failed request also
                // stops the spinner.
                list_refresh.setRefreshing(false);
                if(code == 1){
                    // A response for page 0 replaces the list and any later page appends to it; on
                    // failure page is not advanced, so a retry fetches the same page. Example:
                    // refresh gets page 0 and page becomes 1, then load more appends page 1 and
                    // page becomes 2.
                    if(page == 0){
                        userAdapter.setUserBodys(data);
                    }else{
                        userAdapter.getUserBodys().addAll(data);
                    }
                    page++;
                }else{
                    showToast(msg);
                }
                // Reports the new page number and current row count so the recycler can finish its
                // load-more state.
                list_recycler.loadComplete(page,userAdapter.getUserBodys().size());
            }
        });
    }



    /**
     * Back is the only view registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.list_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        getFollowList();
    }

    @Override
    public void onLoadMore() {
        getFollowList();
    }
}
