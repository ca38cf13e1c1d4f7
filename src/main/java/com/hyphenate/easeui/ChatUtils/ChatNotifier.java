/*
 * Turns one received message into a system notification, using what ChatHelper holds: the
 * application context and the activity to open. The title is the sender's name extension, or the
 * sender id without one, and the text is the SDK's digest of the message. It does nothing until
 * ChatHelper.initChat has stored a context.
 */
package com.hyphenate.easeui.ChatUtils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

/**
 * Posts a notification for a new one-to-one message that opens the notify activity. One id for
 * all, so a newer message replaces the older notice.
 */
public class ChatNotifier {
    private static final String CHANNEL_ID = "chat_message";
    private static final int NOTIFY_ID = 341;

    public void notifyNewMsg(EMMessage message) {
        ChatHelper helper = ChatHelper.getInstance();
        Context context = helper.getContext();
        // room messages are many and are read in the room itself
        if (context == null || message.getChatType() == EMMessage.ChatType.ChatRoom) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel whose id already exists raises no error, so this runs on every
            // call from API 26 on.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        String name = ChatMessage.getUserExtends("ymty_name", message);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(TextUtils.isEmpty(name) ? message.getFrom() : name)
                .setContentText(EaseCommonUtils.getMessageDigest(message, context))
                .setAutoCancel(true);
        // Without a notify activity the notification still shows but opens nothing when tapped.
        if (helper.getNotifyActivity() != null) {
            Intent intent = new Intent(context, helper.getNotifyActivity());
            // NEW_TASK is needed because the start comes from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With the single request code 0, UPDATE_CURRENT reuses one PendingIntent; IMMUTABLE
            // is added from API 23, where the flag exists.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }
}
