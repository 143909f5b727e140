/*
 * Output sink: print a line by priority and tag, flush, release.
 */
package com.sy.log.logger;

public interface Logger {
	void println(int priority, String tag, String msg);
	void flush();
	void release();
}
