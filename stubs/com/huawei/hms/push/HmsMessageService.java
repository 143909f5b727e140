/*
 * Stand-in for Huawei HMS Push's com.huawei.hms.push.HmsMessageService (vendor SDK, Huawei's
 * repository only). A plain service: an intent with the extra "token" (as the HMS core sends on
 * action com.huawei.push.action.MESSAGING_EVENT) is passed to onNewToken.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("token")) {
            onNewToken(intent.getStringExtra("token"), intent.getExtras());
        }
        return START_NOT_STICKY;
    }

    public void onNewToken(String token, Bundle bundle) {
    }
}
