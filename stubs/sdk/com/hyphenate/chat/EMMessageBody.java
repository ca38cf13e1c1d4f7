// Stand-in for the Hyphenate (Easemob) chat SDK, whose served build needs native libraries.
package com.hyphenate.chat;

/** The content of a message. */
public abstract class EMMessageBody {
}
