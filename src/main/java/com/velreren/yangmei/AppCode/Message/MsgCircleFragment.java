package com.velreren.yangmei.AppCode.Message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Center.PersonCenter.CenterActivity;
import com.velreren.yangmei.AppCode.Community.CommunityDetailActivity;
import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.BeanBody.Body.QZoneMsgBody;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MsgCircleFragment extends BaseFragment implements QRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RefreshLayout list_refresh;
    private QRecyclerView list_recycler;

    private List<QZoneMsgBody> qzoneMsgList = new ArrayList<>();
    private int page = 0;

    public static MsgCircleFragment newInstance() {
        Bundle args = new Bundle();
        MsgCircleFragment fragment = new MsgCircleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_recycler, null);
        list_refresh = (RefreshLayout) view.findViewById(R.id.list_refresh);
        list_recycler = (QRecyclerView) view.findViewById(R.id.list_recycler);
        list_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void setViewUp() {
        list_recycler.setAdapter(new CircleAdapter());
        list_recycler.setLoadingListener(this);
        list_refresh.setOnRefreshListener(this);
        list_refresh.autoRefresh();
    }

    @Override
    public void setDataUp() {

    }

    public void getQZoneMsg() {
        APIClient.Request(APIClient.create().getQzoneMsg(SPManager.getSession(), page), new NetResponseListener<List<QZoneMsgBody>>() {
            @Override
            public void onResponse(int code, String msg, List<QZoneMsgBody> data) {
                list_refresh.setRefreshing(false);
                if (code == 1) {
                    if (page == 0) {
                        qzoneMsgList = data;
                    } else {
                        qzoneMsgList.addAll(data);
                    }
                    page++;
                } else {
                    showToast(msg);
                }

                list_recycler.loadComplete(page, qzoneMsgList.size());
            }
        });
    }

    public void readMessage(String pid, String msgType) {
        APIClient.Request(APIClient.create().readQmessage(pid, msgType), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                list_recycler.notifyData();
            }
        });
    }

    @Override
    public void onLoadMore() {
        getQZoneMsg();
    }

    @Override
    public void onRefresh() {
        page = 0;
        getQZoneMsg();
    }

    private class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.recycler_msg_circle, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final QZoneMsgBody body = qzoneMsgList.get(position);

            ImageUtils.loadUserHead(holder.msg_riv_head, body.who.user_headpic_path);
            holder.msg_tv_name.setText(body.who.user_nickname);
            if (body.msg_type_id.equals("1")) {
                holder.msg_tv_todo.setText("赞了我");
            } else if (body.msg_type_id.equals("4")) {
                holder.msg_tv_todo.setText("评论了我");
            } else if (body.msg_type_id.equals("2")) {
                holder.msg_tv_todo.setText("打赏了我");
            }

            if (body.is_read.equals("0")) {
                holder.msg_view_new.setVisibility(View.VISIBLE);
            } else {
                holder.msg_view_new.setVisibility(View.GONE);
            }
            holder.msg_tv_time.setText(CommonUtils.getAddTime(body.create_time));

            ImageUtils.loadServerImage(holder.msg_iv_qzone, body.pinfo.q_pic);
            holder.msg_tv_content.setText(body.pinfo.title);

            holder.msg_riv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (body.who.user_type.equals("1")) {
                        CenterActivity.launchCenter(getContext(), body.who.user_id);
                    }
                }
            });

            holder.recycler_dongtai_prl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunityDetailActivity.launchCommunity(getContext(), body.dt, body.pinfo.qid);

                    qzoneMsgList.get(holder.getAdapterPosition()).is_read = "1";
                    readMessage(body.id, body.msg_type_id);
                }
            });
        }

        @Override
        public int getItemCount() {
            return qzoneMsgList != null ? qzoneMsgList.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            PercentRelativeLayout recycler_dongtai_prl_layout;

            RoundedImageView msg_riv_head;
            TextView msg_tv_name;
            TextView msg_tv_time;
            TextView msg_tv_content;
            TextView msg_tv_todo;
            ImageView msg_iv_qzone;
            View msg_view_new;

            public ViewHolder(View itemView) {
                super(itemView);

                recycler_dongtai_prl_layout = (PercentRelativeLayout) itemView.findViewById(R.id.recycler_dongtai_prl_layout);
                msg_riv_head = (RoundedImageView) itemView.findViewById(R.id.msg_riv_head);
                msg_tv_name = (TextView) itemView.findViewById(R.id.msg_tv_name);
                msg_tv_time = (TextView) itemView.findViewById(R.id.msg_tv_time);
                msg_tv_content = (TextView) itemView.findViewById(R.id.msg_tv_content);
                msg_tv_todo = (TextView) itemView.findViewById(R.id.msg_tv_todo);
                msg_iv_qzone = (ImageView) itemView.findViewById(R.id.msg_iv_qzone);
                msg_view_new = itemView.findViewById(R.id.msg_view_new);
            }
        }
    }
}
