package com.ue.oa.util;

import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * 通用工具: the URL and text helpers of com.ue.box.util.Utils, plus stack traces and the device
 * model check.
 */
public class Utils extends com.ue.box.util.Utils {

    /** The full stack trace of the throwable as text ("" for null). */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /** True when the device model contains the given name (case-insensitive), e.g. "EBEN". */
    public static boolean isModel(String name) {
        String model = Build.MODEL;
        return model != null && name != null
                && model.toUpperCase(Locale.ENGLISH).contains(name.toUpperCase(Locale.ENGLISH));
    }
}
