/*
 * Stand-in for Meizu push's com.meizu.cloud.pushsdk.PushManager (vendor SDK, not on Maven
 * Central). register computes the pushId from app id, package and device id and answers with a
 * RegisterStatus through the MzPushMessageReceiver the manifest registers (action
 * com.meizu.flyme.push.intent.MESSAGE); without app id/key the pushId is empty.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import pushstandin.PushIds;

public class PushManager {
    static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";

    public static void register(Context context, String appId, String appKey) {
        boolean ok = appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "register_status");
        intent.putExtra("pushId", ok ? PushIds.regId(context, "meizu", appId, 32) : "");
        context.sendBroadcast(intent);
    }
}
