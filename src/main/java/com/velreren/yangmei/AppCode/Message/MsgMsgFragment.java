/*
 * Shows the chat conversation list in a pull-to-refresh RecyclerView. The fragment reloads the
 * shared conversationList field from ChatMessage.loadConversationList() on resume, on
 * pull-to-refresh and on any event accepted by getView("EMMessage"), then asks the adapter to
 * redraw, and the adapter reads that field directly. Each row looks up a name and head image
 * through DBManager, swaps in fixed labels for accounts whose names start with "admin", shows the
 * last message's time and digest, toggles an unread marker and opens a detail or chat screen when
 * tapped. initView has to run before setViewUp, because setViewUp uses the recycler and refresh
 * views that initView finds.
 */
package com.velreren.yangmei.AppCode.Message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ChatUtils.ChatMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velreren.yangmei.AppCode.Chat.ChatActivity;
import com.velreren.yangmei.Base.View.BaseFragment;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.DB.DBManager;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.velreren.yangmei.Utils.ImageUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class MsgMsgFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null until the first load, and getItemCount reports 0 while it is null; each reload replaces
     * the list rather than editing it.
     */
    private List<EMConversation> conversationList;
    private MsgAdapter adapter;
    private RefreshLayout list_refresh;
    private RecyclerView list_recycler;

    /**
     * The arguments Bundle is empty, so no per-instance settings are passed in.
     */
    public static MsgMsgFragment newInstance() {
        Bundle args = new Bundle();
        MsgMsgFragment fragment = new MsgMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_message, null);
        list_refresh = (RefreshLayout) view.findViewById(R.id.list_refresh);
        list_recycler = (RecyclerView) view.findViewById(R.id.list_recycler);
        list_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void setViewUp() {
        adapter = new MsgAdapter();
        list_recycler.setAdapter(adapter);
        // A pull gesture calls onRefresh on this fragment.
        list_refresh.setOnRefreshListener(this);
    }


    /**
     * Left empty because the list is loaded in onResume, onRefresh and onMainEvent.
     */
    @Override
    public void setDataUp() {

    }

    @Override
    public void onRefresh() {
        conversationList = ChatMessage.loadConversationList();
        adapter.notifyDataSetChanged();
        // The spinner is stopped only after the adapter has been told about the new list.
        list_refresh.setRefreshing(false);
    }

    @Override
    public void onMainEvent(AppEvent event) {
        super.onMainEvent(event);
        // Only events for which getView("EMMessage") returns true reload the list; all other
        // events just reach the base class.
        if (event.getView("EMMessage")) {
            conversationList = ChatMessage.loadConversationList();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up last messages and read state that changed while
        // another screen was open.
        conversationList = ChatMessage.loadConversationList();
        adapter.notifyDataSetChanged();
    }

    private class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder> {

        @Override
        public MsgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.recycler_msg_msg, null);
            MsgAdapter.ViewHolder holder = new MsgAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MsgAdapter.ViewHolder holder, int position) {
            // Declared final so that the click listener created below keeps this row's own
            // conversation.
            final EMConversation conversation = conversationList.get(position);
            String nick = DBManager.getNickFromHx(conversation.getUserName());
            String head = DBManager.getHeadFromHx(conversation.getUserName());
            EMMessage lastMessage = conversation.getLastMessage();
            // When the stored nick equals the sender id of the last message, the name and head are
            // read from that message's extension fields and saved through DBManager.
            if (nick.equals(lastMessage.getFrom())) {
                nick = ChatMessage.getUserExtends("ymty_name", lastMessage);
                head = ChatMessage.getUserExtends("ymty_head", lastMessage);
                DBManager.saveHxAndNick(DBManager.getNickFromHx(conversation.getUserName()), nick, head);
            }

            // The exact "admin_competition" check must come before the prefix check, because that
            // name also starts with "admin" and would otherwise get the team label.
            if (conversation.getUserName().equals("admin_competition")) {
                holder.msg_tv_name.setText("杨梅小秘书");
                ImageUtils.loadUserHead(holder.msg_riv_head, "admin");
            } else if (conversation.getUserName().startsWith("admin")) {
                holder.msg_tv_name.setText("官方团队");
                ImageUtils.loadUserHead(holder.msg_riv_head, "admin");
            } else {
                holder.msg_tv_name.setText(nick);
                ImageUtils.loadUserHead(holder.msg_riv_head, head);
            }

            // getMsgTime is divided by 1000, so a value of 90500 reaches getAddTime as 90.
            holder.near_tv_time.setText(CommonUtils.getAddTime(conversation.getLastMessage().getMsgTime() / 1000L));
            // The digest text is turned into smiley spans, and SPANNABLE keeps those spans when
            // the text is set.
            holder.msg_tv_last.setText(EaseSmileUtils.getSmiledText(getContext(), EaseCommonUtils.getMessageDigest(lastMessage, getContext())), TextView.BufferType.SPANNABLE);
            // The listener is set again on every bind because holders are reused for different
            // conversations.
            holder.msg_prl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "admin_competition" opens the detail screen with "2" and "admin_team" opens
                    // it with "1". Any other account opens a chat, including other
                    // "admin"-prefixed accounts that are shown with the team label.
                    if (conversation.getUserName().equals("admin_competition")) {
                        MsgDetailActivity.launchCompe(getContext(), "2");
                    } else if (conversation.getUserName().equals("admin_team")) {
                        MsgDetailActivity.launchCompe(getContext(), "1");
                    } else {
                        ChatActivity.launchChat(getContext(), conversation.getUserName());
                    }
                }
            });

            if (ChatMessage.getUnReadMsg(false, conversation.getUserName()) > 0) {
                holder.msg_view_new.setVisibility(View.VISIBLE);
            } else {
                // GONE has to be set explicitly, because a reused holder may still carry VISIBLE
                // from an earlier row.
                holder.msg_view_new.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return conversationList != null ? conversationList.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public PercentRelativeLayout msg_prl_layout;
            public RoundedImageView msg_riv_head;
            public TextView msg_tv_name;
            public EmojiconTextView msg_tv_last;
            public TextView near_tv_time;
            public View msg_view_new;

            public ViewHolder(View itemView) {
                super(itemView);
                msg_prl_layout = (PercentRelativeLayout) itemView.findViewById(R.id.msg_prl_layout);
                msg_riv_head = (RoundedImageView) itemView.findViewById(R.id.msg_riv_head);
                msg_tv_name = (TextView) itemView.findViewById(R.id.msg_tv_name);
                msg_tv_last = (EmojiconTextView) itemView.findViewById(R.id.msg_tv_last);
                msg_tv_last.setUseSystemDefault(false);
                near_tv_time = (TextView) itemView.findViewById(R.id.near_tv_time);
                msg_view_new = itemView.findViewById(R.id.msg_view_new);
            }
        }
    }

}
