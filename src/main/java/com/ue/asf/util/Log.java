package com.ue.asf.util;

/**
 * 日志: android.util.Log with a default tag and a form for exceptions.
 */
public class Log {
    private static final String TAG = "box";

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
