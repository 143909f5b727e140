/*
 * Stand-in for the Tencent X5 QbSdk (X5 core set-up). No X5 core is downloaded: the stand-in
 * WebView runs on the platform WebView, so initialisation reports at once that the X5 view is not
 * in use (onViewInitFinished(false)), as the SDK does when its core is unavailable.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void setDownloadWithoutWifi(boolean enable) {
    }

    public static void initTbsSettings(Map<String, Object> map) {
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }

    /** 0: no X5 core installed. */
    public static int getTbsVersion(Context context) {
        return 0;
    }
}
