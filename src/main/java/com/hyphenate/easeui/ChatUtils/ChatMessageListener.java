/*
 * Bridges EMClient message delivery to notifications. addMessageListener registers this object
 * with the chat manager, each received batch goes one message at a time to ChatHelper's shared
 * notifier, and removeMessageListener unregisters the same instance.
 */
package com.hyphenate.easeui.ChatUtils;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/** Hears the logged-in account's new messages and posts a notification for each. */
public class ChatMessageListener implements EMMessageListener {

    public void addMessageListener() {
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    public void removeMessageListener() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            ChatHelper.getInstance().getNotifier().notifyNewMsg(message);
        }
    }
}
