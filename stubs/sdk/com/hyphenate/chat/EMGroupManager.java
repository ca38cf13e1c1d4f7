// Stand-in for the Hyphenate (Easemob) chat SDK, whose served build needs native libraries.
package com.hyphenate.chat;

/** Groups: the app has none, so there is nothing to load. */
public class EMGroupManager {
    public void loadAllGroups() {
    }
}
