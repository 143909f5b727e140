/*
 * Stand-in for the Tencent X5 WebChromeClient: a platform WebChromeClient whose progress callback
 * is handed on to the X5-typed form.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient extends android.webkit.WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        if (view instanceof WebView) onProgressChanged((WebView) view, newProgress);
    }
}
