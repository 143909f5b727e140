/*
 * Stand-in for the JS extension-function API (com.tencent.wwl.jsfunext, vendor library, not on
 * Maven Central): only the members SuWellPlugin and JSFuncApiHelper use.
 */
package com.tencent.wwl.jsfunext.api;

import android.app.Activity;

import java.util.Map;

/** One native function callable from a page by name. */
public interface IJsExtFuncApi {
    String funcName();

    void runInController(Activity activity, Map<String, Object> params, ExtUIFuncCallback uiCallback,
                         ExtFuncCallback callback);
}
