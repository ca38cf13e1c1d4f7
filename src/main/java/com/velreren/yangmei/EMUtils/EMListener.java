/*
 * Sorts each batch of incoming chat messages by sender before passing it on. The two admin
 * accounts get a fixed nickname and the head marker "admin" saved, and their messages go straight
 * to the notifier. Every other sender's nickname and head are read from the message under the keys
 * ymty_name and ymty_head and saved, and those messages go to the parent listener as one batch.
 */
package com.velreren.yangmei.EMUtils;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ChatUtils.ChatHelper;
import com.hyphenate.easeui.ChatUtils.ChatMessage;
import com.hyphenate.easeui.ChatUtils.ChatMessageListener;
import com.velreren.yangmei.DB.DBManager;
import com.velreren.yangmei.Event.AppEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EMListener extends ChatMessageListener{
    @Override
    public void onMessageReceived(List<EMMessage> messageList) {
        List<EMMessage> userMessages = new ArrayList<>();
        for (EMMessage msg:messageList){
            if (msg.getFrom().equals("admin_competition")){
                DBManager.saveHxAndNick("admin_competition","杨梅小秘书","admin");
                ChatHelper.getInstance().getNotifier().notifyNewMsg(msg);
            }else if (msg.getFrom().equals("admin_team")){
                DBManager.saveHxAndNick("admin_team","官方团队","admin");
                ChatHelper.getInstance().getNotifier().notifyNewMsg(msg);
            } else {
                DBManager.saveHxAndNick(msg.getFrom(), ChatMessage.getUserExtends("ymty_name", msg), ChatMessage.getUserExtends("ymty_head", msg));
                userMessages.add(msg);
            }
        }
        // The parent is called only with a non-empty list, so a batch made only of admin messages
        // never reaches it.
        if (!userMessages.isEmpty()) {
            super.onMessageReceived(userMessages);
        }
        // Posted once per batch, even when every message came from an admin account; subscribers
        // match it with getView("EMMessage") and getAction("received").
        EventBus.getDefault().post(AppEvent.create("EMMessage","received"));
    }
}
