/*
 * Stand-in for the JS extension-function API (com.tencent.wwl.jsfunext, vendor library, not on
 * Maven Central): only the members SuWellPlugin and JSFuncApiHelper use.
 */
package com.tencent.wwl.jsfunext.api;

/** Told when the host screen goes away. */
public interface ExtUIFragmentLifecycleCallback {
    void onDestroy();
}
