/*
 * Companion service whose only job is to start CoreService when it is destroyed; CoreService does
 * the same for it, so each restarts the other.
 */
package com.velreren.yangmei.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class ProtectService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Intent service = new Intent(this, CoreService.class);
        startService(service);
        super.onDestroy();
    }
}
