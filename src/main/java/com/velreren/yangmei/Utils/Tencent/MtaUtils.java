package com.velreren.yangmei.Utils.Tencent;

import android.app.Application;
import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

/**
 * Tencent MTA statistics.
 */
public class MtaUtils {

    public static void initMta(Context context) {
        StatConfig.setDebugEnable(false);
        // Counts page visits of every activity.
        StatService.registerActivityLifecycleCallbacks((Application) context.getApplicationContext());
    }
}
