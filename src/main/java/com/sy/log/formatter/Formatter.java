/*
 * Turns a log level, tag and message into one output string.
 */
package com.sy.log.formatter;

public interface Formatter {
	String format(int level, String tag, String msg);
}
