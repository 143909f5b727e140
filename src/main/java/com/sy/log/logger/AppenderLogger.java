/*
 * A logger that passes println, flush and release on to a fixed list of appenders, in the order
 * the Builder received them. create copies the Builder's list into an unmodifiable list. Appenders
 * added to the same Builder later never reach loggers that were already created.
 */
package com.sy.log.logger;

import com.sy.log.appender.Appender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hands every entry to each of its appenders, in the order they were added.
 */
public class AppenderLogger implements Logger {

    private final List<Appender> appenderList;

    private AppenderLogger(List<Appender> appenderList) {
        this.appenderList = Collections.unmodifiableList(new ArrayList<>(appenderList));
    }

    /**
     * The returned list rejects changes: callers can read it but cannot add or remove appenders.
     */
    public List<Appender> getAppenderList() {
        return appenderList;
    }

    @Override
    public void println(int priority, String tag, String msg) {
        for (Appender appender : appenderList) {
            // Each appender applies its own level and interceptors, so one entry may reach some
            // outputs and not others.
            appender.append(priority, tag, msg);
        }
    }

    @Override
    public void flush() {
        for (Appender appender : appenderList) {
            appender.flush();
        }
    }

    @Override
    public void release() {
        for (Appender appender : appenderList) {
            appender.release();
        }
    }

    public static class Builder {
        private final List<Appender> appenderList = new ArrayList<>();

        public Builder addAppender(Appender appender) {
            appenderList.add(appender);
            return this;
        }

        public AppenderLogger create() {
            return new AppenderLogger(appenderList);
        }
    }
}
