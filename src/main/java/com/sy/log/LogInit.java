/*
 * Builds the app-wide logger and installs it in SyLogUtil. It reads device and app details once,
 * then wraps two appenders in an AppenderLogger: one writes to Android's log from DEBUG with a
 * prefixed tag, and one writes to a dated text file, through a buffer file, from VERBOSE with a
 * device-info tag. init records the file path in sLogPath, which changeLogPath later reads and
 * replaces, so init should run first. getLogHeader builds a crash report header from its arguments
 * and build properties.
 */
package com.sy.log;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.sy.log.appender.AndroidAppender;
import com.sy.log.appender.Appender;
import com.sy.log.appender.FileAppender;
import com.sy.log.formatter.DateFileFormatter;
import com.sy.log.interceptor.Interceptor;
import com.sy.log.logger.AppenderLogger;
import com.sy.log.logger.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogInit {
    /**
     * 400 * 1024 = 409600, handed to the file appender's setBufferSize.
     */
    public static final int BUFFER_SIZE = 400 * 1024;
    /**
     * Absolute path of the current log file. It is null until init runs, and changeLogPath updates
     * it.
     */
    private static String sLogPath;

    public static void init(Context context) {

        // These values are read once here and captured by infoIntercept, so each log record reuses
        // them instead of querying again.
        String model = DeviceUtils.getMobileModel();

        String brand = Build.BRAND;

        String osVersion = Build.VERSION.RELEASE;

        String appVersion = DeviceUtils.getVersionName(context);
        String appBuild = DeviceUtils.getVersionCode(context);

        String abi = DeviceUtils.getAbiList();

        // Prefixes every Android log tag, so a tag of "Net" becomes "LogUtil-Net".
        Interceptor appTagIntercept = data -> {
            data.tag = "LogUtil-" + data.tag;
            return true;
        };

        // Replaces the tag with a space-separated line of the captured values, then the thread
        // name and the original tag, ending in a newline. The thread name is read each time this
        // runs, not at init.
        Interceptor infoIntercept = data -> {

            String info = " " +
                    appVersion +
                    " " +
                    appBuild +
                    " " +
                    brand +
                    " " +
                    model +
                    " " +
                    abi +
                    " " +
                    osVersion +
                    " " +
                    Thread.currentThread().getName() +
                    " " + data.tag +
                    "\n";
            data.tag = info;
            return true;
        };

        Appender androidAppender = new AndroidAppender.Builder()
                .setLevel(Log.DEBUG)
                .addInterceptor(appTagIntercept)
                .create();

        File file = getDefLogDir(context);
        // The buffer file sits in the same directory as the daily log file.
        String bufferFilePath = file.getAbsolutePath() + File.separator + ".syLogCache";
        // The file name comes from the date when init runs, giving names like yyyy_MM_dd.txt.
        String fileName = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault())
                .format(new Date());
        sLogPath = file.getAbsolutePath() + File.separator + fileName + ".txt";
        FileAppender fileAppender = new FileAppender.Builder(context)
                .setLogFilePath(sLogPath)
                .setLevel(Log.VERBOSE)
                .addInterceptor(infoIntercept)
                .setBufferFilePath(bufferFilePath)
                .setFormatter(new DateFileFormatter())
                .setCompress(false)
                .setBufferSize(BUFFER_SIZE)
                .create();
        // The file appender is added first, and changeLogPath redirects the first FileAppender it
        // finds in the list.
        AppenderLogger.Builder loggerBuilder = new AppenderLogger.Builder()
                .addAppender(fileAppender);

        loggerBuilder.addAppender(androidAppender);

        // Replaces SyLogUtil's default AndroidLogger.
        SyLogUtil.setLogger(loggerBuilder.create());

    }

    /**
     * 默认日志存储路径
     */
    public static File getDefLogDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        File file = context.getExternalFilesDir("mcsy");
        if (file == null) {
            file = new File(context.getFilesDir(), "mcsy");
        }
        if (!file.exists()) {
            // mkdir creates only the last directory level, and its result is ignored.
            file.mkdir();
        }
        return file;
    }

    //更换日志存储路径
    public static void changeLogPath(String path) {
        Logger logger = SyLogUtil.getLogger();
        // If the logger is not an AppenderLogger or holds no FileAppender, newPath stays equal to
        // sLogPath, so nothing is deleted and the path is unchanged.
        String newPath = sLogPath;
        if (logger instanceof AppenderLogger) {
            List<Appender> appenderList = ((AppenderLogger) logger).getAppenderList();
            for (Appender appender : appenderList) {
                if (appender instanceof FileAppender) {
                    FileAppender fileAppender = (FileAppender) appender;
                    // 日志文件命名
                    String fileName = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault())
                            .format(new Date());
                    // The name is recomputed from today's date, so it can differ from the name
                    // chosen at init.
                    File file = new File(path,fileName + ".txt");

                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    fileAppender.changeLogPath(file.getAbsolutePath());
                    newPath = file.getAbsolutePath();
                    break;
                }
            }
        }
        //删除原日志文件
        if (sLogPath != null && !sLogPath.equals(newPath)) {
            File file = new File(sLogPath);
            file.delete();
        }
        sLogPath = newPath;
    }

    /**
     * Timestamp pattern with milliseconds and zone offset. Locale.US keeps the digits ASCII.
     */
    static final String timeFormatterStr = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    static final String sepHead = "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***";

    static String getLogHeader(final Date startDate, final Date crashDate, final String logPrefix, final String appUUID, final String appSecret) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        final SimpleDateFormat formatter = new SimpleDateFormat(timeFormatterStr, Locale.US);
        final String isRooted = DeviceUtils.isRoot() ? "Yes" : "No";

        // Each field sits on its own line in single quotes. appUUID fills the App ID line and
        // appSecret fills the App version line.
        return "" + sepHead + "\n" +
                "Crash type: '" + logPrefix + "'" + "\n" +
                "Start time: '" + formatter.format(startDate) + "'" + "\n" +
                "Crash time: '" + formatter.format(crashDate) + "'" + "\n" +
                "App ID: '" + appUUID + "'" + "\n" +
                "App version: '" + appSecret + "'" + "\n" +
                "Rooted: '" + isRooted + "'" + "\n" +
                "API level: '" + Build.VERSION.SDK_INT + "'" + "\n" +
                "OS version: '" + Build.VERSION.RELEASE + "'" + "\n" +
                "ABI list: '" + DeviceUtils.getAbiList() + "'" + "\n" +
                "Manufacturer: '" + Build.MANUFACTURER + "'" + "\n" +
                "Brand: '" + Build.BRAND + "'" + "\n" +
                "Model: '" + DeviceUtils.getMobileModel() + "'" + "\n" +
                "Build fingerprint: '" + Build.FINGERPRINT + "'" + "\n";
    }

}
