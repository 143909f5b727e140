/*
 * Sets up the JPush SDK and handles app launches that come from a push notification. initPush
 * starts the SDK, creates a notification channel except on Xiaomi devices, and turns on SDK debug
 * logging. When a notification launches an activity, handleOpenClick reads that activity's launch
 * extras. It writes a PUSH_DATA extra onto the intent it is given and stores a JSON string in
 * BoxApplication. It also sets the shared push flags, clears the badge through both HMSBadgeUtil
 * and JPush, and reports the open back to JPush. setBadgeNumber is also called from JPushReciver.
 */
package com.ue.box.receiver;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ue.box.app.BoxApplication;
import com.ue.box.util.HMSBadgeUtil;
import com.ue.box.util.StringUtils;
import com.ue.box.utils.JSONHelper;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.util.LogUtil;

import org.json.JSONObject;

public class JPushManager {

    private static final String TAG = "JPushManager";
    /**
     * JSON key under which handleOpenClick stores the matched message id in
     * BoxApplication.HMSPushData.
     */
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";

    public static void initPush(Context context) {
        //初始化jpush
        JPushInterface.init(context);
        //判断设备是否为小米手机
        if (!isMiUi()){
            // initChannel acts only on Android 8.0 (API 26) and above, so on older versions this
            // call changes nothing.
            initChannel(context);
        }
        //设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
    }

    /**
     * 处理点击
     */
    public static Intent handleOpenClick(Activity activity,Intent intent) {
        // Extras are read from the activity's own launch intent, not from the intent argument; the
        // argument only receives PUSH_DATA and is returned.
        if (activity.getIntent().getData()!=null){
            Log.w(TAG, "msg content is " + String.valueOf(activity.getIntent().getData().toString()));
        }
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null){
            return intent;
        }
        JSONObject extrasJson = new JSONObject();
        String msgid = "";
        for (String key : bundle.keySet()) {
            // Keys are matched by substring, so any key containing "msgid" counts; if several
            // match, the last one iterated overwrites both the local id and the JSON entry. The
            // cast assumes a String value; any other type throws ClassCastException.
            if (key.contains("msgid")){
                msgid = (String)bundle.get(key);
                JSONHelper.put(extrasJson, KEY_MSGID, msgid);
            }
            Log.w(TAG, key + " extras is " + bundle.get(key));
        }
        // msgid stays "" when no key matched. That empty id is still reported as opened; push data
        // the launch intent already carries (JPushReciver) is passed on instead of it.
        intent.putExtra("PUSH_DATA", bundle.containsKey("PUSH_DATA") ? bundle.getString("PUSH_DATA") : msgid);
        //DroidGapActivity 实例存在说明应用仍在运行
        if (DroidGapActivity.getInstance()==null){
            BoxApplication.isLifePush = false;
        }else {
            BoxApplication.isLifePush = true;
        }
        // These flags and HMSPushData are static fields in BoxApplication, shared with
        // JPushReciver, which sets isLifePush the same way.
        BoxApplication.isHMSPush = true;
        HMSBadgeUtil.addBadge(activity,0);
        setBadgeNumber(activity,0);
        // Holds only the msg_id entry, so it is "{}" when no key matched.
        BoxApplication.HMSPushData = extrasJson.toString();
        JPushInterface.reportNotificationOpened(activity,msgid);
        return intent;
    }

    public static void setDefaultAlias(Context context) {
        String RegistrationID = JPushInterface.getRegistrationID(context);
        LogUtil.printLog("Registration Id:" + RegistrationID);
        Log.i(TAG, "Registration Id:" + RegistrationID);

        // ALIAS中设置你想要的Alias
        if (StringUtils.isNullOrEmpty(RegistrationID)) {
            // The alias is set only when no registration id exists yet. Sequence number 1 comes
            // back in the JPushMessage that MyJPushMessageReceiver.onAliasOperatorResult receives.
            JPushInterface.setAlias(context, 1, "123456");
        }
    }

    /****
     * 设置角标
     */
    public static void setBadgeNumber(Context context,int number) {
        JPushInterface.setBadgeNumber(context,number);
    }

    /**
     * 8.0以上的手机创建通知渠道
     *
     * @param context
     */
    private static void initChannel(Context context) {
        // 通知渠道的id
        String id = "jiguang";
        // 用户可以看到的通知渠道的名字
        CharSequence name = "自定义通知";
        //IMPORTANCE_HIGH：悬浮通知；IMPORTANCE_DEFAULT：会响铃，不悬浮；IMPORTANCE_LOW：不会响铃，不悬浮
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Channel APIs exist only from API 26. Once a channel id exists on the device, Android
        // keeps its sound, importance, lights and vibration, so changing them here does not affect
        // installed copies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != manager) {
                //创建通知分组
                NotificationChannelGroup myGroup = new NotificationChannelGroup("MyGroupId", "自定义通知组");
                manager.createNotificationChannelGroup(myGroup);

                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                // 设置通知出现时的闪灯（如果 android 设备支持的话）
                mChannel.enableLights(true);
                // 设置通知出现时的震动（如果 android 设备支持的话）
                mChannel.enableVibration(true);
                //唯一且固定的分组id
                mChannel.setGroup(myGroup.getId());
                //设置通知出现时的声音
                Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notify");
                // The sound resolves to the raw resource named notify inside this app's package.
                mChannel.setSound(uri, null);
                // 最后在 NotificationManager 中创建该通知渠道的引用
                manager.createNotificationChannel(mChannel);
            }
        }
    }

    //判断是否为小米手机
    private static boolean isMiUi(){
        // MANUFACTURER is a static field; the instance is only used to reach it.
        Build build = new Build();
        String manuFacturer = build.MANUFACTURER;
        Log.i("manufacturer", "" + manuFacturer);
        // The comparison is exact and case-sensitive, so a null, blank or differently cased
        // manufacturer counts as not Xiaomi.
        if (StringUtils.isNotBlank(manuFacturer) && manuFacturer.equals("Xiaomi")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 转化推送 SDK 名称
     *
     * @param which 推送 SDK 类别
     */
    private static String getPushSDKName(byte which) {
        // Any code not listed, including 7, falls through to "jpush".
        switch (which) {
            case 1:
                return "xiaomi";
            case 2:
                return "huawei";
            case 3:
                return "meizu";
            case 4:
                return "oppo";
            case 5:
                return "vivo";
            case 6:
                return "asus";
            case 8:
                return "fcm";
            default:
                return "jpush";
        }
    }

}
