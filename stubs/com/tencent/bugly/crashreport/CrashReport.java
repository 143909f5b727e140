/*
 * Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly:crashreport is an Android AAR whose
 * reporting needs its native part and Tencent's servers). Written from the caller
 * (BoxApplication): initCrashReport records uncaught Java crashes in the app's files folder
 * ("bugly/crash.log") and passes them on to the previous handler; nothing is sent anywhere.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

public class CrashReport {
    private static boolean initialized;

    public static synchronized void initCrashReport(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        final File log = new File(context.getFilesDir(), "bugly/crash.log");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            log.getParentFile().mkdirs();
            try (PrintWriter out = new PrintWriter(new FileWriter(log, true))) {
                out.println(new Date() + " " + thread.getName());
                error.printStackTrace(out);
            } catch (Exception ignored) {
                // a crash handler must not throw
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}
