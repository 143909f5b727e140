/*
 * Stand-in for vivo push's com.vivo.push.sdk.OpenClientPushMessageReceiver (vendor SDK): the
 * receiver base the app extends without overriding anything; it logs what it gets.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("OpenClientPushMessageReceiver", "received " + intent.getAction());
    }
}
