package com.velreren.yangmei.AppCode.Message;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.ChatUtils.ChatMessage;
import com.velreren.yangmei.AppCode.Common.PushActivity;
import com.velreren.yangmei.AppCode.Competition.CompetitionDetailActivity;
import com.velreren.yangmei.AppCode.Competition.MatchCastDetailActivity;
import com.velreren.yangmei.AppCode.Competition.MatchDetailActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.AppCode.Order.Normal.NormalOrderActivity;
import com.velreren.yangmei.AppCode.Order.Organ.OrgOrderActivity;
import com.velreren.yangmei.AppCode.Order.Tech.TechOrderActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.TeamBody;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MsgDetailActivity extends BaseActivity implements View.OnClickListener, QRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView list_back;
    private TextView list_title;
    private RefreshLayout list_refresh;
    private QRecyclerView list_recycler;

    private List<TeamBody> teamBodyList = new ArrayList<>();
    private int page = 0;

    public static void launchCompe(Context context, String type) {
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(context);
        } else {
            Intent intent = new Intent(context, MsgDetailActivity.class);
            intent.putExtra("type", type);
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
        list_recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setDataUp() {
        if (getIntent().getStringExtra("type").equals("1")) {
            list_title.setText("官方团队");
            ChatMessage.markMsgAsRead(false, "admin_team");
        } else {
            list_title.setText("杨梅小秘书");
            ChatMessage.markMsgAsRead(false, "admin_competition");
        }

        list_recycler.setAdapter(new CompeMsgAdapter());
        list_recycler.setLoadingListener(this);
        list_refresh.setOnRefreshListener(this);
        list_back.setOnClickListener(this);
        list_refresh.autoRefresh();
    }

    public void getHistory() {
        APIClient.Request(APIClient.create().getHistory(SPManager.getSession(), getIntent().getStringExtra("type"), page), new NetResponseListener<List<TeamBody>>() {
            @Override
            public void onResponse(int code, String msg, List<TeamBody> data) {
                list_refresh.setRefreshing(false);
                if (code == 1) {
                    if (page == 0) {
                        teamBodyList = data;
                    } else {
                        teamBodyList.addAll(data);
                    }
                    page++;
                }
                list_recycler.loadComplete(page, teamBodyList.size());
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
    public void onLoadMore() {
        getHistory();
    }

    @Override
    public void onRefresh() {
        page = 0;
        getHistory();
    }

    private class CompeMsgAdapter extends RecyclerView.Adapter<CompeMsgAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(MsgDetailActivity.this, R.layout.recycler_team, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final TeamBody teamBody = teamBodyList.get(position);

            if (teamBody.push_type.equals("1")) {
                holder.team_tv_name.setText("赛事播报");
            } else if (teamBody.push_type.equals("2")) {
                holder.team_tv_name.setText("赛事公告");
            } else if (teamBody.push_type.equals("3")) {
                holder.team_tv_name.setText("赛事评论");
            } else if (teamBody.push_type.equals("4") || teamBody.push_type.equals("5") || teamBody.push_type.equals("6") || teamBody.push_type.equals("7")) {
                holder.team_tv_name.setText("订单消息");
            } else if (teamBody.push_type.equals("8") || teamBody.push_type.equals("10")) {
                holder.team_tv_name.setText("官方客服");
            } else if (teamBody.push_type.equals("9")) {
                holder.team_tv_name.setText("官方消息");
            } else if (teamBody.push_type.equals("11")) {
                holder.team_tv_name.setText("赛事消息");
            } else if (teamBody.push_type.equals("12") || teamBody.push_type.equals("13") || teamBody.push_type.equals("14")) {
                holder.team_tv_name.setText("需求申请");
            } else {
                holder.team_tv_name.setText("官方客服");
            }

            holder.team_tv_content.setText(teamBody.push_info);
            holder.team_tv_time.setText(CommonUtils.getAddTime(teamBody.push_time));

            holder.team_prl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (teamBody.push_type.equals("1") || teamBody.push_type.equals("3")) {
                        MatchCastDetailActivity.goMatchCastDetail(MsgDetailActivity.this, teamBody.push_pid, teamBody.push_info);
                    } else if (teamBody.push_type.equals("2")) {
                        CompetitionDetailActivity.goCompetitionDetail(MsgDetailActivity.this, teamBody.push_pid, "1", teamBody.push_info);
                    } else if (teamBody.push_type.equals("4") || teamBody.push_type.equals("5") || teamBody.push_type.equals("6") || teamBody.push_type.equals("7")) {
                        // Order messages open the order list matching the current user's role
                        if (SPManager.getUserType().equals("2")) {
                            TechOrderActivity.launchOrder(MsgDetailActivity.this);
                        } else if (SPManager.getUserType().equals("3")) {
                            OrgOrderActivity.launchOrder(MsgDetailActivity.this);
                        } else {
                            NormalOrderActivity.launchOrder(MsgDetailActivity.this);
                        }
                    } else if (teamBody.push_type.equals("9")) {
                        PushActivity.launchPush(MsgDetailActivity.this, teamBody.push_pid);
                    } else if (teamBody.push_type.equals("11")) {
                        MatchDetailActivity.GoMatchDetail(MsgDetailActivity.this, teamBody.push_pid);
                    } else if (teamBody.push_type.equals("12")) {
                        NormalOrderActivity.launchOrder(MsgDetailActivity.this);
                    } else if (teamBody.push_type.equals("13") || teamBody.push_type.equals("14")) {
                        TechOrderActivity.launchOrder(MsgDetailActivity.this);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return teamBodyList != null ? teamBodyList.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            PercentRelativeLayout team_prl_item;
            public TextView team_tv_name;
            public TextView team_tv_content;
            public TextView team_tv_time;

            public ViewHolder(View itemView) {
                super(itemView);

                team_prl_item = (PercentRelativeLayout) itemView.findViewById(R.id.team_prl_item);
                team_tv_name = (TextView) itemView.findViewById(R.id.team_tv_name);
                team_tv_content = (TextView) itemView.findViewById(R.id.team_tv_content);
                team_tv_time = (TextView) itemView.findViewById(R.id.team_tv_time);
            }
        }
    }
}
