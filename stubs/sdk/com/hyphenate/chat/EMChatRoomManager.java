// Stand-in for the Hyphenate (Easemob) chat SDK, whose served build needs native libraries.
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Chat rooms by id: the accounts that joined a room get its messages. */
public class EMChatRoomManager {
    private final EMClient client;
    private final Map<String, Set<String>> members = new HashMap<>();

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    /** Joins at once; the callback (may be null) comes on a background thread. */
    public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        final String user = client.getCurrentUser();
        if (user != null) {
            synchronized (this) {
                Set<String> set = members.get(roomId);
                if (set == null) {
                    set = new LinkedHashSet<>();
                    members.put(roomId, set);
                }
                set.add(user);
            }
        }
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (user != null) {
                        callback.onSuccess(new EMChatRoom(roomId));
                    } else {
                        callback.onError(201, "user not login");
                    }
                }
            }).start();
        }
    }

    public synchronized void leaveChatRoom(String roomId) {
        Set<String> set = members.get(roomId);
        if (set != null) {
            set.remove(client.getCurrentUser());
        }
    }

    synchronized List<String> members(String roomId) {
        Set<String> set = members.get(roomId);
        return set == null ? new ArrayList<String>() : new ArrayList<>(set);
    }
}
