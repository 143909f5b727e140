/*
 * Writes debug messages as framed, timestamped blocks appended to files under the application work
 * directory. Each public entry point picks a file (main, truncated, VPN or CEBX) and either hands
 * the message to SyLogUtil when Feature.LOG_UTIL_BY_MMAP is set or goes through the private print.
 * print does nothing unless Feature.DEBUG is on, and it empties a file once it grows past
 * MAX_LOG_FILE_SIZE before appending, so a file holds at most about that much plus one entry.
 */
package com.ue.oa.util;

import com.sy.log.SyLogUtil;
import com.ue.asf.util.FileHelper;
import com.ue.box.app.ASFApplicationN;
import com.ue.oa.config.Feature;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * UE Log Utils
 */
public class LogUtil {

    public static final String LOG_FILE = "box_log.log";
    public static final String LOG_FILE_TRUNCATED = "box_log_truncated.log";
    public static final String LOG_FILE_VPN = "box_log_vpn.log";
    public static final String LOG_FILE_CEBX = "oa_log_cebx.log";

    /**
     * Crash日志
     */
    public static final String LOG_FILE_CRASH = "box_log_crash.log";

    public static final int TRUNCATE_SIZE = 500;
    public static final long MAX_LOG_FILE_SIZE = 10 * 1024 * 1024;//日志文件最大10M
    public static final String LOG_SEPARATOR = "============================";

    /**
     * SimpleDateFormat is not thread-safe, so print locks on this shared instance while
     * formatting.
     */
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

    private static void print(String logFilePath, String logMessage, boolean async) {
        if (!Feature.DEBUG) {
            return;
        }

        File logPath = new File(ASFApplicationN.getWorkDir());
        if (!logPath.exists())
            logPath.mkdir();

        String text = LOG_SEPARATOR + "[Begin Log]" + "\n";
        synchronized (formatter) {
            text += formatter.format(new Date()) + "\n";
        }
        text += logMessage + "\n";
        text += LOG_SEPARATOR + "[End Log]" + "\n";

        // The flag only controls echoing the block to standard output; the file append below runs
        // either way, on the calling thread.
        if (async) {
            System.out.println(text);
        }

        // The size check comes before the append, so an 11 MB file is cleared and then left
        // holding just this new block.
        ensureLogFileSize(logFilePath);
        FileHelperEx.appendFile(logFilePath, text + "\n");
    }

    public static void print(String logFilePath, String logMessage) {
        print(logFilePath, logMessage, true);
    }

    /**
     * 确保日志文件不要太大
     */
    private static void ensureLogFileSize(String fileName) {
        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            if (file.length() > MAX_LOG_FILE_SIZE) {
                FileHelper.setFileContent(file, "");
            }
        }
    }

    /**
     * write log messages to the log file and to the truncated log file
     *
     * @param logMessage  logMessage
     * @param truncate whether the message written to the truncated log file is truncated
     */
    public static void printLog(String logMessage, boolean truncate) {
        // File names are appended straight to the work directory string, with no separator added
        // here.
        String fileName = ASFApplicationN.getWorkDir() + LOG_FILE;

        File logPath = new File(ASFApplicationN.getWorkDir());
        if (!logPath.exists())
            logPath.mkdir();

        String truncatedFileName = ASFApplicationN.getWorkDir() + LOG_FILE_TRUNCATED;
        print(fileName, logMessage);

        String truncatedText = logMessage;
        // With truncate set, the truncated file gets the message cut by Utils.truncate to
        // TRUNCATE_SIZE. Otherwise it gets the same full text.
        if (truncate) {
            truncatedText = Utils.truncate(logMessage, TRUNCATE_SIZE);
        }
        // The truncated copy passes false, so only the full message written above reaches standard
        // output.
        print(truncatedFileName, truncatedText, false);
    }

    public static void printLog(String logMessage) {
        if (Feature.LOG_UTIL_BY_MMAP) {

            SyLogUtil.i(LOG_FILE, logMessage);

        } else {

            printLog(logMessage, true);
        }
    }

    public static void printCebxLog(String logMessage) {
        String fileName = ASFApplicationN.getWorkDir() + LOG_FILE_CEBX;
        if (Feature.LOG_UTIL_BY_MMAP) {

            SyLogUtil.i(LOG_FILE_CEBX, logMessage);

        } else {
            print(fileName, logMessage);
        }
    }

    public static void printVPNLog(String logMessage) {
        String fileName = ASFApplicationN.getWorkDir() + LOG_FILE_VPN;
        if (Feature.LOG_UTIL_BY_MMAP) {

            SyLogUtil.i(LOG_FILE_VPN, logMessage);

        } else {
            print(fileName, logMessage);
        }
    }
}
