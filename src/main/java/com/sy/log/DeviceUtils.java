package com.sy.log;

import com.ue.box.util.RootCheck;
import com.ue.oa.util.DeviceIdUtil;

/**
 * Device details written into the log header: the app's DeviceIdUtil, plus the root check.
 */
class DeviceUtils extends DeviceIdUtil {

    static boolean isRoot() {
        return RootCheck.isRoot();
    }
}
