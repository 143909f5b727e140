package com.ue.oa.util;

import android.text.TextUtils;

import com.ue.box.utils.SystemPropertiesWrapper;

/**
 * 系统 ROM 判断.
 */
public class Rom {

    /** True on Xiaomi's MIUI (it sets ro.miui.ui.version.name). */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(SystemPropertiesWrapper.get("ro.miui.ui.version.name", ""));
    }
}
