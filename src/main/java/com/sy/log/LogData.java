package com.sy.log;

/**
 * One log entry as the interceptors see it; they may change the tag or the message.
 */
public class LogData {
    public int logLevel;
    public String tag;
    public String msg;

    public LogData(int logLevel, String tag, String msg) {
        this.logLevel = logLevel;
        this.tag = tag;
        this.msg = msg;
    }
}
