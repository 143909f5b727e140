/*
 * Registers the app with the device maker's own push service, chosen from the device brand, and
 * reports the resulting registration ID to callers. init runs only in the app's main process; it
 * maps the brand to a vendor name through getPlatformType, creates notification channels for
 * Xiaomi and OPPO, and starts vendor registration with IDs and keys read from manifest meta-data
 * by getMetaData. Huawei and vivo deliver their IDs asynchronously into HWToken and vivoRegId, so
 * getDeviceInfo reports an empty regId for them until that has happened. enablePush and
 * disablePush switch on the same vendor name.
 */
package com.ue.box.utils

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging
import com.meizu.cloud.pushsdk.PushManager
import com.melvirex.library.receiver.MEIZUPushMsgReceiver
import com.melvirex.library.service.HWHmsMessageService
import com.ue.oa.config.Feature
import com.ue.oa.util.LogUtil
import com.vivo.push.PushClient
import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient
import kotlin.concurrent.thread
import org.json.JSONObject
import java.util.Locale

object PushUtils {
    /**
     * Computed once when the object is first used; Locale.ROOT keeps the uppercasing independent
     * of the device language, so a brand of "Xiaomi" becomes "XIAOMI".
     */
    private val platform = Build.BRAND.uppercase(Locale.ROOT)
    /**
     * Names of manifest meta-data entries, not the values themselves; getMetaData looks each one
     * up at registration time.
     */
    internal var KEY_HW_ID = "com.huawei.hms.client.appid"
    private var KEY_XM_ID = "XIAOMI_APPID"
    private var KEY_XM_KEY = "XIAOMI_APPKEY"
    private var KEY_OP_KEY = "OPPO_APPKEY"
    private var KEY_OP_SECRET = "OPPO_APPSECRET"
    private var KEY_VI_KEY  = "com.vivo.push.api_key"
    private var KEY_VI_ID  = "com.vivo.push.app_id"
    private var KEY_MZ_ID = "MEIZU_APPID"
    private var KEY_MZ_KEY = "MEIZU_APPKEY"
    internal val TAG = PushUtils::class.java.simpleName
    /**
     * Only logs OPPO results; the registration ID is not stored here, and getDeviceInfo asks
     * HeytapPushManager for it directly.
     */
    private val oppoPushCallback = object : ICallBackResultService {
        override fun onRegister(responseCode: Int, registerID: String?) {
            LogUtil.printLog("$TAG oppoPushCallback onRegister $responseCode $registerID")
            logTest("$TAG oppoPushCallback onRegister $responseCode $registerID")
        }

        override fun onUnRegister(responseCode: Int) {
            LogUtil.printLog("$TAG oppoPushCallback onUnRegister $responseCode")
            logTest("$TAG oppoPushCallback onUnRegister $responseCode")
        }

        override fun onSetPushTime(responseCode: Int, pushTime: String?) {
            LogUtil.printLog("$TAG oppoPushCallback onSetPushTime $responseCode $pushTime")
            logTest("$TAG oppoPushCallback onSetPushTime $responseCode $pushTime")
        }

        override fun onGetPushStatus(responseCode: Int, status: Int) {
            LogUtil.printLog("$TAG oppoPushCallback onGetPushStatus $responseCode $status")
            logTest("$TAG oppoPushCallback onGetPushStatus $responseCode $status")
        }

        override fun onGetNotificationStatus(responseCode: Int, status: Int) {
            LogUtil.printLog("$TAG oppoPushCallback onGetNotificationStatus $responseCode $status")
            logTest("$TAG oppoPushCallback onGetNotificationStatus $responseCode $status")
        }

        override fun onError(code: Int, msg: String?) {
            LogUtil.printLog("$TAG oppoPushCallback onError $code $msg")
            logTest("$TAG oppoPushCallback onError $code $msg")
        }
    }
    /**
     * Written by the worker thread in initHWPush once getToken returns; stays empty if the token
     * request fails.
     */
    var HWToken = ""
    /**
     * Set only when vivo's turnOnPush callback reports state 0.
     */
    var vivoRegId: String? = ""

    /**
     * Any exception from a vendor SDK, channel parsing or the process check is caught here, so a
     * failure stops the rest of that vendor's setup but never reaches the caller. An unrecognised
     * brand matches no branch and registers nothing.
     */
    fun init(context: Context) {
        try {
            // Keeps secondary processes of the same app from registering a second time.
            if (!shouldInit(context)) return
            LogUtil.printLog("$TAG init $platform")
            logTest("$TAG init $platform")
            when (getPlatformType()) {
                "XIAOMI" -> {
                    initNotificationChannel(context, Feature.FACTORY_PUSH_XIAOMI_CHANNEL)
                    initMiMPush(context)
                }
                "OPPO" -> {
                    initNotificationChannel(context, Feature.FACTORY_PUSH_OPPO_CHANNEL)
                    initOppoPush(context)
                }
                "VIVO" -> {
                    initVivoPush(context)
                }
                "MEIZU" -> {
                    initMeizuPush(context)
                }
                "HUAWEI" -> {
                    initHWPush(context)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initHWPush(context: Context) {
        // getToken blocks, so it runs off the calling thread; callers cannot assume HWToken is set
        // when init returns.
        thread {
            try {
                val appId = getMetaData(context, KEY_HW_ID)
                logTest("$TAG initHWPush appId:$appId")
                LogUtil.printLog("$TAG initHWPush appId:$appId")
                val token = HmsInstanceId.getInstance(context).getToken(appId, "HCM")
                logTest("$TAG initHWPush token:$token")
                LogUtil.printLog("$TAG initHWPush token:$token")
                HWToken = token
            } catch (e: ApiException) {
                logTest("get token failed, $e")
                LogUtil.printLog("$TAG initHWPush get token failed, $e")
            }
        }
    }

    private fun initMiMPush(context: Context) {
        // The "MI-" prefix is removed by getMetaData, so a meta-data value of "MI-12345" yields
        // "12345".
        val xmId = getMetaData(context, KEY_XM_ID, "MI-")
        val xmKey = getMetaData(context, KEY_XM_KEY, "MI-")
        MiPushClient.registerPush(
            context,
            xmId,
            xmKey
        )
        logTest("$TAG initMiMPush appId:$xmId appKey:$xmKey")
        LogUtil.printLog("$TAG initMiMPush appId:$xmId appKey:$xmKey")
        // Routes the Xiaomi SDK's own log output into logTest.
        Logger.setLogger(context, object : LoggerInterface {
            override fun setTag(tag: String?) {
            }

            override fun log(content: String?, t: Throwable?) {
                logTest("$TAG MiPush $content ${t?.message}")
            }

            override fun log(content: String?) {
                logTest("$TAG MiPush $content")
            }

        }
        )
    }

    private fun initOppoPush(context: Context) {
        // The SDK must be initialised before isSupportPush can be asked; on devices without OPPO
        // push support, nothing is registered and no permission is requested.
        HeytapPushManager.init(context, false)
        if (HeytapPushManager.isSupportPush(context)) {
            val OPKey = getMetaData(context, KEY_OP_KEY)
            val OPSecret = getMetaData(context, KEY_OP_SECRET)
            HeytapPushManager.register(context, OPKey, OPSecret, oppoPushCallback)
            LogUtil.printLog("$TAG initOppoPush $OPKey $OPSecret")
            logTest("$TAG initOppoPush $OPKey $OPSecret")
            HeytapPushManager.requestNotificationPermission()
        }
    }


    private fun initVivoPush(context: Context) {
        val key = getMetaData(context, KEY_VI_ID)
        val pushKey = getMetaData(context, KEY_VI_KEY)
        LogUtil.printLog("$TAG initVivoPush $key $pushKey")
        logTest("$TAG initVivoPush $key $pushKey")
        // initialize is called before turnOnPush; the regId is read only after the callback
        // reports success.
        PushClient.getInstance(context).initialize()
        PushClient.getInstance(context).turnOnPush {
            logTest("$TAG initVivoPush turnOnPush $it")
            if (it == 0) {
                logTest("$TAG initVivoPush ${PushClient.getInstance(context).regId}")
                vivoRegId = PushClient.getInstance(context).regId
            }
        }
    }

    private fun initMeizuPush(context: Context) {
        val appId = getMetaData(context, KEY_MZ_ID)
        val appKey = getMetaData(context, KEY_MZ_KEY)
        LogUtil.printLog("$TAG initMeizuPush $appId $appKey")
        logTest("$TAG initMeizuPush $appId $appKey")
        PushManager.register(context, appId, appKey)
    }

    /**
     * regId starts empty so the key is always present. When neither factory push nor websocket
     * push is enabled, the device is reported as "JG_ANDROID" with an empty regId and no vendor is
     * queried.
     */
    fun getDeviceInfo(context: Context): JSONObject {
        val json = JSONObject()
        json.put("device", getPlatformType())
        json.put("regId", "");
        val factoryPushEnable = FactoryPushUtils.factoryPushEnable()
        json.put("isFactoryPush", factoryPushEnable)
        if (!factoryPushEnable && !Feature.WEBSOCKET_PUSH_ENABLE) {
            json.put("device", "JG_ANDROID")
            return json
        }
        when (getPlatformType()) {
            "XIAOMI" -> {
                json.put("regId", MiPushClient.getRegId(context))
            }
            "OPPO" -> {
                json.put("regId", HeytapPushManager.getRegisterID())
            }
            "VIVO" -> {
                json.put("regId", vivoRegId)
            }
            "MEIZU" -> {
                json.put("regId", MEIZUPushMsgReceiver.pushId)
            }
            "HUAWEI" -> {
                if (!TextUtils.isEmpty(PushUtils.HWToken)) {
                    json.put("regId", PushUtils.HWToken)
                }

                if (!TextUtils.isEmpty(HWHmsMessageService.token)) {
                    json.put("regId", HWHmsMessageService.token)
                }
            }
        }
        LogUtil.printLog("$TAG getDeviceInfo $json")
        logTest("$TAG getDeviceInfo $json")
        return json
    }

    /**
     * Meizu has no action here, and all exceptions are swallowed without logging.
     */
    fun disablePush(context: Context) {
        try {
            when (getPlatformType()) {
                "XIAOMI" -> {
                    MiPushClient.disablePush(context)
                }
                "OPPO" -> {
                    HeytapPushManager.pausePush()
                }
                "VIVO" -> {
                    PushClient.getInstance(context).turnOffPush {  }
                }
                "MEIZU" -> {
                }
                "HUAWEI" -> {
                    HmsMessaging.getInstance(context).turnOffPush()
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Mirrors disablePush; Meizu is again a no-op, but failures here are printed.
     */
    fun enablePush(context: Context) {
        try {
            when (getPlatformType()) {
                "XIAOMI" -> {
                    MiPushClient.enablePush(context)
                }
                "OPPO" -> {
                    HeytapPushManager.resumePush()
                }
                "VIVO" -> {
                    PushClient.getInstance(context).turnOnPush {  }
                }
                "MEIZU" -> {
                }
                "HUAWEI" -> {
                    HmsMessaging.getInstance(context).turnOnPush()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns "" when the lookup fails, for example when the package has no meta-data or the key
     * is absent. With a prefix, the value is split on it and the second piece is kept: "MI-12345"
     * gives ["", "12345"] and so "12345". A value without the prefix splits into a single piece,
     * so get(1) throws and the method returns "".
     */
    private fun getMetaData(context: Context, key: String, startLetter: String = ""): String? {
        var appKey: String? = ""
        try {
            appKey = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).metaData.getString(key)
            // Strip the prefix that keeps the meta-data value a string
            if (!TextUtils.isEmpty(startLetter)) {
                appKey = appKey?.split(startLetter)?.get(1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            appKey = ""
        }
        return appKey
    }

    /**
     * Matches both this process's pid and the application's main process name, so a secondary
     * process of the same app returns false.
     */
    private fun shouldInit(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos: List<ActivityManager.RunningAppProcessInfo> = am.runningAppProcesses
        val mainProcessName: String = context.applicationInfo.processName
        val myPid = Process.myPid()
        for (info in processInfos) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    /**
     * Does nothing below API 26, where notification channels do not exist. The string is expected
     * to be wrapped in one character at each end, with comma-separated id=name pairs. For example,
     * "{orders=Orders,news=News}" creates channel "orders" named "Orders" and channel "news" named
     * "News". Spaces after commas stay in the id, and a pair without "=" throws, which init's
     * catch absorbs, so that vendor's registration is skipped.
     */
    private fun initNotificationChannel(context: Context, channlesStr: String) {
        if (Build.VERSION.SDK_INT < 26) return
        LogUtil.printLog("$TAG initNotificationChannel $channlesStr")
        logTest("$TAG initNotificationChannel $channlesStr")
        if (TextUtils.isEmpty(channlesStr))return
        val strArray = channlesStr.substring(1, channlesStr.length - 1).split(",")
        strArray.forEach {
            val split = it.split("=")
            val key = split[0]
            val value = split[1]
            Log.e("-TEST", "key:$key  value:$value")
            val notificationManager = NotificationManagerCompat.from(context)
            val channel = NotificationChannel(
                key,
                value,
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Folds sub-brands and Chinese brand names into the five vendor names the switches use:
     * ONEPLUS goes to OPPO, and REDMI and MEITU go to XIAOMI. Any other brand is returned
     * unchanged and matches no branch elsewhere.
     */
    private fun getPlatformType(): String {
        return when(platform) {
            "HUAWEI" -> {
                "HUAWEI"
            }
            "华为" -> {
                "HUAWEI"
            }
            "MEIZU" -> {
                "MEIZU"
            }
            "VIVO" -> {
                "VIVO"
            }
            "OPPO" -> {
                "OPPO"
            }
            "ONEPLUS" -> {
                "OPPO"
            }
            "XIAOMI" -> {
                "XIAOMI"
            }
            "小米" -> {
                "XIAOMI"
            }
            "REDMI" -> {
                "XIAOMI"
            }
            "MEITU" -> {
                "XIAOMI"
            }
            "HONOR" -> {
                "HUAWEI"
            }
            "NOVA" -> {
                "HUAWEI"
            }
            else -> platform
        }
    }
    private fun logTest(message:String){
    }
}
