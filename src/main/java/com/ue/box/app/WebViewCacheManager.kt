/*
 * Keeps a small pool of X5FrgWebView instances so that pages can reuse a view instead of building
 * a new one. prepare queues a view to be created when the current thread's message queue goes
 * idle. obtain hands out a pooled or new view bound to the caller's context, and recycle resets a
 * view and returns it to the pool. Each view wraps a MutableContextWrapper, so its base context
 * can be switched between the borrowing context and the application context.
 */
package com.ue.box.app

import android.content.Context
import android.content.MutableContextWrapper
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup

import com.ue.box.x5.X5FrgWebView

object WebViewCacheManager {

    private val webViewCache: MutableList<X5FrgWebView> = ArrayList(1)

    private fun create(context: Context,): X5FrgWebView {
        return X5FrgWebView(context)
    }

    fun prepare(context: Context) {
        if (webViewCache.isEmpty()) {
            // Returning false removes the idle handler after its single run.
            Looper.myQueue().addIdleHandler {
                webViewCache.add(create(MutableContextWrapper(context)))
                false
            }
        }
    }

    fun obtain(context: Context,): X5FrgWebView {
        if (webViewCache.isEmpty()) {
            webViewCache.add(create(MutableContextWrapper(context)))
        }
        // The context cast in the next step holds because every pooled view is created with a
        // MutableContextWrapper, whose base is then set to the caller's context.
        val webView = webViewCache.removeFirst()
        (webView.context as MutableContextWrapper).baseContext = context
        webView.clearHistory()
        webView.onResume()
        return webView
    }

    fun recycle(webView: X5FrgWebView) {
        try {
            webView.stopLoading()
            // Blanks the page so the previous content is not shown when the view is reused.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
            webView.onPause()
            webView.setWebChromeClient(null)
            webView.setWebViewClient(null)
            (webView.parent as ViewGroup?)?.removeView(webView)
            (webView.context as MutableContextWrapper).baseContext = webView.context.applicationContext
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The view is pooled even if a reset step threw. The contains check keeps repeated
            // recycle calls from pooling the same view twice.
            if (!webViewCache.contains(webView)) {
                webViewCache.add(webView)
            }
        }
    }

    fun destroy() {
        try {
            // Iterates over a copy because entries are removed from webViewCache while looping.
            webViewCache.toList().forEach {
                it.removeAllViews()
                it.destroy()
                webViewCache.remove(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Goes back one page when history allows. It returns false if the resulting current entry is
     * the first one and its URL has no host; otherwise it returns whether a back step was taken.
     */
    fun canGoBack(webView: X5FrgWebView): Boolean {
        val canGoBack = webView.canGoBack()
        if (canGoBack) {
            webView.goBack()
        }
        val backForwardList = webView.copyBackForwardList()
        if (backForwardList.currentIndex == 0) {
            val urlHost = Uri.parse(backForwardList.currentItem.url).host
            //如果是第一条记录且host为空,返回false
            if (urlHost.isNullOrBlank()) {
                return false
            }
        }

        return canGoBack
    }

}
