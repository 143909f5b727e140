/*
 * Stand-in for Xiaomi MiPush's com.xiaomi.channel.commonutils.logger.LoggerInterface (vendor
 * SDK): the log sink an app hands to Logger.setLogger.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
