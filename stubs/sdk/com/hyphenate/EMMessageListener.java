// Stand-in for the Hyphenate (Easemob) chat SDK, whose served build needs native libraries.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/** Told, on a thread of the SDK's own, of each message that reaches the logged-in account. */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
