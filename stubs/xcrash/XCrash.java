/*
 * Stand-in for xCrash (com.iqiyi.xcrash:xcrash-android-lib ships native libraries that cannot load
 * on the JVM). Written from the caller (XcrashUtil): init() installs a Java crash handler that
 * writes a tombstone file (time, thread, stack trace) into the log folder and then passes the
 * crash on to the handler that was there before. Native crashes and ANRs are not caught.
 */
package xcrash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XCrash {
    private static String logDir;

    public static class InitParameters {
        String logDir;
        int maxTombstones = 10;

        public InitParameters setLogDir(String dir) {
            this.logDir = dir;
            return this;
        }

        public InitParameters setJavaLogCountMax(int max) {
            this.maxTombstones = max;
            return this;
        }
    }

    public static synchronized int init(Context context, InitParameters params) {
        if (logDir != null) {
            return 0;
        }
        logDir = params.logDir != null ? params.logDir
                : context.getFilesDir().getAbsolutePath() + "/tombstones";
        final int max = params.maxTombstones;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            writeTombstone(thread, error, max);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
        return 0;
    }

    static void writeTombstone(Thread thread, Throwable error, int max) {
        File dir = new File(logDir);
        dir.mkdirs();
        File[] old = dir.listFiles((d, name) -> name.endsWith(".java.xcrash"));
        if (old != null && old.length >= max) {
            return;
        }
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        File file = new File(dir, "tombstone_" + time + ".java.xcrash");
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("Crash time: " + new Date());
            out.println("Thread: " + thread.getName());
            error.printStackTrace(out);
        } catch (Exception ignored) {
            // a crash handler must not throw
        }
    }
}
