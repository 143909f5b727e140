/*
 * Accepts non-null log entries whose level is at least the threshold, which defaults to verbose.
 */
package com.sy.log.interceptor;

import android.util.Log;

import com.sy.log.LogData;

public class LevelInterceptor implements Interceptor {

	private int level = Log.VERBOSE;

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public boolean intercept(LogData data) {
		return data != null && data.logLevel >= level;
	}
}
