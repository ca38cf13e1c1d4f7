// Stand-in for the Hyphenate (Easemob) chat SDK, whose served build needs native libraries.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat client. Everything lives in memory, in this process, shared by all accounts: an account
 * is made on its first login, and logging in as another account switches to it.
 */
public class EMClient {
    private static final EMClient instance = new EMClient();

    private final Map<String, String> passwords = new HashMap<>();
    private volatile String currentUser;
    private EMChatManager chatManager = new EMChatManager(this);
    private EMChatRoomManager chatroomManager = new EMChatRoomManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();

    public static EMClient getInstance() {
        return instance;
    }

    /** A fresh client, as in a newly started process. */
    public synchronized void init(Context context) {
        passwords.clear();
        currentUser = null;
        chatManager = new EMChatManager(this);
        chatroomManager = new EMChatRoomManager(this);
    }

    /** Signs in at once; the callback comes on a background thread, as the SDK's does. */
    public void login(String username, String password, final EMCallBack callback) {
        final boolean ok;
        synchronized (this) {
            String known = passwords.get(username);
            ok = !TextUtils.isEmpty(username) && (known == null || known.equals(password));
            if (ok) {
                passwords.put(username, password);
                currentUser = username;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onError(202, "user authentication failed");
                }
            }
        }).start();
    }

    public int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public synchronized EMChatManager chatManager() {
        return chatManager;
    }

    public synchronized EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
