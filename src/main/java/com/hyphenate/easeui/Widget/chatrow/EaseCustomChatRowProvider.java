/*
 * Lets a chat adapter ask how many custom row types exist, which type a message takes, and build
 * that row.
 */
package com.hyphenate.easeui.Widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {

    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);
    
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
    
}
