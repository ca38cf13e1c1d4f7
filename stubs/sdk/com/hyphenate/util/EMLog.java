// Stand-in for the Hyphenate (Easemob) chat SDK, whose served build needs native libraries.
package com.hyphenate.util;

/** The SDK's log switch; this stand-in writes no log of its own. */
public class EMLog {
    public static boolean debugMode = true;
}
