package com.ue.box.x5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Web client of an X5FrgWebView: http(s) and file pages load in the view, other schemes (tel:,
 * mailto:, app links) go to the activity that handles them.
 */
public class X5FrgWebViewClient extends WebViewClient {
    protected Activity activity;
    protected X5FrgWebView webView;

    public X5FrgWebViewClient(Activity activity, X5FrgWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http") || url.startsWith("file") || url.startsWith("javascript")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
