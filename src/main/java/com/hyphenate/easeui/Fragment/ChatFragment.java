/*
 * Shows one conversation and sends text into it. newInstance stores the peer or room id and the
 * chat type in the arguments, and onCreate reads them back. onResume joins the room if needed,
 * subscribes to SDK messages and calls refresh, which loads the conversation into the list
 * MsgAdapter renders. Incoming messages for this conversation and each sent message trigger
 * refresh again. The listener is removed in onPause and the room is left in onDestroy.
 */
package com.hyphenate.easeui.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ChatUtils.ChatHelper;
import com.hyphenate.easeui.ChatUtils.ChatMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.velreren.yangmei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One conversation: its messages, a text box and a send button. Type 1 is one-to-one with a user,
 * type 3 a chat room, joined while the screen is shown and left when it closes.
 */
public class ChatFragment extends Fragment implements View.OnClickListener, EMMessageListener {
    /**
     * Any other type acts as one-to-one, since every check compares only with CHATTYPE_CHATROOM.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_CHATROOM = 3;

    /**
     * Peer user name for one-to-one chat, room id for a chat room.
     */
    private String toChatUsername;
    private int chatType;
    /**
     * Replaced as a whole by refresh; the adapter reads this field at each bind, so it shows
     * whichever list is current.
     */
    private List<EMMessage> messages = new ArrayList<>();
    private RecyclerView chat_recycler;
    private EditText chat_et_content;
    private MsgAdapter adapter;

    public static ChatFragment newInstance(String toChatUsername, int chatType) {
        Bundle args = new Bundle();
        args.putString("toChatUsername", toChatUsername);
        args.putInt("chatType", chatType);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must come from newInstance; the type defaults to one-to-one when absent.
        toChatUsername = getArguments().getString("toChatUsername");
        chatType = getArguments().getInt("chatType", CHATTYPE_SINGLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        chat_recycler = (RecyclerView) view.findViewById(R.id.chat_recycler);
        chat_et_content = (EditText) view.findViewById(R.id.chat_et_content);
        Button chat_btn_send = (Button) view.findViewById(R.id.chat_btn_send);
        chat_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MsgAdapter();
        chat_recycler.setAdapter(adapter);
        chat_btn_send.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatType == CHATTYPE_CHATROOM) {
            EMClient.getInstance().chatroomManager().joinChatRoom(toChatUsername, null);
        }
        EMClient.getInstance().chatManager().addMessageListener(this);
        refresh();
    }

    @Override
    public void onPause() {
        // Messages that arrive while paused are not heard here; the refresh in the next onResume
        // picks them up.
        EMClient.getInstance().chatManager().removeMessageListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (chatType == CHATTYPE_CHATROOM) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(toChatUsername);
        }
        super.onDestroy();
    }

    /** Shows the conversation's messages and marks them read. */
    private void refresh() {
        // The final true creates the conversation when none exists yet, so a first chat still
        // yields one.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == CHATTYPE_CHATROOM ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat, true);
        if (conversation != null) {
            messages = conversation.getAllMessages();
            // Every open or refresh clears this conversation's unread count as reported by
            // ChatMessage.getUnReadMsg.
            conversation.markAllMessagesAsRead();
        }
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            chat_recycler.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        for (EMMessage message : list) {
            // A room message counts when it was sent to this room, a one-to-one message when it
            // comes from this peer; e.g. in a chat with "a", a message from "b" is skipped.
            boolean mine = chatType == CHATTYPE_CHATROOM
                    ? message.getChatType() == EMMessage.ChatType.ChatRoom && toChatUsername.equals(message.getTo())
                    : message.getChatType() == EMMessage.ChatType.Chat && toChatUsername.equals(message.getFrom());
            if (mine) {
                // the SDK calls from its own thread; the list is touched on the main thread only
                chat_recycler.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
                // One refresh reloads the whole conversation, so later messages in the same batch
                // need no check.
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Whitespace-only input trims to empty and is not sent.
        String text = chat_et_content.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // With no logged-in chat user, a short toast asks to try again later and nothing is sent.
        if (EMClient.getInstance().getCurrentUser() == null) {
            Toast.makeText(getContext(), "聊天未登录,请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
        if (chatType == CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        // Each entry of ChatHelper's user map is attached, which is how receivers get the sender
        // name that getUserExtends reads.
        for (Map.Entry<String, String> entry : ChatHelper.getInstance().getUserMap().entrySet()) {
            message.setAttribute(entry.getKey(), entry.getValue());
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        // Clearing the box and refreshing shows the sent message at once.
        chat_et_content.setText("");
        refresh();
    }

    /**
     * Binds the current messages list with one row layout; sent messages align to the end with a
     * different background than received ones.
     */
    private class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.recycler_chat_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            EMMessage message = messages.get(position);
            boolean sent = message.direct() == EMMessage.Direct.SEND;
            String name = ChatMessage.getUserExtends("ymty_name", message);
            holder.chat_tv_name.setText(TextUtils.isEmpty(name) ? message.getFrom() : name);
            holder.chat_tv_content.setText(EaseSmileUtils.getSmiledText(getContext(), EaseCommonUtils.getMessageDigest(message, getContext())));
            holder.chat_tv_content.setBackgroundColor(ContextCompat.getColor(getContext(), sent ? R.color.icon_shape : R.color.white));
            holder.chat_row_layout.setGravity(sent ? Gravity.END : Gravity.START);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout chat_row_layout;
            TextView chat_tv_name;
            TextView chat_tv_content;

            ViewHolder(View itemView) {
                super(itemView);
                chat_row_layout = (LinearLayout) itemView.findViewById(R.id.chat_row_layout);
                chat_tv_name = (TextView) itemView.findViewById(R.id.chat_tv_name);
                chat_tv_content = (TextView) itemView.findViewById(R.id.chat_tv_content);
            }
        }
    }
}
