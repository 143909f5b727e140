/*
 * Contract for a log output: append a record, flush, release.
 */
package com.sy.log.appender;

public interface Appender {

    void append(int priority, String tag, String msg);

    void flush();

    void release();
}
