/*
 * Yes-or-no decision on a LogData entry; see LevelInterceptor for one rule.
 */
package com.sy.log.interceptor;

import com.sy.log.LogData;

public interface Interceptor {
	boolean intercept(LogData data);
}
