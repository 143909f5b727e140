/*
 * Stand-in for vivo push's com.vivo.push.PushClient (vendor SDK). initialize() reads the
 * com.vivo.push.app_id / api_key meta-data; turnOnPush answers state 0 and a regId computed from
 * app id, package and device id when both are present, else state 10002 (not initialized /
 * no keys); turnOffPush answers 0 and drops the regId.
 */
package com.vivo.push;

import android.content.Context;

import pushstandin.PushIds;

public class PushClient {
    private static PushClient instance;
    private final Context context;
    private String appId;
    private String apiKey;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient(context);
        return instance;
    }

    public void initialize() {
        appId = PushIds.metaData(context, "com.vivo.push.app_id");
        apiKey = PushIds.metaData(context, "com.vivo.push.api_key");
    }

    public void turnOnPush(IPushActionListener listener) {
        boolean ok = appId != null && !appId.isEmpty() && apiKey != null && !apiKey.isEmpty();
        if (ok) regId = PushIds.regId(context, "vivo", appId, 23);
        if (listener != null) listener.onStateChanged(ok ? 0 : 10002);
    }

    public void turnOffPush(IPushActionListener listener) {
        regId = null;
        if (listener != null) listener.onStateChanged(0);
    }

    public String getRegId() {
        return regId;
    }
}
