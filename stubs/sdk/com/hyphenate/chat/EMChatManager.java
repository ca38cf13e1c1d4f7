// Stand-in for the Hyphenate (Easemob) chat SDK, whose served build needs native libraries.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Messages and conversations of every account. A message sent is stored in the sender's
 * conversation and in the recipient's (for a room: each member's); when a recipient is the
 * logged-in account, the listeners hear of it on a thread of the SDK's own, as the SDK does.
 */
public class EMChatManager {
    private final EMClient client;
    /** account → conversation id → conversation */
    private final Map<String, Map<String, EMConversation>> store = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private EMConversation conversation(String account, String id, EMConversation.EMConversationType type) {
        Map<String, EMConversation> map = store.get(account);
        if (map == null) {
            map = new HashMap<>();
            store.put(account, map);
        }
        EMConversation conversation = map.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            map.put(id, conversation);
        }
        return conversation;
    }

    /** Sends as the message's sender (the account logged in when it was made, or setFrom's). */
    public void sendMessage(EMMessage message) {
        String from = message.getFrom();
        String to = message.getTo();
        if (from == null || to == null) {
            return;
        }
        boolean room = message.getChatType() == EMMessage.ChatType.ChatRoom;
        EMConversation.EMConversationType type = room
                ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
        EMMessage toTell = null;
        synchronized (this) {
            conversation(from, to, type).add(message);
            List<String> recipients = room ? client.chatroomManager().members(to) : Collections.singletonList(to);
            for (String recipient : recipients) {
                if (recipient.equals(from)) {
                    continue;
                }
                EMMessage copy = message.receivedCopy();
                conversation(recipient, room ? to : from, type).add(copy);
                if (recipient.equals(client.getCurrentUser())) {
                    toTell = copy;
                }
            }
        }
        if (toTell != null) {
            final List<EMMessage> received = Collections.singletonList(toTell);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (EMMessageListener listener : listeners) {
                        listener.onMessageReceived(received);
                    }
                }
            }).start();
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The logged-in account's conversation, or null. */
    public synchronized EMConversation getConversation(String id) {
        Map<String, EMConversation> map = store.get(client.getCurrentUser());
        return map == null ? null : map.get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        String user = client.getCurrentUser();
        if (!createIfNotExists || user == null) {
            return getConversation(id);
        }
        return conversation(user, id, type);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> map = store.get(client.getCurrentUser());
        return map == null ? new HashMap<String, EMConversation>() : new HashMap<>(map);
    }

    /** Everything is already in memory. */
    public void loadAllConversations() {
    }

    /** Unread messages of the logged-in account, chat rooms left out. */
    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            if (conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }
}
