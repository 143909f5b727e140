/*
 * Stand-in for the JS extension-function API (com.tencent.wwl.jsfunext, vendor library, not on
 * Maven Central): only the members SuWellPlugin and JSFuncApiHelper use.
 */
package com.tencent.wwl.jsfunext.api;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.Map;

/** What a function with its own UI may ask of the host screen. */
public interface ExtUIFuncCallback {
    void onSuccess(Map<String, String> map);

    void registerFragmentLifecycleCallbacks(ExtUIFragmentLifecycleCallback callback);

    void unregisterFragmentLifecycleCallbacks(ExtUIFragmentLifecycleCallback callback);

    void addView(View view, RelativeLayout.LayoutParams layoutParams);

    void removeView(View view);
}
