// Stand-in for the Hyphenate (Easemob) chat SDK, whose served build needs native libraries.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/** Told on the main thread of each message that reaches the logged-in account. */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
