package com.ue.box.x5;

import android.app.Activity;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * Chrome client of an X5FrgWebView; subclasses follow the loading progress.
 */
public class X5FrgWebChromeClient extends WebChromeClient {
    protected Activity activity;
    protected X5FrgWebView webView;

    public X5FrgWebChromeClient(Activity activity, X5FrgWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
