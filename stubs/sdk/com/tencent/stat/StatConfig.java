// Stand-in for Tencent MTA statistics' com.tencent.stat.StatConfig (not served): plain, records
// nothing.
package com.tencent.stat;

public class StatConfig {
    public static void setDebugEnable(boolean enable) {
    }
}
