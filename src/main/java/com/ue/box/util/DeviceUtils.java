package com.ue.box.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.json.JSONArray;

import java.io.File;

/**
 * 设备工具: getDeviceId / getICCID come from com.ue.oa.util.DeviceUtils; this class adds the
 * storage and telephony checks the box screens use.
 */
public class DeviceUtils extends com.ue.oa.util.DeviceUtils {

    /** Root folders of the removable (external SD card) volumes the app can see. */
    public static JSONArray getExtSDCardPaths(Activity activity) {
        JSONArray paths = new JSONArray();
        File[] dirs = activity.getExternalFilesDirs(null);
        if (dirs == null) {
            return paths;
        }
        for (File dir : dirs) {
            if (dir == null || !Environment.isExternalStorageRemovable(dir)) {
                continue;
            }
            // .../Android/data/<package>/files -> volume root
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            paths.put(index > 0 ? path.substring(0, index) : path);
        }
        return paths;
    }

    /** True when the device has telephony and something answers a call intent. */
    public static boolean isCallPhoneAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"));
        return intent.resolveActivity(pm) != null;
    }
}
