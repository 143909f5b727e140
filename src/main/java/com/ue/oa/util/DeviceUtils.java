/*
 * Collects identifying details about the device: getDeviceInfo packs a device ID plus the Android
 * release, model and brand from Build into a JSON string. getDeviceId supplies that ID by asking
 * Device.getDeviceId first and falling back to getAndroidId when that call throws or yields a null
 * or empty result. getICCID separately reads the SIM serial number through TelephonyManager. Each
 * result is also written to the Android log.
 */
package com.ue.oa.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ue.asf.util.Device;
import com.ue.asf.util.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device Utils
 */
public class DeviceUtils {

    private static String TAG = "DeviceUtils";

    /**
     * 获取设备信息（JSON格式）
     */
    public static String getDeviceInfo(Context context) {
        // If a put throws part-way, the keys already added stay, so the returned JSON may hold
        // only some of the four fields.
        JSONObject j = new JSONObject();
        try {
            // 设备ID
            String device_id = getDeviceId(context);
            // Android 系统版本
            String version_rel = "Android " + Build.VERSION.RELEASE;
            // 手机型号
            String model = Build.MODEL;
            // 手机品牌
            String brand = Build.BRAND;

            j.put("DEVICE_ID", device_id);
            j.put("VERSION_RELEASE", version_rel);
            j.put("MODEL", model);
            j.put("BRAND", brand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Device", j.toString());
        return j.toString();
    }

    // 获取设备ID，失败或为空时使用 Android ID
    public static String getDeviceId(Context context) {
        // Starts empty so that an exception from Device.getDeviceId still falls through to the
        // Android ID fallback below.
        String device_id = "";
        try {
            device_id = Device.getDeviceId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringHelper.isNullOrEmpty(device_id)) {
            device_id = getAndroidId(context);
            Log.e(TAG, "device android id:" + device_id);
        } else {
            Log.i(TAG, "phone device id:" + device_id);
        }
        return device_id;
    }

    public static String getAndroidId(Context context) {
        try {
            if (context != null) {
                return Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when context is null or the settings lookup throws, so this branch hands back an
        // empty string rather than null.
        return "";
    }

    public static String getICCID(Context context) {
        String ICCID = "";
        if (context != null) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ICCID = manager.getSimSerialNumber();
        } else {
            Log.i(TAG, "DeviceUtils.getICCID() context is null");
        }
        Log.i(TAG, "iccid=" + ICCID);
        return ICCID;
    }
}
