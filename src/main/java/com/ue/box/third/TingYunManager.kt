/*
 * Empty stubs: each entry point takes a context, user identifier or web view and returns at once
 * without doing anything.
 */
package com.ue.box.third

import android.content.Context

import com.tencent.smtt.sdk.WebView

object TingYunManager {

    fun init(context: Context) {
    }

    fun setAccount(userIdentifier: String) {
    }

    fun webMonitor(webview: android.webkit.WebView, progress: Int) {
    }

    fun webMonitorX5(webview: WebView, progress: Int) {
    }

    fun addWebViewBridge(x5WebView: WebView) {

    }
}
