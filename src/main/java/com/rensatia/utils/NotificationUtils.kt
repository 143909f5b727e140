/*
 * Builds and posts notifications on two channels, one for push messages and one for a foreground
 * service. Both public entry points first make sure their channel exists, then build the
 * notification through getNotification, whose tap opens the given activity class and which plays
 * the app's raw notify sound. Push notifications are posted under a time-based id, and the service
 * notification is attached with startForeground. Two helpers also read the app's label and cancel
 * all of its notifications.
 */
package com.rensatia.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.net.toUri

object NotificationUtils {


    fun showPushNotification(
        context: Context, icon: Int, largeIcon: Int,
        title: String, content: String, clazz: Class<*>
    ) {
        val notifyManager = NotificationManagerCompat.from(context)
        createChannel(context, notifyManager, "推送消息")
        val notification = getNotification(
            context, icon, largeIcon,
            title, content, "推送消息", false, clazz
        )
        // The id is the current time in milliseconds cut to an Int, so successive pushes normally
        // get different ids and stack rather than replace each other; the id can be negative.
        notifyManager.notify(System.currentTimeMillis().toInt(), notification)

        // On the Xiaomi-family brands, MediaUtils.play is also called after posting.
        when (Build.BRAND.lowercase()) {
            "xiaomi", "小米", "meitu", "redmi" -> {
                MediaUtils.play()
            }
        }
    }

    fun showServiceNotification(
        service: Service, icon: Int, largeIcon: Int,
        title: String, content: String, clazz: Class<*>
    ) {
        // A Service is a Context, so the same channel and builder code serves both paths.
        val context: Context = service
        val notifyManager = NotificationManagerCompat.from(context)
        createChannel(context, notifyManager, "前台服务")
        val notification = getNotification(
            context, icon, largeIcon,
            title, content, "前台服务", true, clazz
        )
        // The id is fixed at 1, so every call replaces the same foreground notification.
        service.startForeground(1, notification)
    }

    private fun getNotification(
        context: Context, icon: Int, largeIcon: Int, title: String,
        content: String, channelId: String, ongoing: Boolean, clazz: Class<*>
    ): Notification {
        // A tap starts clazz as a one-activity stack. FLAG_IMMUTABLE stops other apps from
        // changing the intent, and FLAG_UPDATE_CURRENT refreshes an existing matching
        // PendingIntent.
        val pendingIntent = PendingIntent.getActivities(
            context, 10001, arrayOf(Intent(context, clazz)),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // ongoing is true only for the service notification, which the user then cannot swipe
        // away, and auto-cancel removes a push once it is tapped. The sound set here applies below
        // API 26; from API 26 on, the channel's sound is used.
        val notification = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(icon)
            .setOngoing(ongoing)
            .setAutoCancel(true)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, largeIcon))
            .setContentIntent(pendingIntent)
            .setSound("android.resource://${context.packageName}/raw/notify".toUri())
            .build()
        return notification
    }

    private fun createChannel(
        context: Context, notifyManager: NotificationManagerCompat,
        channelId: String
    ) {
        // Channels exist only from API 26 on. An existing channel is left untouched, because the
        // system keeps a channel's importance and sound once it has been created.
        if (Build.VERSION.SDK_INT >= 26
            && notifyManager.getNotificationChannel(channelId) == null
        ) {
            // The channel id also serves as its user-visible name.
            val channel = NotificationChannel(
                channelId,
                channelId,
                NotificationManager.IMPORTANCE_HIGH
            )
            //开启震动
            channel.enableVibration(true)
            //获取系统默认的提示音
            val ringtone = channel.sound

            //显示
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            //重新给他设置音乐文件
            val build = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()


            //设置自己的音乐文件
            channel.setSound(
                "android.resource://${context.packageName}/raw/notify".toUri(),
                build
            )

            notifyManager.createNotificationChannel(channel)
        }
    }

    /**
     * Uses the label resource first, then the non-localized label, then the package manager's
     * label; any exception yields an empty string.
     */
    fun getAppName(context: Context): String {
        return try {
            val applicationInfo = context.applicationInfo
            val labelRes = applicationInfo.labelRes
            if (labelRes == 0) {
                if (applicationInfo.nonLocalizedLabel != null) {
                    applicationInfo.nonLocalizedLabel.toString()
                } else {
                    val packageManager = context.packageManager
                    packageManager.getApplicationLabel(applicationInfo).toString()
                }
            } else {
                context.getString(labelRes)
            }
        } catch (e: Exception) {
            ""
        }
    }

    fun clearNotification(context: Context) {
        val notifyManager = NotificationManagerCompat.from(context)
        // Cancels all notifications this app has posted.
        notifyManager.cancelAll()
    }

}
