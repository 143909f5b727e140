/*
 * Keeps an unread message count in private preferences and mirrors it onto the launcher icon
 * badge. init must run first, because addMessageNum and clear both write through the lateinit
 * preferences field. Each change is saved and then passed to setBadge, which picks a
 * launcher-specific call from the device brand.
 */
package com.rensatia.utils

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle

object BadgeUtils {

    private lateinit var sharedPreferences: SharedPreferences;

    /**
     * Call this once with any Context before the other methods; otherwise reading
     * sharedPreferences throws UninitializedPropertyAccessException.
     */
    fun init(context: Context) {
        sharedPreferences = context.getSharedPreferences("PUSH_BADGE", Context.MODE_PRIVATE)
    }

    fun addMessageNum(context: Context, clazz: Class<*>) {
        // The stored count defaults to 0 and is incremented before saving, so a stored 4 becomes
        // 5, and 5 is both written and shown.
        var num = sharedPreferences.getInt("num", 0)
        sharedPreferences.edit().putInt("num", ++num).apply()
        setBadge(context, clazz, num)
    }

    fun clear(context: Context, clazz: Class<*>) {
        // Resets both the stored count and the badge to 0.
        sharedPreferences.edit().putInt("num", 0).apply()
        setBadge(context, clazz, 0)
    }

    private fun setBadge(context: Context, clazz: Class<*>, num: Int) {

        // The brand is lowercased before matching, so "HUAWEI" and "Honor" reach the Huawei
        // branch. Only that branch and vivo make a launcher call, and any other brand leaves the
        // badge as it is.
        when (Build.BRAND.lowercase()) {
            "xiaomi", "小米", "redmi", "meitu" -> {
            }

            "huawei", "华为", "nova", "honor" -> {
                setHuaweiBadge(context, clazz, num)
            }

            "samsung" -> {
            }

            "meizu" -> {
            }

            "oppo" -> {
            }

            "vivo" -> {
                setVivoBadge(context, clazz, num)
            }

            "onplus" -> {
            }
        }
    }

    private fun setHuaweiBadge(context: Context, clazz: Class<*>, num: Int) {
        val bundle = Bundle()
        bundle.putString("package", context.packageName)
        bundle.putString("class", clazz.name)
        bundle.putInt("badgenumber", num)
        // Passes the package, the activity class and the count to the Huawei launcher provider;
        // unlike the vivo path, an exception here reaches the caller.
        context.contentResolver.call(
            Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
            "change_badge", null, bundle
        )
    }

    private fun setVivoBadge(context: Context, clazz: Class<*>, num: Int) {
        // The package, activity class and count go out as a broadcast; any exception is printed
        // and then swallowed.
        try {
            val intent = Intent()
            intent.action = "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM"
            intent.putExtra("packageName", context.packageName)
            intent.putExtra("className", clazz.name)
            intent.putExtra("notificationNum", num)
            intent.addFlags(0x01000000)
            context.sendBroadcast(intent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
