/*
 * Forwards each line to android.util.Log.println; flush and release do nothing.
 */
package com.sy.log.logger;

import android.util.Log;

public class AndroidLogger implements Logger {
	@Override
	public void println(int priority, String tag, String msg) {
		Log.println(priority, tag, msg);
	}

	@Override
	public void flush() {

	}

	@Override
	public void release() {

	}
}
