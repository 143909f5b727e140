/*
 * A static facade that sends every level method through println to one replaceable Logger, which
 * is an AndroidLogger until setLogger swaps it. The Throwable overloads add stack trace text after
 * a newline. release clears the delegate, so later calls do nothing until setLogger is called
 * again.
 */
package com.sy.log;

import android.util.Log;

import com.sy.log.logger.AndroidLogger;
import com.sy.log.logger.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class SyLogUtil {

    private static Logger sLoggerDelegate = new AndroidLogger();

    public static void setLogger(Logger logger) {
        sLoggerDelegate = logger;
    }

    public static Logger getLogger() {
        return sLoggerDelegate;
    }


    public static void v(String tag, String msg) {
        println(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg + "\n" + getStackTraceString(tr));
    }

    public static void w(String tag, Throwable tr) {
        println(Log.WARN, tag, getStackTraceString(tr));
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg + "\n" + getStackTraceString(tr));
    }

    public static void e(String tag, Throwable tr) {
        println(Log.ERROR, tag, getStackTraceString(tr));
    }


    /**
     * @param priority 优先级
     * @param tag      标签
     * @param msg      消息
     * @see Log#ASSERT
     * @see Log#DEBUG
     * @see Log#ERROR
     * @see Log#INFO
     * @see Log#VERBOSE
     * @see Log#WARN
     */
    public static void println(int priority, String tag, String msg) {
        // The field is copied to a local so that a concurrent release setting it to null between
        // the check and the call cannot cause a NullPointerException.
        Logger logger = sLoggerDelegate;
        if (logger != null) {
            logger.println(priority, tag, msg);
        }
    }


    public static void flush() {
        Logger logger = sLoggerDelegate;
        if (logger != null) {
            logger.flush();
        }
    }

    public static void release() {
        Logger logger = sLoggerDelegate;
        if (logger != null) {
            logger.release();
        }
        // After release, println and flush drop their calls silently.
        sLoggerDelegate = null;
    }


    /**
     * Returns "" for a null throwable, or when any link in the cause chain is an
     * UnknownHostException. For example, e(tag, "msg", ex) with such a cause logs just "msg\n".
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace also writes the "Caused by" sections of the chain.
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

}
