/*
 * Base of the log appenders. Each entry is wrapped in a LogData and passed through a chain of
 * interceptors. The level check is always the first link, and the caller's interceptors follow in
 * list order.
 */
package com.sy.log.appender;

import com.sy.log.LogData;
import com.sy.log.interceptor.Interceptor;
import com.sy.log.interceptor.LevelInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the level check and the interceptors in order; an interceptor returning false drops the
 * entry. What is left goes to doAppend.
 */
public abstract class AbsAppender implements Appender {

    private final LevelInterceptor levelInterceptor = new LevelInterceptor();
    private final List<Interceptor> interceptors = new ArrayList<>();

    protected AbsAppender(int level, List<Interceptor> interceptors) {
        levelInterceptor.setLevel(level);
        // Added first, so entries below the level are dropped before any other interceptor can see
        // or change them.
        this.interceptors.add(levelInterceptor);
        this.interceptors.addAll(interceptors);
    }

    @Override
    public void append(int priority, String tag, String msg) {
        LogData data = new LogData(priority, tag, msg);
        for (Interceptor interceptor : interceptors) {
            if (!interceptor.intercept(data)) {
                return;
            }
        }
        // Reads the fields back from data, so tag, message or level changes made by interceptors
        // reach the output.
        doAppend(data.logLevel, data.tag, data.msg);
    }

    protected abstract void doAppend(int priority, String tag, String msg);

    /**
     * Empty defaults; an appender that buffers output overrides these.
     */
    @Override
    public void flush() {
    }

    @Override
    public void release() {
    }
}
