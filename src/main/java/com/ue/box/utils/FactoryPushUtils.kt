/*
 * Reports the user id and a visibility status to the foreground-address endpoint, either on demand
 * or every 15 seconds once startPostSchedule runs. It also decides whether a vendor push channel
 * fits this device. userId and status are shared mutable state that every report reads, and
 * reports are skipped while userId is empty.
 */
package com.ue.box.utils

import android.os.Build
import android.text.TextUtils

import com.ue.oa.config.Feature
import com.ue.oa.http.EzwebClient

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 应用在前台时间通知上报工具类
 */
object FactoryPushUtils {
    var userId = ""
    var status = "2"

    /**
     * 发送应用信息，状态
     */
    fun sendAppInfo(visibility: String) {
        status = visibility
        sendAppInfo()
    }

    fun sendAppInfo() {
        if (TextUtils.isEmpty(userId)) return
        // Each report runs in a new coroutine on the default dispatcher and is not awaited, so the
        // caller never blocks on the network.
        CoroutineScope(Job()).launch {
            EzwebClient.sendAppInfo(
                null,
                Feature.SEND_APP_FOREGROUND_ADDRESS,
                userId,
                status,
            )
        }
    }

    /**
     * 工厂推送是否可用
     */
    fun factoryPushEnable(): Boolean {
        if (TextUtils.isEmpty(Feature.FACTORY_PUSH_CHANNEL)) return false
        var channel = ""
        // The brand is lowercased first, so "HUAWEI" and "Huawei" both map to huawei; unlisted
        // brands leave channel empty and the method returns false.
        when (Build.BRAND.lowercase()) {
            "huawei", "nova", "honor", "华为" -> channel = "huawei"
            "xiaomi", "meitu", "redmi", "小米" -> channel = "xiaomi"
            "oppo", "oneplus" -> channel = "oppo"
            "samsung" -> channel = "samsung"
            "meizu" -> channel = "meizu"
            "vivo" -> channel = "vivo"
        }

        // contains is a substring test; for example, a FACTORY_PUSH_CHANNEL of "huawei,vivo"
        // enables vivo devices.
        if (channel.isNotEmpty() && Feature.FACTORY_PUSH_CHANNEL.contains(channel)) {
            return true
        }
        return false
    }

    fun startPostSchedule() {
        //创建定时器线程池
        val executor = ScheduledThreadPoolExecutor(1);
        // The first report fires at once (delay 0) and then every 15 seconds; each call creates
        // its own executor, so two calls send twice as many reports.
        executor.scheduleAtFixedRate(
            {
                sendAppInfo()
            },
            0L,
            15L,
            TimeUnit.SECONDS
        );
    }
}
