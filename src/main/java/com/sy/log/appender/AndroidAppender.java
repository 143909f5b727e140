/*
 * A logcat appender built through its Builder. The Builder collects a minimum level, VERBOSE by
 * default, plus extra interceptors and hands both to AbsAppender.
 */
package com.sy.log.appender;

import android.util.Log;

import com.sy.log.interceptor.Interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the entries that pass the level and the interceptors to logcat.
 */
public class AndroidAppender extends AbsAppender {

    private AndroidAppender(Builder builder) {
        super(builder.level, builder.interceptors);
    }

    @Override
    protected void doAppend(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static class Builder {
        private int level = Log.VERBOSE;
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            // Interceptors run in the order they are added, always after the level check.
            interceptors.add(interceptor);
            return this;
        }

        public AndroidAppender create() {
            return new AndroidAppender(this);
        }
    }
}
