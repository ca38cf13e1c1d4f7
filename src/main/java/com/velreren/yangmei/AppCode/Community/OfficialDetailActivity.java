/*
 * Shows one official post as a web page header above a paged list of comments, each with its own
 * nested replies, and lets the user comment on the post or reply to a comment using text and an
 * emoji panel. launchDetail passes the post and a qid through the Intent. initView binds the views
 * and builds the header and adapter, and setDataUp then reads the post, loads the web page and
 * starts a refresh. Each response from getDongtaiReply either replaces or extends the shared
 * allReplyBody, and both adapters render from it. The send button uses toReplay and the "@name "
 * prefix in the input to choose between replying to a comment and commenting on the post.
 */
package com.velreren.yangmei.AppCode.Community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Center.PersonCenter.CenterActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.AllReplyBody;
import com.velreren.yangmei.BeanBody.Body.ReplyBody;
import com.velreren.yangmei.BeanBody.Inner.ContentInner;
import com.velreren.yangmei.BeanBody.Inner.OfficialDongTai;
import com.velreren.yangmei.CustomView.Dialog.ShareDialog;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.CustomView.YmWebView;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles view clicks, paging, pull-to-refresh and both emoji fragment callbacks itself, so every
 * listener registered below is this activity.
 */
public class OfficialDetailActivity extends BaseActivity implements View.OnClickListener, QRecyclerView.LoadMoreListener
        , SwipeRefreshLayout.OnRefreshListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconGridFragment.OnEmojiconClickedListener {

    private ImageView competition_detail_iv_back;
    private YmWebView competition_detail_wv; //赛事直播
    private QRecyclerView official_detail_recycler;
    private ImageView common_iv_share;
    private FrameLayout emoji_frame;
    private ImageView detail_emoji_show;
    private TextView community_detail_tv_send;
    private TextView case_detail_tv_alls;
    private RefreshLayout official_detail_refresh;
    private EditText community_detail_et_input;

    /**
     * Index of the next comment page to request. onRefresh resets it to 0, and it only advances
     * after a successful response.
     */
    private int page = 0;
    /**
     * Post read from the Intent in setDataUp; its id selects both the web page and the comment
     * list.
     */
    private OfficialDongTai dongtai;
    /**
     * Null until the first successful page-0 response; DongTaiAdapter reads its comments list for
     * both count and binding.
     */
    private AllReplyBody allReplyBody;
    /**
     * Comment whose reply button was tapped last. It stays set after sending, so the prefix check
     * in onClick alone decides whether a later message is a reply.
     */
    private ReplyBody toReplay;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. The post is read back
     * with getSerializableExtra, and qid is sent with every reply request.
     */
    public static void launchDetail(Context context, String qid, OfficialDongTai dongtai) {
        Intent intent = new Intent(context, OfficialDetailActivity.class);
        intent.putExtra("dongtai", dongtai);
        intent.putExtra("qid", qid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_detail);
    }

    @Override
    public void initView() {
        competition_detail_iv_back = (ImageView) findViewById(R.id.competition_detail_iv_back);
        community_detail_et_input = (EditText) findViewById(R.id.community_detail_et_input);
        detail_emoji_show = (ImageView) findViewById(R.id.detail_emoji_show);
        emoji_frame = (FrameLayout) findViewById(R.id.emoji_frame);
        community_detail_tv_send = (TextView) findViewById(R.id.community_detail_tv_send);
        common_iv_share = (ImageView) findViewById(R.id.common_iv_share);
        official_detail_refresh = (RefreshLayout) findViewById(R.id.official_detail_refresh);
        official_detail_recycler = (QRecyclerView) findViewById(R.id.official_detail_recycler);
        official_detail_recycler.setLayoutManager(new LinearLayoutManager(this));

        // Runs after the layout manager is set because initHeaderView also attaches the adapter
        // and the load-more listener.
        initHeaderView();
        // 设置emoji
        getSupportFragmentManager().beginTransaction().replace(R.id.emoji_frame, EmojiconsFragment.newInstance(false)).commit();
    }

    public void initHeaderView(){
        // The header carries the web view and the comment count label, and it scrolls with the
        // comments as the list's first row.
        View view = View.inflate(this,R.layout.view_header_cast,null);
        case_detail_tv_alls = (TextView) view.findViewById(R.id.case_detail_tv_alls);
        competition_detail_wv = (YmWebView) view.findViewById(R.id.match_cast_wv);
        official_detail_recycler.addHeaderView(view);
        // 设置不支持滚动
        official_detail_recycler.setNestedScrollingEnabled(false);
        // 设置adapter
        official_detail_recycler.setAdapter(new DongTaiAdapter());
        // 设置底部监听
        official_detail_recycler.setLoadingListener(this);
    }

    @Override
    public void setDataUp() {
        // Every later use of dongtai (web page, comment requests, sharing) depends on this extra
        // being present.
        dongtai = (OfficialDongTai) getIntent().getSerializableExtra("dongtai");
        competition_detail_iv_back.setOnClickListener(this);
        common_iv_share.setOnClickListener(this);
        community_detail_tv_send.setOnClickListener(this);
        official_detail_refresh.setOnRefreshListener(this);
        detail_emoji_show.setOnClickListener(this);
        community_detail_et_input.setOnClickListener(this);
        // 填充赛事直播
        competition_detail_wv.loadYmUrl(4, dongtai.id);

        // Loading page 0 is left to this refresh; nothing else here calls getDongtaiReply until
        // the user pulls or scrolls.
        official_detail_refresh.autoRefresh();
    }

    @Override
    public void onBackPressed() {
        // The selected state of the emoji button doubles as the "panel open" flag, so the first
        // back press only closes the panel.
        if (detail_emoji_show.isSelected()) {
            detail_emoji_show.setSelected(false);
            emoji_frame.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.competition_detail_iv_back:
                finish();
                break;
            case R.id.common_iv_share:
                ShareDialog share = new ShareDialog(this);
                // Shares the post text together with the URL the web view currently holds.
                share.showShare(this,dongtai.content.msgtext,competition_detail_wv.getWebUrl());
                break;
            case R.id.community_detail_et_input:
                // 输入框监听，取消emoji
                emoji_frame.setVisibility(View.GONE);
                // Tapping the input closes the emoji panel so it does not sit under the keyboard.
                detail_emoji_show.setSelected(false);
                break;
            case R.id.detail_emoji_show:
                if (detail_emoji_show.isSelected()) {
                    // 应该隐藏
                    emoji_frame.setVisibility(View.GONE);
                    detail_emoji_show.setSelected(false);
                } else {
                    detail_emoji_show.setSelected(true);
                    // The keyboard is dismissed first; the 50 ms delay lets that start before the
                    // panel becomes visible.
                    CommonUtils.keyBoardCancle(this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emoji_frame.setVisibility(View.VISIBLE);
                        }
                    }, 50);
                }
                break;
            case R.id.community_detail_tv_send:
                // 发送出去
                String content = community_detail_et_input.getText().toString().trim();
                // Content is trimmed first, so input made only of spaces counts as empty.
                if (TextUtils.isEmpty(content)) {
                    showToast("还没有输入文字!");
                } else {
                    // 发送出去
                    if (toReplay != null && content.startsWith("@" + toReplay.fromname + " ")) {
                        // 回复了评论
                        content = content.substring(toReplay.fromname.length() + 2, content.length());
                        // The removed prefix "@" + name + " " is name length + 2 characters, e.g.
                        // name "Li" and input "@Li hello" gives substring(4) = "hello". If the
                        // user deleted the tag, the text goes to sendReply as a comment on the
                        // post instead.
                        replyReply(content, toReplay.fromuserid, toReplay.messageid);
                    } else {
                        // 回复动态
                        sendReply(content);
                    }
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the current page without resetting it, so the response is appended.
        getDongtaiReply();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next response replace allReplyBody instead of appending to it.
        page = 0;
        getDongtaiReply();
    }

    /**
     *  获取动态评论
     */
    public void getDongtaiReply() {
        APIClient.Request(APIClient.create().getDongTaiReply(dongtai.id, page), new NetResponseListener<AllReplyBody>() {
            @Override
            public void onResponse(int code, String msg, AllReplyBody data) {
                // Stops the spinner whatever the result code.
                official_detail_refresh.setRefreshing(false);
                if (code == 1) {
                    // Only page 0 replaces the whole body and updates the count label; later pages
                    // only add to the existing comments list.
                    if (page == 0) {
                        allReplyBody = data;
                        case_detail_tv_alls.setText("评论(" + data.reply_num + ")");
                    } else {
                        // 插入新的
                        allReplyBody.comments.addAll(data.comments);
                    }
                    // Advances only on success, so a failed load retries the same page next time.
                    page++;
                } else {
                    showToast(msg);
                }
                // The count falls back to 0 while no page has loaded yet.
                official_detail_recycler.loadComplete(page,
                        allReplyBody == null || allReplyBody.comments == null ? 0 : allReplyBody.comments.size());
            }
        });
    }

    /**
     * 分割之后的
     *
     * @param content
     */
    private void replyReply(String content, String toUid, String msgId) {
        // Sends a child reply aimed at the given user and message. On success the reply is added
        // locally rather than reloaded, and toReplay is read when the response arrives, so the
        // entry goes under whichever comment is selected at that moment.
        APIClient.Request(APIClient.create().replyComment(SPManager.getSession(), "4", getIntent().getStringExtra("qid"), content, toUid, msgId),
                new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int code, String msg, String data) {
                        if (code == 1) {
                            community_detail_et_input.setText("");
                            CommonUtils.keyBoardCancle(OfficialDetailActivity.this);
                            // 插入一条评论
                            ReplyBody temp = new ReplyBody();
                            temp.fromname = SPManager.getUserNick();
                            temp.toname = toReplay.fromname;
                            temp.time = System.currentTimeMillis() / 1000;
                            ContentInner tempCon = new ContentInner();
                            tempCon.msgtext = content;
                            temp.content = tempCon;
                            // A comment with no replies yet may have a null child list, so one is
                            // created before the first add.
                            if (toReplay.childreplys == null) {
                                toReplay.childreplys = new ArrayList<ReplyBody>();
                            }
                            toReplay.childreplys.add(temp);
                            // Rebinding recreates the nested ReplyAdapter, which picks up the new
                            // child entry.
                            official_detail_recycler.notifyData();
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    /**
     * 回复动态
     *
     * @param content
     */
    private void sendReply(String content) {
        // A top-level comment sends "0" as the target user and the post id as the message id. On
        // success the list reloads from page 0, so the new comment comes back from the server.
        APIClient.Request(APIClient.create().replyComment(SPManager.getSession(), "4", getIntent().getStringExtra("qid"), content, "0", dongtai.id),
                new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int code, String msg, String data) {
                        if (code == 1) {
                            showToast("评论成功!");
                            community_detail_et_input.setText("");
                            CommonUtils.keyBoardCancle(OfficialDetailActivity.this);
                            official_detail_refresh.autoRefresh();
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Backspace and emoji taps from the emoji fragment both act on the comment input.
        EmojiconsFragment.backspace(community_detail_et_input);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(community_detail_et_input, emojicon);
    }

    /**
     * 大适配器
     */
    private class DongTaiAdapter extends RecyclerView.Adapter<DongTaiAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(OfficialDetailActivity.this, R.layout.recycler_reply, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Only reached when getItemCount is above zero, which requires allReplyBody and its
            // comments to be non-null.
            final ReplyBody replyBody = allReplyBody.comments.get(position);
            ImageUtils.loadUserHead(holder.dongtai_riv_head, replyBody.fromavatar);
            holder.near_tv_name.setText(replyBody.fromname);
            // 设置表情
            holder.dongtai_tv_content.setText(EaseSmileUtils.getSmiledText(OfficialDetailActivity.this, replyBody.content.msgtext));
            holder.near_tv_time.setText(CommonUtils.getAddTime(replyBody.time));

            // 设置回复
            holder.reply_recycler_reply.setAdapter(new ReplyAdapter(replyBody.childreplys));

            // 设置点击回复监听
            holder.near_tv_replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers the target and writes the exact "@name " tag that onClick later
                    // checks for, then puts the cursor after it and swaps the emoji panel for the
                    // keyboard.
                    toReplay = replyBody;
                    // 输入内容----
                    String tags = "@" + replyBody.fromname + " ";
                    community_detail_et_input.setText(tags);
                    // 让光标移动到最后
                    community_detail_et_input.setSelection(tags.length());
                    community_detail_et_input.requestFocus();
                    CommonUtils.keyBoardShow(community_detail_et_input);
                    detail_emoji_show.setSelected(false);
                    emoji_frame.setVisibility(View.GONE);
                }
            });

            holder.dongtai_riv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile opens only when the comment has a non-empty fromutype.
                    if (!TextUtils.isEmpty(replyBody.fromutype)) {
                        // 不为空,才能进入
                        CenterActivity.launchCenter(OfficialDetailActivity.this, replyBody.fromuserid);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return allReplyBody == null || allReplyBody.comments == null ? 0 : allReplyBody.comments.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView near_tv_name, near_tv_time;
            TextView near_tv_replay;
            RoundedImageView dongtai_riv_head;
            EmojiconTextView dongtai_tv_content;
            RecyclerView reply_recycler_reply;

            public ViewHolder(View itemView) {
                super(itemView);
                reply_recycler_reply = (RecyclerView) itemView.findViewById(R.id.reply_recycler_reply);
                // Each nested reply list gets its own layout manager once, when the holder is
                // created.
                reply_recycler_reply.setLayoutManager(new LinearLayoutManager(OfficialDetailActivity.this));
                dongtai_riv_head = (RoundedImageView) itemView.findViewById(R.id.dongtai_riv_head);
                near_tv_name = (TextView) itemView.findViewById(R.id.near_tv_name);
                near_tv_time = (TextView) itemView.findViewById(R.id.near_tv_time);
                dongtai_tv_content = (EmojiconTextView) itemView.findViewById(R.id.dongtai_tv_content);
                // Lets the emoji library draw emoji itself instead of leaving them to the system
                // font.
                dongtai_tv_content.setUseSystemDefault(false);
                near_tv_replay = (TextView) itemView.findViewById(R.id.near_tv_replay);
            }
        }
    }

    /**
     * 回复的适配器
     */
    private class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ViewHolder> {

        /**
         * May be null; getItemCount then reports zero rows.
         */
        private List<ReplyBody> replyList;

        public ReplyAdapter(List<ReplyBody> imgs) {
            this.replyList = imgs;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(OfficialDetailActivity.this, R.layout.recycler_reply_reply, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ReplyBody reply = replyList.get(position);
            holder.reply_tv_time.setText(CommonUtils.getAddTime(reply.time));
            // 填充数据-----
            holder.reply_tv_content.setText(EaseSmileUtils.getSmiledText(OfficialDetailActivity.this, Html.fromHtml(reply.getReplyContent())));
        }

        @Override
        public int getItemCount() {
            return replyList == null ? 0 : replyList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView reply_tv_time;
            public EmojiconTextView reply_tv_content;

            public ViewHolder(View itemView) {
                super(itemView);
                reply_tv_time = (TextView) itemView.findViewById(R.id.reply_tv_time);
                reply_tv_content = (EmojiconTextView) itemView.findViewById(R.id.reply_tv_content);
                reply_tv_content.setUseSystemDefault(false);
            }
        }
    }
}
