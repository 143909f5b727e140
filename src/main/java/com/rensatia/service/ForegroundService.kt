/*
 * A service that allows no binding. It posts a persistent notification through NotificationUtils
 * as soon as it is created and removes it when it is destroyed. It asks the system to recreate it
 * after it is killed.
 */
package com.rensatia.service

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.rensatia.utils.NotificationUtils
import com.ue.box.R
import com.ue.box.activity.SplashActivity

/**
 * 前台服务：推送连接期间保持应用在后台存活
 */
class ForegroundService : Service() {

    override fun onCreate() {
        super.onCreate()
        // startForegroundService 要求服务尽快调用 startForeground
        NotificationUtils.showServiceNotification(
            this, R.drawable.logo, R.drawable.logo,
            NotificationUtils.getAppName(this), "消息推送服务运行中",
            SplashActivity::class.java
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY lets the system recreate the service after killing it and deliver a null
        // intent, which is why the parameter is nullable and never read.
        return START_STICKY
    }

    override fun onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // STOP_FOREGROUND_REMOVE exists from API 24; older releases take the boolean form,
            // where true also removes the notification.
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
