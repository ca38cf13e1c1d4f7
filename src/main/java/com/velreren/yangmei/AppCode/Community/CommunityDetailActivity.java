/*
 * Shows one community post with its image grid, like and tip actions, and a paged list of replies
 * with nested child replies, and lets the user comment on the post or answer a reply. The post
 * arrives as a serialized extra from launchCommunity; setDataUp reads it and fills the header
 * through setDongTaiInfo, which starts the first reply fetch. getAllReply pages through replies
 * with the shared page counter: onRefresh resets it to zero and onLoadMore continues from it,
 * while replySeq drops stale responses. The send button chooses between a top-level comment and an
 * answer to toReplay, which a reply row's reply button sets along with an @name prefix in the
 * input. The emoji panel and the soft keyboard take turns below the input.
 */
package com.velreren.yangmei.AppCode.Community;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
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
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.AllReplyBody;
import com.velreren.yangmei.BeanBody.Body.DongTaiBody;
import com.velreren.yangmei.BeanBody.Body.ReplyBody;
import com.velreren.yangmei.BeanBody.Inner.ContentInner;
import com.velreren.yangmei.CustomView.Refresh.QRecyclerView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.ImgPreview.PhotoActivity;
import com.zhy.android.percent.support.PercentLinearLayout;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区的详情页
 */
public class CommunityDetailActivity extends BaseActivity implements View.OnClickListener, QRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconGridFragment.OnEmojiconClickedListener {

    private ImageView community_detail_iv_back, detail_emoji_show;

    private QRecyclerView community_detail_recycler;
    private RefreshLayout community_detail_refresh;
    private RecyclerView community_detail_recycler_pic;
    private TextView near_tv_name, near_tv_time, community_detail_tv_send, dongtai_tv_content, community_detail_tv_alls;
    private RoundedImageView community_detail_riv_head;
    private PercentLinearLayout community_detail_pll_dashang, recycler_detail_pll_zan;
    private EmojiconEditText community_detail_et_input;
    private FrameLayout emoji_frame;

    /**
     * The post being shown, read from the "dongtai" extra in setDataUp; its uid and commentid
     * address every comment, like and tip request.
     */
    private DongTaiBody body;
    private ReplyBody toReplay;
    /**
     * Backing list for DongTaiAdapter; getAllReply replaces it on page 0 and appends to it on
     * later pages, so the adapter reads the field on every bind rather than keeping its own copy.
     */
    private List<ReplyBody> replyBodys = new ArrayList<>();

    /**
     * Index of the next reply page to request; it advances only after a successful response.
     */
    private int page = 0;

    /**
     * Counts reply requests so that only the latest response is applied.
     */
    private int replySeq = 0;

    /**
     * The post travels as a Serializable extra, and qid is read again by every comment and like
     * request in this activity.
     */
    public static void launchCommunity(Context context, DongTaiBody body, String qid) {
        Intent intent = new Intent(context, CommunityDetailActivity.class);
        intent.putExtra("dongtai", body);
        intent.putExtra("qid", qid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail);
    }

    @Override
    public void initView() {
        community_detail_iv_back = (ImageView) findViewById(R.id.community_detail_iv_back);
        detail_emoji_show = (ImageView) findViewById(R.id.detail_emoji_show);
        emoji_frame = (FrameLayout) findViewById(R.id.emoji_frame);
        community_detail_tv_send = (TextView) findViewById(R.id.community_detail_tv_send);
        community_detail_et_input = (EmojiconEditText) findViewById(R.id.community_detail_et_input);

        community_detail_recycler = (QRecyclerView) findViewById(R.id.community_detail_recycler);
        community_detail_refresh = (RefreshLayout) findViewById(R.id.community_detail_refresh);

        // Replies are a vertical list; the post itself is added as this list's header view below.
        community_detail_recycler.setLayoutManager(new LinearLayoutManager(this));

        View headerView = View.inflate(this, R.layout.view_header_community_detail, null);
        community_detail_pll_dashang = (PercentLinearLayout) headerView.findViewById(R.id.community_detail_pll_dashang);
        recycler_detail_pll_zan = (PercentLinearLayout) headerView.findViewById(R.id.recycler_detail_pll_zan);
        community_detail_riv_head = (RoundedImageView) headerView.findViewById(R.id.community_detail_riv_head);
        near_tv_name = (TextView) headerView.findViewById(R.id.near_tv_name);
        near_tv_time = (TextView) headerView.findViewById(R.id.near_tv_time);
        community_detail_tv_alls = (TextView) headerView.findViewById(R.id.community_detail_tv_alls);

        dongtai_tv_content = (TextView) headerView.findViewById(R.id.dongtai_tv_content);

        community_detail_recycler_pic = (RecyclerView) headerView.findViewById(R.id.community_detail_recycler_pic);

        // Post images are laid out three per row.
        community_detail_recycler_pic.setLayoutManager(new GridLayoutManager(this, 3));
        community_detail_recycler.addHeaderView(headerView);


        community_detail_iv_back.setOnClickListener(this);
        community_detail_pll_dashang.setOnClickListener(this);
        recycler_detail_pll_zan.setOnClickListener(this);
        community_detail_tv_send.setOnClickListener(this);
        detail_emoji_show.setOnClickListener(this);
        // Tapping the input hides the emoji panel so the keyboard can take its place.
        community_detail_et_input.setOnClickListener(this);

        community_detail_refresh.setOnRefreshListener(this);
        community_detail_refresh.setOnRefreshListener(this);
    }

    @Override
    public void setDataUp() {
        community_detail_recycler.setLoadingListener(this);

        // The adapter is attached before the post is read; it takes its rows from replyBodys,
        // which is empty until the first fetch returns.
        community_detail_recycler.setAdapter(new DongTaiAdapter());
        // Must run before setDongTaiInfo, which reads every header field from body.
        body = (DongTaiBody) getIntent().getSerializableExtra("dongtai");
        setDongTaiInfo();

        // Puts the emoji picker into the hidden panel; its clicks come back through
        // onEmojiconClicked and onEmojiconBackspaceClicked.
        getSupportFragmentManager().beginTransaction().replace(R.id.emoji_frame, EmojiconsFragment.newInstance(false)).commit();
    }

    @Override
    public void onBackPressed() {
        // While the emoji panel is open, the first back press closes it instead of leaving the
        // screen.
        if (detail_emoji_show.isSelected()) {
            detail_emoji_show.setSelected(false);
            emoji_frame.setVisibility(View.GONE);
        } else super.onBackPressed();
    }

    public void setDongTaiInfo() {
        // Any exception while filling the header, such as a null body or content when the extra is
        // missing, is treated as a post that no longer exists.
        try {
            ImageUtils.loadUserHead(community_detail_riv_head, body.avatar);
            near_tv_name.setText(body.nick);
            near_tv_time.setText(CommonUtils.getAddTime(body.time));
            dongtai_tv_content.setText(body.content.msgtext);

            community_detail_recycler_pic.setAdapter(new ImgsAdapter(body.content));
            // The like button starts selected only when islike is exactly "1".
            recycler_detail_pll_zan.setSelected(body.islike.equals("1"));
            // Loads the first reply page only after the header has been filled successfully.
            getAllReply();
        } catch (Exception e) {//动态不存在
            showToast("该动态不存在,请重试!");
            finish();
        }
    }

    private void sendReply(String content) {
        // Comments on the post itself, addressed to the post's author and comment id.
        APIClient.Request(APIClient.create().replyComment(SPManager.getSession(), "4", getIntent().getStringExtra("qid"), content, body.uid, body.commentid), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    showToast("评论成功!");
                    community_detail_et_input.setText("");
                    CommonUtils.keyBoardCancle(CommunityDetailActivity.this);
                    // After a successful comment the list is reloaded through the refresh layout
                    // rather than by inserting the new comment locally.
                    community_detail_refresh.autoRefresh();
                } else showToast(msg);
            }
        });
    }

    private void replyReply(final String content, String toUid, String msgId) {
        // Answers a single reply; toUid and msgId come from toReplay in onClick.
        APIClient.Request(APIClient.create().replyComment(SPManager.getSession(), "4", getIntent().getStringExtra("qid"), content, toUid, msgId), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                if (code == 1) {
                    community_detail_et_input.setText("");
                    CommonUtils.keyBoardCancle(CommunityDetailActivity.this);
                    // On success the answer is appended locally to toReplay's child replies
                    // instead of reloading, building a ReplyBody from the current user's nick, the
                    // target's name and the sent text.
                    ReplyBody temp = new ReplyBody();
                    temp.fromname = SPManager.getUserNick();
                    temp.toname = toReplay.fromname;
                    // Stored in seconds, the same unit getAddTime receives from server replies.
                    temp.time = System.currentTimeMillis() / 1000;
                    ContentInner tempCon = new ContentInner();
                    tempCon.msgtext = content;
                    temp.content = tempCon;
                    // A reply with no answers yet may have a null child list, so one is created
                    // before adding.
                    if (toReplay.childreplys == null) toReplay.childreplys = new ArrayList<>();
                    toReplay.childreplys.add(temp);
                    community_detail_recycler.notifyData();
                } else showToast(msg);
            }
        });
    }

    private void getAllReply() {
        // Each call takes a new sequence number; a response whose number is no longer current is
        // ignored. For example, a refresh sends seq 1 and a load-more then sends seq 2, so the
        // late answer to seq 1 is dropped.
        final int seq = ++replySeq;
        APIClient.Request(APIClient.create().getDongTaiReply(body.commentid, page), new NetResponseListener<AllReplyBody>() {
            @Override
            public void onResponse(int code, String msg, AllReplyBody data) {
                if (seq != replySeq) return;
                community_detail_refresh.setRefreshing(false);
                if (code == 1) {
                    // Page 0 replaces the whole list and updates the reply count in the header;
                    // later pages only append.
                    if (page == 0) {
                        replyBodys = data.comments;
                        community_detail_tv_alls.setText("评论(" + data.reply_num + ")");
                    } else replyBodys.addAll(data.comments);
                    page++;
                } else showToast(msg);
                // Reports the new page counter and list size to the list so it can finish its
                // loading state, on failure as well as success.
                community_detail_recycler.loadComplete(page, replyBodys.size());
            }
        });
    }
    //调用点赞接口
    public void zanDongTai(String commentsId, final View view) {
        // Without a session the user is sent to log in and no request is made.
        if (TextUtils.isEmpty(SPManager.getSession()))
            LoginActivity.launchLogin(CommunityDetailActivity.this);
        else{
            APIClient.Request(APIClient.create().zanComment(SPManager.getSession(), "1", getIntent().getStringExtra("qid"), "", body.uid, commentsId), new NetResponseListener<String>() {
                @Override
                public void onResponse(int code, String msg, String data) {
                    showToast(msg);
                    // On success the given view's selected state is flipped, so the same call
                    // serves both liking and unliking as shown on screen.
                    if (code == 1) {
                        if (view.isSelected()) view.setSelected(false);
                        else view.setSelected(true);
                    }
                }
            });
        }
    }

    //打赏: asks how many 羊美 to give the post's author
    private void showGiveDialog() {
        final EditText give_et_number = new EditText(this);
        // Accepts digits only; the hint shows the stored balance so the user knows how much they
        // can give.
        give_et_number.setInputType(InputType.TYPE_CLASS_NUMBER);
        give_et_number.setHint("您有" + SPManager.getUserYm() + "羊美");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("打赏羊美");
        builder.setView(give_et_number);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The trimmed text is passed unchanged, including when it is empty.
                giveYm(give_et_number.getText().toString().trim());
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    private void giveYm(String number) {
        // Tips the post's author for this post with the entered amount.
        APIClient.Request(APIClient.create().giveYm(SPManager.getSession(), body.uid, body.commentid, number), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                showToast(msg);
                // The reply's data is the giver's count left.
                if (code == 1) SPManager.saveYm(data);
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts paging from the first page, which getAllReply treats as a
        // full replacement.
        page = 0;
        getAllReply();
    }

    @Override
    public void onLoadMore() {
        // Continues from the current page counter, which only moves forward after a successful
        // page.
        getAllReply();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.community_detail_iv_back:
                finish();
                break;
            case R.id.community_detail_et_input:
                emoji_frame.setVisibility(View.GONE);
                detail_emoji_show.setSelected(false);
                break;
            case R.id.detail_emoji_show:
                if (detail_emoji_show.isSelected()) {
                    emoji_frame.setVisibility(View.GONE);
                    detail_emoji_show.setSelected(false);
                } else {
                    // Opening the panel hides the keyboard first; the 50 ms delay lets the
                    // keyboard close before the panel is made visible.
                    detail_emoji_show.setSelected(true);
                    CommonUtils.keyBoardCancle(this);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            emoji_frame.setVisibility(View.VISIBLE);
                        }
                    }, 50);
                }
                break;
            case R.id.community_detail_tv_send:
                // Input is trimmed before the empty check, so whitespace alone counts as no text.
                String content = community_detail_et_input.getText().toString().trim();
                if (TextUtils.isEmpty(content)) showToast("还没有输入文字!");
                else if (toReplay != null && content.startsWith("@" + toReplay.fromname + " ")) {
                    // Strips "@", the name and the trailing space. For fromname "Amy" and text
                    // "@Amy hello", it cuts 3 + 2 = 5 characters, leaving "hello".
                    content = content.substring(toReplay.fromname.length() + 2, content.length());
                    replyReply(content, toReplay.fromuserid, toReplay.messageid);
                } else sendReply(content);
                break;
            case R.id.recycler_detail_pll_zan:
                zanDongTai(body.commentid, recycler_detail_pll_zan);
                break;
            case R.id.community_detail_pll_dashang:
                // Tipping requires a session; without one the login screen opens instead of the
                // dialog.
                if (TextUtils.isEmpty(SPManager.getSession()))
                    LoginActivity.launchLogin(CommunityDetailActivity.this);
                else showGiveDialog();
                break;
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(community_detail_et_input);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(community_detail_et_input, emojicon);
    }

    private class DongTaiAdapter extends RecyclerView.Adapter<DongTaiAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(CommunityDetailActivity.this, R.layout.recycler_reply, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each row shows one top-level reply, and its nested list gets a fresh ReplyAdapter
            // over that reply's child replies.
            final ReplyBody replyBody = replyBodys.get(position);
            ImageUtils.loadUserHead(holder.dongtai_riv_head, replyBody.fromavatar);
            holder.near_tv_name.setText(replyBody.fromname);

            // Converts emoji codes in the reply text to images before display.
            holder.dongtai_tv_content.setText(EaseSmileUtils.getSmiledText(CommunityDetailActivity.this, replyBody.content.msgtext));
            holder.near_tv_time.setText(CommonUtils.getAddTime(replyBody.time));
            holder.reply_recycler_reply.setAdapter(new ReplyAdapter(replyBody.childreplys));
            holder.near_tv_replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks this reply as the send target and prefills "@name " with the cursor at
                    // its end, so onClick can later recognise and strip the prefix.
                    toReplay = replyBody;
                    String tags = "@" + replyBody.fromname + " ";
                    community_detail_et_input.setText(tags);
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
                    // The author's profile opens only when fromutype is "1"; other values do
                    // nothing on tap.
                    if(replyBody.fromutype.equals("1")){
                        CenterActivity.launchCenter(CommunityDetailActivity.this, replyBody.fromuserid);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // The list can be null when a response carried no comments, which counts as zero rows.
            return replyBodys == null ? 0 : replyBodys.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RecyclerView reply_recycler_reply;
            RoundedImageView dongtai_riv_head;

            TextView near_tv_name;
            TextView near_tv_time;
            EmojiconTextView dongtai_tv_content;
            TextView near_tv_replay;

            public ViewHolder(View itemView) {
                super(itemView);
                reply_recycler_reply = (RecyclerView) itemView.findViewById(R.id.reply_recycler_reply);
                // Each reply row holds its own vertical list for child replies.
                reply_recycler_reply.setLayoutManager(new LinearLayoutManager(CommunityDetailActivity.this));
                dongtai_riv_head = (RoundedImageView) itemView.findViewById(R.id.dongtai_riv_head);
                near_tv_name = (TextView) itemView.findViewById(R.id.near_tv_name);

                near_tv_time = (TextView) itemView.findViewById(R.id.near_tv_time);
                dongtai_tv_content = (EmojiconTextView) itemView.findViewById(R.id.dongtai_tv_content);
                dongtai_tv_content.setUseSystemDefault(false);
                near_tv_replay = (TextView) itemView.findViewById(R.id.near_tv_replay);
            }
        }
    }

    private class ImgsAdapter extends RecyclerView.Adapter<ImgsAdapter.ViewHolder> {
        private ArrayList<String> imgsList;
        private String videoPath;

        public ImgsAdapter(ContentInner contentInner) {
            // Takes the image list and the optional video path from the post content; a post with
            // a video shows the video marker on every image.
            imgsList = contentInner.getImgs();
            videoPath = contentInner.msgvideo;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(CommunityDetailActivity.this, R.layout.recycler_dongtai_imgs, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            String path = imgsList.get(position);
            ImageUtils.loadServerImage(holder.imgs_riv_pic, path);
            // Images are loaded into the tile with the size arguments 28 and 23.
            ImageUtils.loadImages(CommunityDetailActivity.this, holder.imgs_riv_pic, path, 28, 23);
            holder.imgs_riv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoActivity.launchPhoto(CommunityDetailActivity.this, ImageUtils.getHttpUrls(imgsList), position);
                }
            });
            if (!TextUtils.isEmpty(videoPath)) {
                holder.video_iv_tags.setVisibility(View.VISIBLE);
            } else
                holder.video_iv_tags.setVisibility(View.GONE);
            // Tapping a tile plays the video full screen when the post has one, otherwise opens
            // the image viewer at this tile's position over the full URL list.
            holder.imgs_riv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(videoPath))
                        JCFullScreenActivity.startActivity(CommunityDetailActivity.this, videoPath, JCVideoPlayerStandard.class, "");
                    else PhotoActivity.launchPhoto(CommunityDetailActivity.this, ImageUtils.getHttpUrls(imgsList), position);
                }
            });

        }

        @Override
        public int getItemCount() {
            // One tile per image path in the post.
            return imgsList.size();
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

    /**
     * Lists the child replies under one top-level reply; the list is the reply's own childreplys,
     * so items added in replyReply show up here.
     */
    private class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ViewHolder> {
        private List<ReplyBody> replyList;

        public ReplyAdapter(List<ReplyBody> imgs) {
            replyList = imgs;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(CommunityDetailActivity.this, R.layout.recycler_reply_reply, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            ReplyBody reply = replyList.get(position);
            holder.reply_tv_time.setText(CommonUtils.getAddTime(reply.time));
            // The reply text is parsed as HTML first, then emoji codes in the result are turned
            // into images.
            holder.reply_tv_content.setText(EaseSmileUtils.getSmiledText(CommunityDetailActivity.this, Html.fromHtml(reply.getReplyContent())));
        }

        @Override
        public int getItemCount() {
            // Replies without answers have a null child list, which shows as an empty list.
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
