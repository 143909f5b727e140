package com.ue.asf.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备与应用版本信息.
 */
public class Device {
    private static final String PREFS = "device";
    private final Context context;

    public Device(Context context) {
        this.context = context;
    }

    /** A UUID made on first use and kept in the app's preferences. */
    public String getUuid() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /** The app's version name as a number ("1.30" gives 1.3); 0 when it is not a number. */
    public double getVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Double.parseDouble(info.versionName);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The telephony device id; "" when there is none or the platform refuses it (no permission, API 29+). */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }
}
