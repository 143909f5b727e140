/*
 * Stand-in for the Tencent X5 (TBS) WebView, not served on Maven Central: the members the code
 * calls, on top of the platform android.webkit.WebView (the X5 core falls back to it as well).
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
