/*
 * Stateless helpers over EMClient's chat manager for the logged-in account. They read unread
 * counts, gather and sort conversations, and clear unread marks. They also read message extension
 * attributes, such as the sender name that ChatFragment and ChatNotifier show.
 */
package com.hyphenate.easeui.ChatUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Unread counts, conversation list and read marks of the logged-in account. */
public class ChatMessage {

    /** all: every one-to-one conversation; else only the one with userName. */
    public static int getUnReadMsg(boolean all, String userName) {
        if (all) {
            return EMClient.getInstance().chatManager().getUnreadMessageCount();
        }
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userName);
        // A user with no conversation counts as 0 unread.
        return conversation == null ? 0 : conversation.getUnreadMsgCount();
    }

    /** A string extension attribute of the message, "" when it has none. */
    public static String getUserExtends(String key, EMMessage message) {
        // A missing key yields the default "", so callers test with isEmpty rather than for null.
        return message.getStringAttribute(key, "");
    }

    /** One-to-one conversations that hold messages, newest first. */
    public static List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Room and group conversations, and empty ones, are left out; the null check also
            // keeps the sort below from reading a missing last message.
            if (conversation.getType() == EMConversation.EMConversationType.Chat && conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                long ta = a.getLastMessage().getMsgTime();
                long tb = b.getLastMessage().getMsgTime();
                // Newest first; comparing instead of subtracting avoids overflowing an int with
                // millisecond values, and equal times give 0.
                return ta == tb ? 0 : (ta > tb ? -1 : 1);
            }
        });
        return list;
    }

    public static void markMsgAsRead(boolean all, String userName) {
        if (all) {
            // With all, every conversation the manager holds is marked, whatever its type.
            for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
                conversation.markAllMessagesAsRead();
            }
        } else {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userName);
            if (conversation != null) {
                conversation.markAllMessagesAsRead();
            }
        }
    }
}
