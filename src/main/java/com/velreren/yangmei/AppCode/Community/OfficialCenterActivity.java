/*
 * Shows one official circle: a header with its picture, follower count and title above a vertical
 * list of posts, each opening a detail screen. launchOfficial passes the circle id as the "qid"
 * extra, which is reused for the list request, the follow request and each detail launch.
 * getDongTaiList fills the shared body field: page 0 replaces it and fills the header, later pages
 * append to body.list. The inner adapter reads body directly. Tapping collect follows the circle,
 * or opens login when there is no session.
 */
package com.velreren.yangmei.AppCode.Community;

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

import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.OfficialBody;
import com.velreren.yangmei.BeanBody.Inner.OfficialDongTai;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.CustomView.TagsView;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.QLog;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfficialCenterActivity extends BaseActivity implements View.OnClickListener, QRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView community_detail_iv_back, community_detail_iv_collect;
    private TextView community_detail_tv_title;
    private RefreshLayout community_center_refresh;
    private QRecyclerView community_detail_recycler;
    private TagsView community_center_tag;
    private String qid;
    private int page = 0;
    private ImageView circle_center_tv_bg;
    private TextView community_center_number;
    /**
     * Latest page-0 reply plus any appended pages; null until the first successful reply, which
     * both DongTaiAdapter and loadComplete allow for.
     */
    private OfficialBody body;

    /**
     * setDataUp reads the id back under the same "qid" key.
     */
    public static void launchOfficial(Context context, String qid) {
        Intent intent = new Intent(context, OfficialCenterActivity.class);
        intent.putExtra("qid", qid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_center);
    }

    @Override
    public void initView() {
        community_detail_iv_back = (ImageView) findViewById(R.id.community_detail_iv_back);
        community_detail_iv_collect = (ImageView) findViewById(R.id.community_detail_iv_collect);
        community_detail_tv_title = (TextView) findViewById(R.id.community_detail_tv_title);
        community_center_refresh = (RefreshLayout) findViewById(R.id.community_center_refresh);
        community_detail_recycler = (QRecyclerView) findViewById(R.id.community_detail_recycler);
        community_detail_recycler.setLayoutManager(new LinearLayoutManager(this));
        View headerView = View.inflate(this, R.layout.view_header_community_center, null);
        community_center_tag = (TagsView) headerView.findViewById(R.id.community_center_tag);
        // The tag row starts hidden, and this class does not change its visibility anywhere else.
        community_center_tag.setVisibility(View.GONE);
        circle_center_tv_bg = (ImageView) headerView.findViewById(R.id.circle_center_tv_bg);
        community_center_number = (TextView) headerView.findViewById(R.id.community_center_number);
        community_detail_recycler.addHeaderView(headerView);
        community_detail_iv_back.setOnClickListener(this);
        community_detail_iv_collect.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        // qid has to be read before autoRefresh, because the list request sends it.
        qid = getIntent().getStringExtra("qid");
        community_detail_recycler.setLoadingListener(this);
        community_detail_recycler.setAdapter(new DongTaiAdapter());
        community_center_refresh.setOnRefreshListener(this);
        community_center_refresh.autoRefresh();
    }

    @Override
    public void onRefresh() {
        page = 0;
        getDongTaiList();
    }

    @Override
    public void onLoadMore() {
        getDongTaiList();
    }

    public void setCircleInfo() {
        // Any failure while filling the header, such as a missing detail, a null tag string or a
        // null is_focus, is logged and closes the activity with a toast. Tags split on single
        // spaces, so "run  swim" with two spaces yields "run", an empty tag, then "swim".
        try {
            ImageUtils.loadServerImage(circle_center_tv_bg, body.detail.pic);
            List<String> tags = new ArrayList<>();
            Collections.addAll(tags, body.detail.tag.split(" "));
            community_center_tag.setTags(tags, 16);
            // Concatenating with "" turns a number or a null into text, so a null title shows as
            // "null" instead of throwing.
            community_center_number.setText("" + body.detail.focus);
            community_detail_tv_title.setText("" + body.detail.title);
            community_detail_iv_collect.setSelected(body.detail.is_focus.equals("1"));
        } catch (Exception e) {
            QLog.Log_E(e.getMessage());
            showToast("没有查询到该圈子,请稍后再试!");
            finish();
        }
    }

    public void focusQZone() {
        APIClient.Request(APIClient.create().focusQZone(SPManager.getSession(),qid), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                // The server message is shown either way; the icon ends up selected after code 1
                // and unselected after any other code.
                showToast(msg);
                if (code == 1) {
                    community_detail_iv_collect.setSelected(true);
                } else {
                    community_detail_iv_collect.setSelected(false);
                }
            }
        });
    }

    public void getDongTaiList() {
        // A reply whose requested page differs from the current page is discarded. For example, a
        // page-2 load-more that returns after a refresh has reset page to 0 is dropped, and the
        // newer request stops the indicator.
        final int requestPage = page;
        APIClient.Request(APIClient.create().getOfficialDongTai(SPManager.getSession(),qid, page), new NetResponseListener<OfficialBody>() {
            @Override
            public void onResponse(int code, String msg, OfficialBody data) {
                if (requestPage != page) {
                    return;
                }
                community_center_refresh.setRefreshing(false);
                if (code == 1) {
                    // Page 0 replaces the whole body, header details included; later pages only
                    // append posts, which needs body.list to be non-null after page 0.
                    if (page == 0) {
                        body = data;
                        setCircleInfo();
                    } else {
                        body.list.addAll(data.list);
                    }
                    // An error code keeps page, so the next load-more repeats the same page.
                    page++;
                } else {
                    showToast(msg);
                }
                // body is still null if the first reply fails, which is why the count falls back
                // to 0.
                community_detail_recycler.loadComplete(page, body != null && body.list != null ? body.list.size() : 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.community_detail_iv_back:
                finish();
                break;
            case R.id.community_detail_iv_collect:
                // TextUtils.isEmpty treats both a null and an empty session as logged out, so
                // login opens instead of a follow request.
                if (TextUtils.isEmpty(SPManager.getSession())) {
                    LoginActivity.launchLogin(this);
                } else {
                    focusQZone();
                }
                break;
        }
    }

    /**
     * Rows are bound straight from the activity's body field, so the count and contents follow
     * whatever getDongTaiList last stored there.
     */
    private class DongTaiAdapter extends RecyclerView.Adapter<DongTaiAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(OfficialCenterActivity.this, R.layout.recycler_official_item, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Declared final so the click listener can hand this row's post to the detail screen.
            final OfficialDongTai dongTai = body.list.get(position);

            // Rows with null content skip the picture and texts and only get the click handler.
            if (dongTai.content != null) {
                ImageUtils.loadServerImage(holder.official_riv_pic, dongTai.content.msgpics);
                holder.official_tv_title.setText(dongTai.content.msgtext);
                holder.official_tv_intro.setText(dongTai.content.msgintro);
            }
            holder.official_prl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OfficialDetailActivity.launchDetail(OfficialCenterActivity.this,qid,dongTai);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until a page-0 reply has set body with a list.
            return body != null && body.list != null ? body.list.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            PercentRelativeLayout official_prl_layout;
            ImageView official_riv_pic;
            TextView official_tv_title, official_tv_intro;

            public ViewHolder(View itemView) {
                super(itemView);
                official_prl_layout = (PercentRelativeLayout) itemView.findViewById(R.id.official_prl_layout);
                official_riv_pic = (ImageView) itemView.findViewById(R.id.official_riv_pic);
                official_tv_title = (TextView) itemView.findViewById(R.id.official_tv_title);
                official_tv_intro = (TextView) itemView.findViewById(R.id.official_tv_intro);
            }
        }
    }
}
