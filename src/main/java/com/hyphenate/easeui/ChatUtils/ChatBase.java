/*
 * Signs the current account out of the EMClient chat service.
 */
package com.hyphenate.easeui.ChatUtils;

import com.hyphenate.chat.EMClient;

/** Chat session actions. */
public class ChatBase {

    public static void logoutChat() {
        EMClient.getInstance().logout(true);
    }
}
