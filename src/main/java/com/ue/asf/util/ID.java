package com.ue.asf.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 唯一编号.
 */
public class ID {
    private static final AtomicLong LAST = new AtomicLong();

    /** A 16-digit id (milliseconds * 1000 plus a counter) that never repeats within the process. */
    public static long get16bID() {
        long now = System.currentTimeMillis() * 1000L;
        return LAST.updateAndGet(last -> Math.max(now, last + 1));
    }
}
