/*
 * Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.Logger (vendor SDK): keeps the app's
 * LoggerInterface; the MiPushClient stand-in writes its log lines to it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface loggerInterface) {
        logger = loggerInterface;
        if (logger != null) logger.setTag(context.getPackageName());
    }

    static void log(String content) {
        if (logger != null) logger.log(content);
    }
}
