/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (vendor SDK, not on Maven
 * Central). Only the members the app calls. It talks to no push server: init() registers the
 * device with an id computed from the JPUSH_APPKEY meta-data, package and device id and delivers
 * the REGISTRATION broadcast to the receivers the manifest registers; alias operations answer
 * through the RECEIVE_MESSAGE broadcast (JPushMessageReceiver); the badge number is kept.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import pushstandin.PushIds;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    private static final String PREFS = "jpush_stand_in";

    private static boolean debugMode;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        String appKey = PushIds.metaData(context, "JPUSH_APPKEY");
        if (appKey == null || appKey.isEmpty()) {
            Log.e(TAG, "JPUSH_APPKEY meta-data missing: not registered");
            return;
        }
        String regId = PushIds.regId(context, "jpush", appKey, 19);
        prefs(context).edit().putString("regId", regId).apply();
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        context.sendBroadcast(intent);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("regId", "");
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        if (debugMode) Log.d(TAG, "notification opened: " + msgId);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        aliasOperation(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        aliasOperation(context, sequence, null);
    }

    /** Error 6002 (timeout) while the device has no registration id, as the SDK answers. */
    private static void aliasOperation(Context context, int sequence, String alias) {
        boolean registered = !getRegistrationID(context).isEmpty();
        if (registered) {
            if (alias == null) prefs(context).edit().remove("alias").apply();
            else prefs(context).edit().putString("alias", alias).apply();
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra("operation", "alias");
        intent.putExtra("sequence", sequence);
        intent.putExtra("alias", alias);
        intent.putExtra("errorCode", registered ? 0 : 6002);
        context.sendBroadcast(intent);
    }

    public static void setBadgeNumber(Context context, int number) {
        prefs(context).edit().putInt("badge", Math.max(0, number)).apply();
    }
}
