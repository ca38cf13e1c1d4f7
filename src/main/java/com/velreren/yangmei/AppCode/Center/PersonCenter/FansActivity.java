/*
 * Lists the fans of the user in the "uid" extra, with pull-to-refresh and load-more paging over
 * getFanOrFollow using list kind "1". setDataUp wires the adapter and listeners, picks the title
 * by comparing uid with the signed-in id, and starts the first load through autoRefresh. onRefresh
 * resets page to 0 before getFansList, and onLoadMore reuses the current page.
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

public class FansActivity extends BaseActivity implements View.OnClickListener, QRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView list_back;
    private TextView list_title;
    private RefreshLayout list_refresh;
    private QRecyclerView list_recycler;

    /**
     * No session check happens here, unlike CenterActivity.launchCenter; CenterActivity calls this
     * only for the signed-in user's own uid, after checking the session.
     */
    public static void launchFans(Context context,String uid){
        Intent intent = new Intent(context,FansActivity.class);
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
        // A missing extra leaves uid null, and the equals call below then throws.
        uid = getIntent().getStringExtra("uid");
        userAdapter = new UserAdapter(this);
        list_recycler.setAdapter(userAdapter);
        list_recycler.setLoadingListener(this);
        if(uid.equals(SPManager.getUserId())){
            list_title.setText("我的粉丝");
        }else{
            list_title.setText("TA的粉丝");
        }
        list_back.setOnClickListener(this);
        list_refresh.setOnRefreshListener(this);
        list_refresh.autoRefresh();
    }


    private UserAdapter userAdapter;
    private String uid;
    /**
     * Next page to request; onRefresh resets it to 0 and the callback advances it only after a
     * successful load.
     */
    private int page = 0;

    //粉丝列表
    public void getFansList(){
        APIClient.Request(APIClient.create().getFanOrFollow(SPManager.getSession(),uid,"1",page), new NetResponseListener<List<NearBody>>() {
            @Override
            public void onResponse(int code, String msg, List<NearBody> data) {
                // The spinner stops before the code check, so it also ends on failures.
                list_refresh.setRefreshing(false);
                if(code == 1){
                    // Page 0 replaces the adapter's list and later pages append; a failed load
                    // leaves page unchanged, so the next load more repeats it. Example: the first
                    // refresh fetches page 0 and leaves page at 1, and the next load more appends
                    // page 1 and leaves page at 2.
                    if(page == 0){
                        userAdapter.setUserBodys(data);
                    }else{
                        userAdapter.getUserBodys().addAll(data);
                    }
                    page++;
                }else{
                    showToast(msg);
                }
                // Passes the new page number and the total row count so the recycler can end its
                // load-more state.
                list_recycler.loadComplete(page,userAdapter.getUserBodys().size());
            }
        });
    }



    /**
     * Only the back button is registered for clicks, so this switch has a single case.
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
        getFansList();
    }

    @Override
    public void onLoadMore() {
        getFansList();
    }
}
