/*
 * Captures the device logcat output into a text file for the app. init stores the application
 * context and picks the log root: the app's external Documents directory when storage is mounted,
 * otherwise its internal files directory. startWatch then clears the logcat buffer and launches a
 * logcat process that writes into logDir/<date>/logcat_<time>.txt. stopWatch kills that process
 * and broadcasts a media scan for the file. The instance is a lazily created singleton, and init
 * must run first or startWatch starts nothing.
 */
package com.ue.oa.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.ue.asf.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 用于抓取记录日志，如需开启请调用 LogWatcher.init() 然后再使用 startWatch()
 * 如需停止记录日志，请调用 stopWatch()
 * 日志保存在应用外部存储的Documents目录（外部存储不可用时为内部存储目录）下的指定日志目录中，文件名以logcat_开头、以.txt结尾。
 *
 *<p>使用：在需要开启抓取日志的地方调用{@link LogWatcher#init(Context, String)}进行初始化，然后调用{@link LogWatcher#startWatch()}</p>
 * <p>停止抓取日志的地方调用{@link LogWatcher#stopWatch()}</p><br/>
 * 例如：在Application.onCreate()中进行初始化，日志目录“Logs”，则如下<br/>
 *  {@code LogWatcher.getInstance().init(this, "Logs").startWatch();}<br/>
 *  停止的地方可以在Application.onTerminate() 或者需要的地方，如<br/>
 *  {@code LogWatcher.getInstance().stopWatch()}
 *
 * <p>之后可通过关键字"LogWatcher"查找保存日志过程的信息</p>
 */
public class LogWatcher {

    public static final String TAG = "LogWatcher";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile LogWatcher instance;

    private LogWatcher() {
    }

    public static LogWatcher getInstance() {
        if (instance == null) {
            synchronized (LogWatcher.class) {
                if (instance == null) {
                    instance = new LogWatcher();
                }
            }
        }
        return instance;
    }

    private final static String LOG_FILE_SUFFIX = ".txt";

    private final static String LOG_FILE_PREFIX = "logcat_";

    /**
     * Static, and null until an init succeeds in choosing a root; startWatch checks it before
     * doing anything.
     */
    private static String sLogDirPath;

    private Context mContext;

    private File mLogcatFile;
    private Process mLogcatProcess;

    public LogWatcher init(Context context, String logDirName) {
        if (context == null) {
            throw new IllegalArgumentException("LogWatcher: init failed, context can not be null");
        }
        if (TextUtils.isEmpty(logDirName)) {
            throw new IllegalArgumentException("LogWatcher: init failed, logDirName can not be null");
        }

        mContext = context.getApplicationContext();

        //优先存储到外部存储的应用目录下的Documents文件夹下，如果外部存储不可用，则存储在内部存储上
        String rootPath = "";
        // When storage is mounted but getExternalFilesDir returns null, sLogDirPath keeps its
        // previous value, and on a first init startWatch then declines to run.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File fileRootDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (fileRootDir != null) {
                rootPath = fileRootDir.getAbsolutePath();
                sLogDirPath = rootPath + File.separator + logDirName;
            }else {
                Log.e(TAG, "LogWatcher: init LogWatcher failed!");
            }
        } else {
            rootPath = mContext.getFilesDir().getAbsolutePath();
            sLogDirPath = rootPath + File.separator + logDirName;
        }
        return this;
    }

    /**
     * 开始记录日志，如需停止记录，请调用{@link #stopWatch()}
     * @see #stopWatch()
     */
    public void startWatch() {
        // Stopping first keeps at most one logcat process per instance; a repeated startWatch ends
        // the earlier capture and scans its file before a new file is made.
        stopWatch();
        if (TextUtils.isEmpty(sLogDirPath)) {
            Log.e(TAG, "LogWatcher: can not watch log, the log dir can not be created");
            return;
        }
        mLogcatFile = createNewLogFile();
        if (mLogcatFile == null) {
            Log.e(TAG, "LogWatcher: can not create new log file");
            return;
        }
        Log.i(TAG, "LogWatcher: log file save path >>> " + mLogcatFile.getAbsolutePath());
        try {
            // 清空已有日志
            Process p = Runtime.getRuntime().exec("logcat -c");
            // Clears the device log buffer so the new file starts from now. The process is
            // destroyed once it has finished.
            p.waitFor();
            p.destroy();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // -v time prefixes each line with a timestamp, *:V includes every tag at verbose level,
        // and -f makes logcat write the file itself, so nothing here reads the process output.
        String command = "logcat -v time *:V -f " + mLogcatFile.getAbsolutePath();

        try {
            mLogcatProcess = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止记录日志，并通知系统扫描日志文件
     */
    public void stopWatch(){
        if (mLogcatProcess != null) {
            mLogcatProcess.destroy();
            // Clearing the reference makes a second stopWatch skip the process, but mLogcatFile is
            // kept, so that file is scanned again.
            mLogcatProcess = null;
        }
        // 通知媒体库中的文件有变化
        if (mLogcatFile != null) {
            notifySystemToScan(mContext, mLogcatFile);
        }
    }

    private File createNewLogFile() {
        // One subdirectory per day and one file per start, named to the second; two starts in the
        // same second give the same name, createNewFile returns false and null is returned.
        File newSaveDir = new File(sLogDirPath, getCurrentDateStr());
        if (!newSaveDir.exists()) {
            if (!newSaveDir.mkdirs()) {
                Log.e(TAG, "LogWatcher: create new save dir failed");
                return null;
            }
        }
        File logFile = null;
        String logFileStr = LOG_FILE_PREFIX + getCurrentTimeStr() + LOG_FILE_SUFFIX;
        logFile = new File(newSaveDir, logFileStr);
        try {
            if (logFile.createNewFile()) {
                return logFile;
            } else {
                Log.e(TAG, "LogWatcher: create new log file failed");
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getCurrentTimeStr() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
        return format.format(new Date(System.currentTimeMillis()));
    }

    private static String getCurrentDateStr() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(new Date(System.currentTimeMillis()));
    }

    private static void notifySystemToScan(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri data = Uri.fromFile(file);
        intent.setData(data);
        context.sendBroadcast(intent);
    }
}
