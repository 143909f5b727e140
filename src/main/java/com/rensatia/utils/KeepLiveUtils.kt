/*
 * Sends the user to system settings pages that let the app keep running in the background: the
 * battery-optimization exemption dialog, a vendor's autostart list, or the app's details page. The
 * battery check and the battery request follow one rule: below API 23 nothing is asked and the app
 * counts as exempt. When the caller is an Activity, the battery dialog's result comes back to it
 * under REQUEST_BATTERY_IGNORE.
 */
package com.rensatia.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import java.util.Locale

/**
 * 保活设置：忽略电池优化、自启动管理
 */
object KeepLiveUtils {

    /**
     * An Activity caller receives the battery dialog's result in onActivityResult under this
     * request code.
     */
    const val REQUEST_BATTERY_IGNORE = 10301

    /**
     * 是否已忽略电池优化（6.0 以下没有电池优化，视为已忽略）
     */
    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    /**
     * 请求忽略电池优化；已忽略时不再打开系统页面
     */
    fun batteryIgnore(context: Context?) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        if (isIgnoringBatteryOptimizations(context)) return
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        intent.data = Uri.parse("package:" + context.packageName)
        try {
            // Only an Activity can get a result back; from any other context the dialog must start
            // in a new task, and its outcome is not reported.
            if (context is Activity) {
                context.startActivityForResult(intent, REQUEST_BATTERY_IGNORE)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 打开厂商的自启动管理页面，打不开时打开应用详情页
     */
    fun setAutoOpen(activity: Activity) {
        // The brand is lower-cased in the root locale, so "HUAWEI" or "Xiaomi" also match; an
        // unknown brand gives null and goes straight to the app details page.
        val component = when (Build.BRAND.lowercase(Locale.ROOT)) {
            "huawei", "华为", "nova", "honor" -> ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
            )
            "xiaomi", "小米", "meitu", "redmi" -> ComponentName(
                "com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"
            )
            "oppo", "oneplus" -> ComponentName(
                "com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity"
            )
            "vivo" -> ComponentName(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
            )
            else -> null
        }
        if (component != null) {
            try {
                // The vendor activity may be missing or not exported on a given ROM; the exception
                // is then logged and control falls through to the details page.
                activity.startActivity(Intent().setComponent(component))
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivity(intent)
    }
}
