package com.hyphenate.easeui.ChatUtils;

import android.content.Context;

import com.hyphenate.chat.EMClient;

import java.util.HashMap;

/**
 * Sets chat up once for the app and keeps what every chat screen shares: the activity a
 * notification opens, the user map sent with each message, and the notifier.
 */
public class ChatHelper {
    private static ChatHelper instance;
    private Context context;
    private Class<?> notifyActivity;
    private HashMap<String, String> userMap = new HashMap<>();
    private final ChatNotifier notifier = new ChatNotifier();

    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    public void initChat(Context context) {
        this.context = context.getApplicationContext();
        EMClient.getInstance().init(this.context);
    }

    public Context getContext() {
        return context;
    }

    public void setNotifyActivity(Class<?> notifyActivity) {
        this.notifyActivity = notifyActivity;
    }

    public Class<?> getNotifyActivity() {
        return notifyActivity;
    }

    /** Its "ymty_name" and "ymty_head" go into every message sent as extension attributes. */
    public void setUserMap(HashMap<String, String> userMap) {
        this.userMap = userMap;
    }

    public HashMap<String, String> getUserMap() {
        return userMap;
    }

    public ChatNotifier getNotifier() {
        return notifier;
    }
}
