/*
 * Creates notification channels for the device's push vendor on Android 8.0 and later. initChannel
 * maps the device brand to a vendor name through getPlatformType, then creates three channels for
 * Xiaomi or OPPO. Other brands, including vivo and Huawei, get none. Each call re-registers the
 * same channel ids.
 */
package com.melvirex.utils

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationManagerCompat

import java.util.Locale

/**
 * 推送渠道
 */
object PushChannelManager {

    fun initChannel(context: Context) {
        // Channels exist only from API 26, so older devices return before the brand lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        when (getPlatformType()) {
            "XIAOMI" -> {
                initXIAOMIChannel(context)
            }
            "OPPO" -> {
                initOppoChannel(context)
            }
            "VIVO" -> {

            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun initOppoChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = NotificationManagerCompat.from(context)
            //工作通知渠道
            val workChannel = NotificationChannel("0001", "工作通知", NotificationManager.IMPORTANCE_HIGH)
            //即时通讯渠道
            val messageChannel = NotificationChannel("0002", "即使通讯", NotificationManager.IMPORTANCE_HIGH)
            //一般事件渠道
            val otherChannel = NotificationChannel("0003", "一般事件", NotificationManager.IMPORTANCE_DEFAULT)
            // Each channel is registered under its id. The Xiaomi helper reuses id 0003, but only
            // one helper runs per device.
            manager.createNotificationChannel(workChannel)
            manager.createNotificationChannel(messageChannel)
            manager.createNotificationChannel(otherChannel)
        }
    }

    @SuppressLint("WrongConstant")
    private fun initXIAOMIChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = NotificationManagerCompat.from(context)
            //工作通知渠道
            val workChannel = NotificationChannel("107924", "工作通知", NotificationManager.IMPORTANCE_HIGH)
            //即时通讯渠道
            val messageChannel = NotificationChannel("107923", "即使通讯", NotificationManager.IMPORTANCE_HIGH)
            //一般事件渠道
            val otherChannel = NotificationChannel("0003", "一般事件", NotificationManager.IMPORTANCE_DEFAULT)
            manager.createNotificationChannel(workChannel)
            manager.createNotificationChannel(messageChannel)
            manager.createNotificationChannel(otherChannel)
        }
    }


    private fun getPlatformType(): String {
        // Upper-cases the brand with Locale.ROOT, so matching does not depend on the device
        // language. For example, brand "Redmi" becomes "REDMI" and maps to XIAOMI. An unlisted
        // brand yields an empty string, which initChannel ignores.
        return when (Build.BRAND.uppercase(Locale.ROOT)) {
            "HUAWEI", "NOVA", "华为", "HONOR" -> "HUAWEI"
            "XIAOMI", "REDMI", "小米", "MEITU" -> "XIAOMI"
            "VIVO" -> "VIVO"
            "OPPO", "ONEPLUS" -> "OPPO"
            else -> ""
        }
    }
}
