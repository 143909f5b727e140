/*
 * Stand-in for HeyTap (OPPO) push's com.heytap.msp.push.HeytapPushManager (vendor SDK). Push is
 * supported on OPPO/OnePlus/realme brands; register answers onRegister with a registerID computed
 * from app key, package and device id (code 0), or onError when key/secret are missing;
 * init, pause and resume have nothing to do here.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.Locale;

import pushstandin.PushIds;

public class HeytapPushManager {
    private static String registerID = "";

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        String brand = Build.BRAND.toLowerCase(Locale.ROOT);
        return brand.equals("oppo") || brand.equals("oneplus") || brand.equals("realme");
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            if (callback != null) callback.onError(-2, "app key or secret missing");
            return;
        }
        registerID = PushIds.regId(context, "heytap", appKey, 32);
        if (callback != null) callback.onRegister(0, registerID);
    }

    public static void requestNotificationPermission() {
    }

    public static String getRegisterID() {
        return registerID;
    }

    public static void pausePush() {
    }

    public static void resumePush() {
    }
}
