/*
 * Lists the applicants for one order in a paged RecyclerView. The order id comes from the "oid"
 * extra and is sent with the page counter on every request. A refresh resets the counter to 0 so
 * the response replaces the adapter's list; a load-more sends the current counter so the response
 * is appended. The refresh layout is asked to refresh on every onResume. Each row opens the
 * applicant's detail screen, and tapping the head opens the coach's home page.
 */
package com.velreren.yangmei.AppCode.Order.Normal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Center.CoachCenter.CoachHomeActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Inner.ApplyUserBean;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单的申请列表
 */

public class NeedApplyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, QRecyclerView.LoadMoreListener, View.OnClickListener {

    /**
     * Next page to request: 0 after a refresh, and raised by one after each successful response,
     * so after page 0 loads a load-more asks for page 1.
     */
    private int page = 0;

    private ImageView list_back;
    private TextView list_title;
    private RefreshLayout list_refresh;
    private QRecyclerView list_recycler;

    private ApplyAdapter applyAdapter;


    /**
     * Without a session the login screen opens instead; the oid extra is what every list request
     * sends.
     */
    public static void launchApply(Context context, String oid) {
        if (TextUtils.isEmpty(SPManager.getSession()))
            LoginActivity.launchLogin(context);
        else {
            Intent intent = new Intent(context, NeedApplyActivity.class);
            intent.putExtra("oid", oid);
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

        list_back = (ImageView) findViewById(R.id.list_back);
        list_title = (TextView) findViewById(R.id.list_title);
        list_refresh = (RefreshLayout) findViewById(R.id.list_refresh);
        list_recycler = (QRecyclerView) findViewById(R.id.list_recycler);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list_recycler.setLayoutManager(layoutManager);

        list_title.setText("申请列表");

        list_refresh.setOnRefreshListener(this);
        list_recycler.setLoadingListener(this);
        list_back.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        applyAdapter = new ApplyAdapter();
        list_recycler.setAdapter(applyAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only the first, so the refresh layout is asked to refresh
        // each time the screen comes back.
        list_refresh.autoRefresh();
    }

    public void getAppointmentList() {
        APIClient.Request(APIClient.create().getAppointmentList(SPManager.getSession(), getIntent().getStringExtra("oid"), page),
                new NetResponseListener<List<ApplyUserBean>>() {
                    @Override
                    public void onResponse(int code, String msg, List<ApplyUserBean> data) {
                        // The spinner is stopped whatever the result code.
                        list_refresh.setRefreshing(false);
                        if (code == 1) {
                            // Page 0 hands the response list itself to the adapter; later pages
                            // are appended into that same list object.
                            if (page == 0)
                                applyAdapter.setApplyUsers(data);
                            else
                                applyAdapter.getApplyUsers().addAll(data);
                            // The counter moves only on success, so a failed load-more retries the
                            // same page next time.
                            page++;
                        } else
                            showToast(msg);
                        // Runs after every response, success or failure, with the updated counter
                        // and current item count.
                        list_recycler.loadComplete(page, applyAdapter.getItemCount());
                    }
                });
    }

    @Override
    public void onRefresh() {
        page = 0;
        getAppointmentList();
    }

    @Override
    public void onLoadMore() {
        getAppointmentList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_back:
                finish();
                break;
        }
    }

    /**
     * Holds the applicant list shown in the rows; getApplyUsers exposes the live list so the
     * activity can append to it.
     */
    private class ApplyAdapter extends RecyclerView.Adapter<ApplyAdapter.ViewHolder> {

        private List<ApplyUserBean> applyUsers;

        public ApplyAdapter() {
            applyUsers = new ArrayList<>();
        }

        public List<ApplyUserBean> getApplyUsers() {
            return applyUsers;
        }

        /**
         * Keeps the given list object rather than a copy and does not notify the RecyclerView
         * itself.
         */
        public void setApplyUsers(List<ApplyUserBean> applyUsers) {
            this.applyUsers = applyUsers;
        }

        @Override
        public ApplyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the layout params on the row's root element are not
            // applied.
            View view = View.inflate(NeedApplyActivity.this, R.layout.recycler_apply_user, null);
            ApplyAdapter.ViewHolder holder = new ApplyAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ApplyAdapter.ViewHolder holder, int position) {
            // Final so the three click listeners below capture this row's applicant.
            final ApplyUserBean user = applyUsers.get(position);
            ImageUtils.loadUserHead(holder.apply_user_riv_head, user.coach_head);
            holder.coach_tv_name.setText(user.coach_name);
            // The tag icon is selected only when coach_sex is "2" (a woman).
            holder.techs_iv_tag1.setSelected(user.coach_sex.equals("2"));
            holder.techs_tv_tag2.setText(user.getCoachType());
            holder.coach_tv_info.setText(user.getCoachBase());
            holder.coach_tv_time.setText("申请时间: " + user.createtime);

            // The select button and the whole row both open ApplyDetailActivity with the same
            // applicant.
            holder.apply_user_btn_sel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApplyDetailActivity.launchDetail(NeedApplyActivity.this, user);
                }
            });
            holder.apply_user_prl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApplyDetailActivity.launchDetail(NeedApplyActivity.this, user);
                }
            });

            // The head opens the coach home page by user_id instead of the apply detail.
            holder.apply_user_riv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoachHomeActivity.launchDetail(NeedApplyActivity.this, user.user_id);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards a null list, which setApplyUsers can store when the response has no data.
            return applyUsers == null ? 0 : applyUsers.size();
        }

        /**
         * Looks up each row view once when the holder is created, so onBindViewHolder only sets
         * values and listeners.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            PercentRelativeLayout apply_user_prl_layout;
            ImageView techs_iv_tag1;
            RoundedImageView apply_user_riv_head;

            Button apply_user_btn_sel;
            TextView coach_tv_name, techs_tv_tag2, coach_tv_info, coach_tv_time;


            public ViewHolder(View itemView) {
                super(itemView);
                apply_user_prl_layout = (PercentRelativeLayout) itemView.findViewById(R.id.apply_user_prl_layout);
                apply_user_riv_head = (RoundedImageView) itemView.findViewById(R.id.apply_user_riv_head);
                coach_tv_name = (TextView) itemView.findViewById(R.id.coach_tv_name);
                techs_tv_tag2 = (TextView) itemView.findViewById(R.id.techs_tv_tag2);
                coach_tv_info = (TextView) itemView.findViewById(R.id.coach_tv_info);
                coach_tv_time = (TextView) itemView.findViewById(R.id.coach_tv_time);
                techs_iv_tag1 = (ImageView) itemView.findViewById(R.id.techs_iv_tag1);
                apply_user_btn_sel = (Button) itemView.findViewById(R.id.apply_user_btn_sel);
            }
        }
    }


}
