package com.ue.oa.util;

import android.os.Build;

import com.sy.log.SyLogUtil;

import java.util.Locale;

/**
 * 通用工具: the URL and text helpers of com.ue.box.util.Utils, plus stack traces and the device
 * model check.
 */
public class Utils extends com.ue.box.util.Utils {

    /** The full stack trace of the throwable as text (SyLogUtil.getStackTraceString). */
    public static String getStackTraceString(Throwable tr) {
        return SyLogUtil.getStackTraceString(tr);
    }

    /** True when the device model contains the given name (case-insensitive), e.g. "EBEN". */
    public static boolean isModel(String name) {
        String model = Build.MODEL;
        return model != null && name != null
                && model.toUpperCase(Locale.ENGLISH).contains(name.toUpperCase(Locale.ENGLISH));
    }
}
