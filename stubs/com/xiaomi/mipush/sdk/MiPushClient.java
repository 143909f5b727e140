/*
 * Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushClient (vendor SDK). registerPush
 * computes the regId from app id, package and device id and answers through the "register"
 * command broadcast to the PushMessageReceiver the manifest registers (action
 * com.xiaomi.mipush.RECEIVE_MESSAGE); without app id/key the command fails (code 70000001).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;

import pushstandin.PushIds;

public class MiPushClient {
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        boolean ok = appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
        ArrayList<String> args = new ArrayList<>();
        if (ok) {
            String regId = PushIds.regId(context, "mipush", appId, 44);
            prefs(context).edit().putString("regId", regId).apply();
            args.add(regId);
        }
        Logger.log("register " + (ok ? "ok" : "failed: app id/key missing"));
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", "register");
        intent.putStringArrayListExtra("commandArguments", args);
        intent.putExtra("resultCode", ok ? 0L : 70000001L);
        context.sendBroadcast(intent);
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    public static void enablePush(Context context) {
    }

    public static void disablePush(Context context) {
    }
}
