/*
 * Stand-in for the JS extension-function API (com.tencent.wwl.jsfunext, vendor library, not on
 * Maven Central): only the members SuWellPlugin and JSFuncApiHelper use.
 */
package com.tencent.wwl.jsfunext.api;

import java.util.Map;

/** Outcome of a function run. */
public interface ExtFuncCallback {
    void onSuccess(Map<String, String> map);

    void onCancel(Map<String, String> map);

    void onFail(Map<String, String> map);
}
