/*
 * Stand-in for Huawei HMS Push's com.huawei.hms.push.HmsMessaging (vendor SDK): keeps whether
 * notification messages are turned on for this app.
 */
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    private final Context context;

    private HmsMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public void turnOnPush() {
        setEnabled(true);
    }

    public void turnOffPush() {
        setEnabled(false);
    }

    private void setEnabled(boolean on) {
        context.getSharedPreferences("hms_stand_in", Context.MODE_PRIVATE).edit().putBoolean("push_on", on).apply();
    }
}
