/*
 * Stand-in for the Tencent X5 DownloadListener: the platform listener's single callback.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
