/*
 * Stand-in for Huawei HMS Push's com.huawei.hms.push.HmsMessaging (vendor SDK): turning notification
 * messages on or off has nothing to do here, as no HMS push reaches the stand-in.
 */
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public void turnOnPush() {
    }

    public void turnOffPush() {
    }
}
