/*
 * Shows one broadcast, identified by the "id" extra, as a web page in a list header, with its
 * paged comment list beneath it and a reply box with an emoji panel. The views are found in
 * initView and then wired in setDataUp, which loads the page and requests the first comment page.
 * getBoBaoComment fills broadCommentBody through the shared page counter, and DongTaiAdapter draws
 * from that body. Posting goes through replyBoBao and then reloads from page zero. The reply
 * button in each row sets toComment and prefills an "@nickname " tag, which the send handler reads
 * back to choose between a reply and a top-level comment.
 */
package com.velreren.yangmei.AppCode.Competition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Center.PersonCenter.CenterActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.BroadCommentBody;
import com.velreren.yangmei.BeanBody.Inner.BroadChild;
import com.velreren.yangmei.BeanBody.Inner.BroadComment;
import com.velreren.yangmei.CustomView.Dialog.ShareDialog;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.YmWebView;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.List;

/**
 * 播报的评论
 */
public class MatchCastDetailActivity extends BaseActivity implements View.OnClickListener, QRecyclerView.LoadMoreListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconGridFragment.OnEmojiconClickedListener {


    private ImageView match_announce_detail_back;
    private ImageView common_iv_share;
    private EmojiconEditText community_detail_et_input;
    private ImageView detail_emoji_show;
    private FrameLayout detail_emojicon;
    private TextView community_detail_tv_send;
    private TextView case_detail_tv_alls;
    private QRecyclerView case_detail_recycler;
    private YmWebView match_cast_wv;

    /**
     * Response body for page zero. Later pages are appended to its list, and both adapters read
     * from it. It stays null until the first page arrives.
     */
    private BroadCommentBody broadCommentBody;
    /**
     * Index of the next comment page to request. It goes up by one only after a successful
     * response, and replyBoBao resets it to zero to reload from the start.
     */
    private int page = 0;
    /**
     * Comment the user is replying to, set by a row's reply button. A null value means a top-level
     * comment, and its id becomes the floor id sent with the post.
     */
    private BroadComment toComment;

    /**
     * Passes the broadcast id and title as extras. FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context start the screen.
     */
    public static void goMatchCastDetail(Context context, String id, String title) {
        Intent intent = new Intent(context, MatchCastDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_cast_detail);


    }

    @Override
    public void initView() {
        community_detail_et_input = findViewById(R.id.community_detail_et_input);
        match_announce_detail_back = findViewById(R.id.match_cast_detail_back);
        detail_emoji_show = findViewById(R.id.detail_emoji_show);
        detail_emojicon = findViewById(R.id.detail_emojicon);
        community_detail_tv_send = findViewById(R.id.community_detail_tv_send);
        common_iv_share = findViewById(R.id.common_iv_share);
        case_detail_recycler = findViewById(R.id.case_detail_recycler);
        // The layout manager is set here because initHeaderView, which runs next, adds a header
        // and an adapter to this same list.
        case_detail_recycler.setLayoutManager(new LinearLayoutManager(this));

        initHeaderView();

        //表情
        if (getSupportFragmentManager().findFragmentById(R.id.detail_emojicon) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.detail_emojicon, EmojiconsFragment.newInstance(false)).commit();

    }

    /**
     * Inflates the header holding the comment count and the web view, attaches it to the list,
     * then installs the comment adapter and this activity as the load-more listener.
     */
    public void initHeaderView() {
        View view = View.inflate(this, R.layout.view_header_cast, null);
        case_detail_tv_alls = view.findViewById(R.id.case_detail_tv_alls);
        match_cast_wv = view.findViewById(R.id.match_cast_wv);

        case_detail_recycler.addHeaderView(view);
        case_detail_recycler.setNestedScrollingEnabled(false);

        case_detail_recycler.setAdapter(new DongTaiAdapter());
        case_detail_recycler.setLoadingListener(this);

    }

    @Override
    public void setDataUp() {
        // Relies on initView having already found every view used here, including the header's web
        // view.
        match_announce_detail_back.setOnClickListener(this);
        common_iv_share.setOnClickListener(this);
        detail_emoji_show.setOnClickListener(this);
        community_detail_et_input.setOnClickListener(this);
        community_detail_tv_send.setOnClickListener(this);

        // Loads the broadcast's web content for the id extra. The share button later reuses this
        // view's URL.
        match_cast_wv.loadYmUrl(1,getIntent().getStringExtra("id"));

        // Requests page zero, because page starts at 0.
        getBoBaoComment();
    }

    @Override
    public void onBackPressed() {
        // While the emoji panel is open, the first back press only closes it and leaves the
        // activity open.
        if (detail_emoji_show.isSelected()) {
            detail_emoji_show.setSelected(false);
            detail_emojicon.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    /**
     * 获取播报评论列表
     */
    public void getBoBaoComment() {
        // Captures the page being requested so a late response can be told apart. Example: a page
        // 2 request is in flight, then a post resets page to 0; when the page 2 reply arrives, 2
        // != 0, so it is dropped instead of being appended to the fresh list.
        final int requestPage = page;
        APIClient.Request(APIClient.create().getBoBaoComment(getIntent().getStringExtra("id"), page),
                new NetResponseListener<BroadCommentBody>() {
                    @Override
                    public void onResponse(int code, String msg, BroadCommentBody data) {
                        if (requestPage != page)
                            return;
                        if (code == 1) {
                            // Page zero replaces the whole body and sets the header count, while
                            // later pages are appended. Page only advances after a success, so
                            // broadCommentBody is set before any append.
                            if (page == 0) {
                                broadCommentBody = data;
                                case_detail_tv_alls.setText("评论(" + data.count + ")");
                            } else
                                broadCommentBody.list.addAll(data.list);
                            page++;
                        } else
                            showToast(msg);
                        // Runs on failure as well, so the list always learns the loading attempt
                        // ended. It receives a size of 0 while nothing has loaded yet.
                        case_detail_recycler.loadComplete(page, broadCommentBody == null ? 0 : broadCommentBody.list.size());
                    }
                });
    }

    /**
     * 提交评论
     */
    public void replyBoBao(String content, String itemType) {
        // "0" marks a top-level comment. With a target, its id is sent instead, and itemType ("1"
        // or "2") is chosen by the send handler.
        String floor_id = "0";
        if (toComment != null)
            floor_id = toComment.id;

        APIClient.Request(APIClient.create().submitReview(SPManager.getSession(), getIntent().getStringExtra("id"), "" + floor_id, itemType, content),
                new NetResponseListener<String>() {
                    @Override
                    public void onResponse(int code, String msg, String data) {
                        // After a successful post the input is cleared, the keyboard hidden, and
                        // the list reloaded from page zero so the new comment shows.
                        if (code == 1) {
                            showToast("评论成功!");
                            CommonUtils.keyBoardCancle(MatchCastDetailActivity.this);
                            community_detail_et_input.setText("");
                            page = 0;
                            getBoBaoComment();
                        } else
                            showToast(msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.match_cast_detail_back:
                finish();
                break;
            case R.id.common_iv_share://分享
                ShareDialog share = new ShareDialog(this);
                share.showShare(this, getIntent().getStringExtra("title"), match_cast_wv.getWebUrl());
                break;
            case R.id.community_detail_et_input:
                detail_emojicon.setVisibility(View.GONE);
                detail_emoji_show.setSelected(false);
                break;
            case R.id.detail_emoji_show:
                // The emoji button toggles the panel. Opening it hides the keyboard first and
                // shows the panel 50 ms later, so the panel appears after the keyboard has started
                // closing.
                if (detail_emoji_show.isSelected()) {
                    detail_emojicon.setVisibility(View.GONE);
                    detail_emoji_show.setSelected(false);
                } else {
                    detail_emoji_show.setSelected(true);
                    CommonUtils.keyBoardCancle(this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            detail_emojicon.setVisibility(View.VISIBLE);
                        }
                    }, 50);
                }
                break;
            case R.id.community_detail_tv_send:

                // The text is trimmed, so a bare "@name " tag becomes "@name". That no longer
                // matches the tag prefix below and is sent as a top-level comment.
                String content = community_detail_et_input.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("还没有输入文字!");
                } else {
                    // A reply is sent only while the text still begins with the tag. The cut skips
                    // the nickname plus the "@" and the space: for nickname "Ann" and "@Ann hi",
                    // substring(5) gives "hi", sent as type "2". Otherwise the target is dropped
                    // and the text goes out as type "1".
                    if (toComment != null && content.startsWith("@" + toComment.nickname + " ")) {
                        content = content.substring(toComment.nickname.length() + 2, content.length());
                        replyBoBao(content, "2");
                    } else {
                        toComment = null;
                        replyBoBao(content, "1");
                    }
                }
                break;
        }
    }

    /**
     * Requests the page now stored in page, which is one past the last loaded page.
     */
    @Override
    public void onLoadMore() {
        getBoBaoComment();
    }

    /**
     * 评论列表显示
     */
    private class DongTaiAdapter extends RecyclerView.Adapter<DongTaiAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(MatchCastDetailActivity.this, R.layout.recycler_reply, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Rows come straight from the shared body's list. getItemCount keeps positions inside
            // that list's size.
            final BroadComment comment = broadCommentBody.list.get(position);
            ImageUtils.loadUserHead(holder.dongtai_riv_head, comment.header_pic);
            holder.near_tv_time.setText(CommonUtils.getAddTime(comment.time));
            holder.dongtai_tv_content.setText(EaseSmileUtils.getSmiledText(MatchCastDetailActivity.this, comment.content));
            holder.near_tv_name.setText(comment.nickname);

            // Each bind builds a new nested adapter over this comment's child replies. A null
            // child list shows no replies.
            holder.reply_recycler_reply.setAdapter(new ReplyAdapter(comment.child));
            holder.near_tv_replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks this comment as the reply target and prefills "@nickname " with the
                    // cursor at the end. It also closes the emoji panel, since the keyboard is
                    // opened.
                    toComment = comment;
                    String tags = "@" + comment.nickname + " ";
                    community_detail_et_input.setText(tags);
                    community_detail_et_input.setSelection(tags.length());
                    community_detail_et_input.requestFocus();
                    CommonUtils.keyBoardShow(community_detail_et_input);
                    detail_emoji_show.setSelected(false);
                    detail_emojicon.setVisibility(View.GONE);
                }
            });
            holder.dongtai_riv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only authors whose user_type is "1" open a personal center page. Tapping any
                    // other author's avatar does nothing.
                    if (comment.user_type.equals("1"))
                        CenterActivity.launchCenter(MatchCastDetailActivity.this, comment.user_id);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Shows no rows until the first page has loaded or while the list is null.
            return broadCommentBody == null || broadCommentBody.list == null ? 0 : broadCommentBody.list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RecyclerView reply_recycler_reply;
            RoundedImageView dongtai_riv_head;
            TextView near_tv_name;
            TextView near_tv_time;
            TextView near_tv_replay;
            EmojiconTextView dongtai_tv_content;

            public ViewHolder(View itemView) {
                super(itemView);
                reply_recycler_reply = itemView.findViewById(R.id.reply_recycler_reply);
                reply_recycler_reply.setLayoutManager(new LinearLayoutManager(MatchCastDetailActivity.this));
                dongtai_riv_head = itemView.findViewById(R.id.dongtai_riv_head);
                near_tv_name = itemView.findViewById(R.id.near_tv_name);
                near_tv_time = itemView.findViewById(R.id.near_tv_time);
                dongtai_tv_content = itemView.findViewById(R.id.dongtai_tv_content);
                // Emoji in comment text are drawn by the emojicon library rather than the system
                // font. The same setting is applied to nested replies.
                dongtai_tv_content.setUseSystemDefault(false);
                near_tv_replay = itemView.findViewById(R.id.near_tv_replay);
            }
        }
    }

    /**
     * 回复回复界面显示的列表
     */
    private class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ViewHolder> {

        /**
         * List from the parent comment, held by reference. It may be null, which getItemCount
         * treats as empty.
         */
        private List<BroadChild> broadChildList;

        public ReplyAdapter(List<BroadChild> imgs) {
            broadChildList = imgs;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(MatchCastDetailActivity.this, R.layout.recycler_reply_reply, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BroadChild broadChild = broadChildList.get(position);
            holder.reply_tv_time.setText(CommonUtils.getAddTime(broadChild.time));
            // Reply content is parsed as HTML first, then smiley codes in the result are turned
            // into images.
            holder.reply_tv_content.setText(EaseSmileUtils.getSmiledText(MatchCastDetailActivity.this, Html.fromHtml(broadChild.getContent())));
        }

        @Override
        public int getItemCount() {
            return broadChildList == null ? 0 : broadChildList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView reply_tv_time;
            public EmojiconTextView reply_tv_content;

            public ViewHolder(View itemView) {
                super(itemView);
                reply_tv_time = itemView.findViewById(R.id.reply_tv_time);
                reply_tv_content = itemView.findViewById(R.id.reply_tv_content);
                reply_tv_content.setUseSystemDefault(false);
            }
        }
    }

    /**
     * 删除
     */
    @Override
    public void onEmojiconBackspaceClicked(View view) {
        // Deletes from the comment input through the emoji library's backspace helper.
        EmojiconsFragment.backspace(community_detail_et_input);
    }

    /**
     * 点击事件
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the picked emoji into the comment input.
        EmojiconsFragment.input(community_detail_et_input, emojicon);
    }

}
