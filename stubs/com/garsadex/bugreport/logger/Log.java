/*
 * Stand-in for the VPN client SDK's logger (vendor SDK not on Maven Central).
 * Replaces com.garsadex.bugreport.logger.Log: writes to android.util.Log, formatting args with String.format.
 */
package com.garsadex.bugreport.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Log {
    public static void info(String tag, String msg, Object... args) {
        android.util.Log.i(tag, format(msg, args));
    }

    public static void warn(String tag, String msg, Object... args) {
        android.util.Log.w(tag, format(msg, args));
    }

    public static void error(String tag, String msg, Object... args) {
        android.util.Log.e(tag, format(msg, args));
    }

    public static void error(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, msg, t);
    }

    public static String getExceptionContent(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private static String format(String msg, Object... args) {
        if (msg == null) return "null";
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
