// Stand-in for Tencent MTA statistics' com.tencent.stat.StatService (not served): plain, records
// nothing.
package com.tencent.stat;

import android.app.Application;

public class StatService {
    public static void registerActivityLifecycleCallbacks(Application application) {
    }
}
