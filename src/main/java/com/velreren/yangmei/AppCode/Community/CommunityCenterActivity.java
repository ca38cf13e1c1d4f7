/*
 * Shows one community circle, identified by the "id" extra that launchCommunity puts on the
 * intent: a header with the circle's picture, tags, follower count and title, then a paged list of
 * posts with up to three thumbnails each. setDataUp attaches the adapter and the listeners, starts
 * the refresh indicator and asks getQuanziById for the circle details, which setCircleInfo then
 * puts on screen. Post pages come from getDongTaiList, which onRefresh and onLoadMore drive. The
 * shared fields page and dongTaiBodyList tie the fetch to the adapter, which reads the list
 * directly. circleInner is filled only by a successful getQuanziById, and both the header and
 * delCircle read it.
 */
package com.velreren.yangmei.AppCode.Community;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Center.PersonCenter.CenterActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.DongTaiBody;
import com.velreren.yangmei.BeanBody.Inner.CircleInner;
import com.velreren.yangmei.BeanBody.Inner.ContentInner;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.CustomView.TagsView;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.QLog;
import com.belmeria.extra.ImgPreview.PhotoActivity;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommunityCenterActivity extends BaseActivity implements View.OnClickListener, QRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView community_detail_iv_back;
    private ImageView community_detail_iv_collect;
    private QRecyclerView community_detail_recycler;
    private TagsView community_center_tag;
    private ImageView circle_center_tv_bg;
    private ImageView community_detail_iv_del;
    private TextView community_center_number;
    private RefreshLayout community_center_refresh;
    private TextView community_detail_tv_title;
    /**
     * Index of the next page to request. At 0 the next successful response replaces the list.
     * Otherwise it is appended, and the index goes up only after a success.
     */
    private int page = 0;
    /**
     * Stays null until the first successful page. Both DongTaiAdapter and getDongTaiList treat
     * null as an empty list.
     */
    private List<DongTaiBody> dongTaiBodyList;
    /**
     * Stays null until getQuanziById returns code 1. setCircleInfo and delCircle both dereference
     * it.
     */
    private CircleInner circleInner;

    /**
     * Every request in this screen reads the circle id back from this "id" extra, so a launch
     * without it sends a null id.
     */
    public static void launchCommunity(Context context, String id) {
        Intent intent = new Intent(context, CommunityCenterActivity.class);
        intent.putExtra("id", id);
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
        community_detail_iv_del = (ImageView) findViewById(R.id.community_detail_iv_del);
        community_detail_tv_title = (TextView) findViewById(R.id.community_detail_tv_title);
        community_center_refresh = (RefreshLayout) findViewById(R.id.community_center_refresh);
        community_detail_recycler = (QRecyclerView) findViewById(R.id.community_detail_recycler);
        community_detail_recycler.setLayoutManager(new LinearLayoutManager(this));
        View headerView = View.inflate(this, R.layout.view_header_community_center, null);
        community_center_tag = (TagsView) headerView.findViewById(R.id.community_center_tag);
        circle_center_tv_bg = (ImageView) headerView.findViewById(R.id.circle_center_tv_bg);
        community_center_number = (TextView) headerView.findViewById(R.id.community_center_number);
        // The header holds the circle picture, tags and follower count that setCircleInfo fills
        // later, so these views must be found before that callback runs.
        community_detail_recycler.addHeaderView(headerView);

        community_detail_iv_back.setOnClickListener(this);
        community_detail_iv_collect.setOnClickListener(this);
        community_detail_iv_del.setOnClickListener(this);
    }

    @Override
    public void setDataUp() {
        community_detail_recycler.setLoadingListener(this);
        community_detail_recycler.setAdapter(new DongTaiAdapter());
        // The refresh listener is registered before autoRefresh is called, so a refresh started
        // there can reach onRefresh.
        community_center_refresh.setOnRefreshListener(this);
        community_center_refresh.autoRefresh();
        getQuanziById();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next successful getDongTaiList response replace the list rather
        // than append to it.
        page = 0;
        getDongTaiList();
    }

    @Override
    public void onLoadMore() {
        // page was already advanced by the last success, so this asks for the following page.
        // After a failed load the same page is requested again.
        getDongTaiList();
    }

    public void getQuanziById() {
        APIClient.Request(APIClient.create().getQuanziById(SPManager.getSession(), getIntent().getStringExtra("id")), new NetResponseListener<CircleInner>() {
            @Override
            public void onResponse(int code, String msg, CircleInner data) {
                // Code 1 is the success code that every callback in this screen checks.
                if (code == 1) {
                    circleInner = data;
                    setCircleInfo();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    public void setCircleInfo() {
        try {
            // Any exception in this block ends the screen after a toast, including a null field on
            // the loaded circle such as tag, is_focus or user_id.
            ImageUtils.loadImages(this, circle_center_tv_bg, circleInner.pic, 100, 50);
            List<String> tags = new ArrayList<>();
            // The tag string is split on single spaces, so "art music travel" gives three tags,
            // while a double space adds an empty tag between them.
            Collections.addAll(tags, circleInner.tag.split(" "));
            community_center_tag.setTags(tags, 16);
            community_center_number.setText("" + circleInner.focus);
            community_detail_tv_title.setText("" + circleInner.title);
            // The follow icon shows as selected only when is_focus is exactly "1".
            community_detail_iv_collect.setSelected(circleInner.is_focus.equals("1"));
            // When the stored user id matches the circle's owner, the owner sees the delete icon
            // in place of the follow icon.
            if (circleInner.user_id.equals(SPManager.getUserId())) {
                community_detail_iv_del.setVisibility(View.VISIBLE);
                community_detail_iv_collect.setVisibility(View.GONE);
            } else {
                community_detail_iv_del.setVisibility(View.GONE);
                community_detail_iv_collect.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            QLog.Log_E(e.getMessage());
            showToast("没有查询到该圈子,请稍后再试!");
            finish();
        }


    }

    public void focusQZone() {
        // The circle is the one this screen was opened for, whether or not getQuanziById has
        // answered yet. Success marks the follow icon selected, and any other code clears it.
        APIClient.Request(APIClient.create().focusQZone(SPManager.getSession(), getIntent().getStringExtra("id")), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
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
        APIClient.Request(APIClient.create().getDongTaiList(SPManager.getSession(), getIntent().getStringExtra("id"), page), new NetResponseListener<List<DongTaiBody>>() {
            @Override
            public void onResponse(int code, String msg, List<DongTaiBody> data) {
                // The refresh indicator stops whatever the result, so a failed request never
                // leaves it spinning.
                community_center_refresh.setRefreshing(false);
                if (code == 1) {
                    // At page 0 the list object is replaced by the response, and later pages are
                    // appended to it.
                    if (page == 0) {
                        dongTaiBodyList = data;
                    } else {
                        dongTaiBodyList.addAll(data);
                    }
                    // Example: the first success moves page from 0 to 1, and the next load-more
                    // then requests page 1.
                    page++;
                } else {
                    showToast(msg);
                }
                // loadComplete also runs after a failure, with page unchanged and the current item
                // count, which is 0 while the list is still null.
                community_detail_recycler.loadComplete(page, dongTaiBodyList == null ? 0 : dongTaiBodyList.size());
            }
        });
    }

    public void zanDongTai(String commentsId, final View view, String uid) {
        // Without a stored session the user is sent to login and no request is made.
        if (TextUtils.isEmpty(SPManager.getSession())) {
            LoginActivity.launchLogin(this);
        } else {
            // The arguments passed are the session, "1", the circle id, an empty string, the post
            // author's uid and the post's id. On success the tapped view's selected state flips
            // from whatever it showed before, so one call both sets and clears the mark.
            APIClient.Request(APIClient.create().zanComment(SPManager.getSession(), "1", getIntent().getStringExtra("id"), "", uid, commentsId)
                    , new NetResponseListener<String>() {
                        @Override
                        public void onResponse(int code, String msg, String data) {
                            showToast(msg);
                            if (code == 1) {
                                if (view.isSelected()) {
                                    view.setSelected(false);
                                } else {
                                    view.setSelected(true);
                                }
                            }
                        }
                    });
        }

    }

    /**
     * Asks for confirmation before deleting one post. On success the same object is removed from
     * dongTaiBodyList and the list redraws. On failure the progress dialog closes with no message.
     */
    public void delDongTai(final DongTaiBody dongtai) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定删除该动态?");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog(true, "动态删除中");
                APIClient.Request(APIClient.create().delQzDt(SPManager.getSession(), dongtai.commentid), new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int code, String msg, String data) {
                        showDialog(false, "");
                        if (code == 1) {
                            showToast("删除成功!");
                            // Removal goes by the object bound to the row, not by its position, so
                            // rows shifted by earlier deletions still remove the right post.
                            dongTaiBodyList.remove(dongtai);
                            community_detail_recycler.notifyData();
                        }
                    }
                });
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Asks for confirmation, then deletes the circle by circleInner.qid. That id exists only after
     * getQuanziById has succeeded.
     */
    public void delCircle() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定删除该圈子?");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog(true, "圈子删除中");
                APIClient.Request(APIClient.create().delQZone(SPManager.getSession(), circleInner.qid), new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int code, String msg, String data) {
                        showDialog(false, "");
                        if (code == 1) {
                            showToast("删除成功!");
                            // Once the circle is deleted this screen closes, since it has nothing
                            // left to show.
                            finish();
                        } else {
                            showToast(msg);
                        }
                    }
                });
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.community_detail_iv_back:
                finish();
                break;
            case R.id.community_detail_iv_collect:
                // Following requires a stored session. Without one the user is sent to login
                // instead.
                if (TextUtils.isEmpty(SPManager.getSession())) {
                    LoginActivity.launchLogin(this);
                } else {
                    focusQZone();
                }
                break;
            case R.id.community_detail_iv_del:
                delCircle();
                break;
        }
    }

    /**
     * Binds each post in dongTaiBodyList to a row and wires the row's like, reply, avatar, delete
     * and open actions back to the activity's methods.
     */
    private class DongTaiAdapter extends RecyclerView.Adapter<DongTaiAdapter.ViewHolder> {

        @Override
        public DongTaiAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(CommunityCenterActivity.this, R.layout.recycler_dongtai, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(DongTaiAdapter.ViewHolder holder, int position) {
            // The adapter position indexes dongTaiBodyList directly, and the row count comes from
            // the same list.
            final DongTaiBody body = dongTaiBodyList.get(position);
            ImageUtils.loadUserHead(holder.dongtai_riv_head, body.avatar);
            holder.near_tv_name.setText(body.nick);
            holder.near_tv_time.setText(CommonUtils.getAddTime(body.time));
            holder.dongtai_tv_content.setText(body.content.msgtext);
            holder.recycler_dongtai_pll_zan.setSelected(body.islike.equals("1") ? true : false);
            // The delete icon appears only for the post's own author. An empty uid never matches
            // the stored user id.
            if (!TextUtils.isEmpty(body.uid) && body.uid.equals(SPManager.getUserId())) {
                holder.dongtai_iv_del.setVisibility(View.VISIBLE);
            } else {
                holder.dongtai_iv_del.setVisibility(View.GONE);
            }
            // A new ImgsAdapter is built on every bind, so a recycled row shows the media of the
            // post it now holds.
            holder.dongtai_recycler_pic.setAdapter(new ImgsAdapter(body.content));
            holder.recycler_dongtai_prl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens the post detail with this post and the circle id,
                    // whether or not a session exists.
                    CommunityDetailActivity.launchCommunity(CommunityCenterActivity.this, body, getIntent().getStringExtra("id"));
                }
            });
            holder.recycler_dongtai_pll_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zanDongTai(body.commentid, v, body.uid);
                }
            });
            holder.dongtai_prl_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reply opens the same detail screen, but only for a signed-in user.
                    if (TextUtils.isEmpty(SPManager.getSession())) {
                        LoginActivity.launchLogin(CommunityCenterActivity.this);
                    } else {

                        CommunityDetailActivity.launchCommunity(CommunityCenterActivity.this, body, getIntent().getStringExtra("id"));
                    }
                }
            });
            holder.dongtai_riv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(body.uid)) {
                        showToast("该用户已不存在!");
                    } else {
                        // Only authors whose utype is "1" open a person center. Any other type
                        // ignores the tap.
                        if (body.utype.equals("1")) {
                            CenterActivity.launchCenter(CommunityCenterActivity.this, body.uid);
                        }
                    }
                }
            });
            holder.dongtai_iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delDongTai(body);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dongTaiBodyList == null ? 0 : dongTaiBodyList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            PercentRelativeLayout recycler_dongtai_prl_layout;
            PercentLinearLayout recycler_dongtai_pll_zan;
            PercentLinearLayout dongtai_prl_reply;
            RoundedImageView dongtai_riv_head;
            RecyclerView dongtai_recycler_pic;
            TextView near_tv_name;
            TextView near_tv_time;
            TextView dongtai_tv_content;
            ImageView dongtai_iv_del;

            public ViewHolder(View itemView) {
                super(itemView);
                recycler_dongtai_prl_layout = (PercentRelativeLayout) itemView.findViewById(R.id.recycler_dongtai_prl_layout);
                recycler_dongtai_pll_zan = (PercentLinearLayout) itemView.findViewById(R.id.recycler_dongtai_pll_zan);
                dongtai_prl_reply = (PercentLinearLayout) itemView.findViewById(R.id.dongtai_prl_reply);
                dongtai_riv_head = (RoundedImageView) itemView.findViewById(R.id.dongtai_riv_head);
                dongtai_recycler_pic = (RecyclerView) itemView.findViewById(R.id.dongtai_recycler_pic);
                // The three-column grid matches the three-thumbnail cap in
                // ImgsAdapter.getItemCount, so a post fills at most one row.
                dongtai_recycler_pic.setLayoutManager(new GridLayoutManager(CommunityCenterActivity.this, 3));
                near_tv_name = (TextView) itemView.findViewById(R.id.near_tv_name);
                near_tv_time = (TextView) itemView.findViewById(R.id.near_tv_time);
                dongtai_tv_content = (TextView) itemView.findViewById(R.id.dongtai_tv_content);
                dongtai_iv_del = (ImageView) itemView.findViewById(R.id.dongtai_iv_del);
            }
        }
    }

    /**
     * Shows up to three thumbnails from one post's content. Each thumbnail opens the post's video
     * when msgvideo is set, and the photo viewer otherwise.
     */
    private class ImgsAdapter extends RecyclerView.Adapter<ImgsAdapter.ViewHolder> {
        private ArrayList<String> imgsList;
        private String videoPath;

        public ImgsAdapter(ContentInner contentInner) {
            imgsList = contentInner.getImgs();
            videoPath = contentInner.msgvideo;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(CommunityCenterActivity.this, R.layout.recycler_dongtai_imgs, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            String path = imgsList.get(position);
            ImageUtils.loadServerImage(holder.imgs_riv_pic,path);
            ImageUtils.loadImages(CommunityCenterActivity.this,holder.imgs_riv_pic,path,28,23);
            // When the post has a video, the video mark shows on every thumbnail, not just the
            // first.
            if (!TextUtils.isEmpty(videoPath)) {
                holder.video_iv_tags.setVisibility(View.VISIBLE);
            } else {
                holder.video_iv_tags.setVisibility(View.GONE);
            }
            holder.imgs_riv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A video takes priority over the images. With no video, the viewer gets the
                    // full URL list and the tapped index, so images past the third can still be
                    // reached there.
                    if (!TextUtils.isEmpty(videoPath)) {
                        JCFullScreenActivity.startActivity(CommunityCenterActivity.this, videoPath, JCVideoPlayerStandard.class, "");
                    } else {
                        PhotoActivity.launchPhoto(CommunityCenterActivity.this, ImageUtils.getHttpUrls(imgsList), position);
                    }
                }
            });

        }

        // Shows at most three thumbnails
        @Override
        public int getItemCount() {
            // Example: five images give a count of 3, and two images give a count of 2.
            return imgsList.size() <= 3 ? imgsList.size() : 3;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView imgs_riv_pic;
            ImageView video_iv_tags;

            public ViewHolder(View itemView) {
                super(itemView);
                imgs_riv_pic = (RoundedImageView) itemView.findViewById(R.id.imgs_riv_pic);
                video_iv_tags = (ImageView) itemView.findViewById(R.id.video_iv_tags);
            }
        }
    }

}
