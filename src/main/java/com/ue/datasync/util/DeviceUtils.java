/*
 * Resolves a device identifier: Device.getDeviceId is tried first, the Device instance's UUID is
 * used when that is null or empty, and a null context yields an empty string.
 */
package com.ue.datasync.util;

import android.content.Context;

import com.ue.asf.util.Device;
import com.ue.asf.util.StringHelper;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        String deviceId = "";

        if (context != null) {
            Device dev = new Device(context);
            deviceId = Device.getDeviceId(context);
            if (StringHelper.isNullOrEmpty(deviceId)) {
                deviceId = dev.getUuid();
            }
        }

        return deviceId;
    }

}
