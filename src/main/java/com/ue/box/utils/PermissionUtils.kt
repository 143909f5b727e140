/*
 * Shows a non-cancelable dialog listing the refused permissions by their localized descriptions
 * and, on confirm, opens this app's system details settings page with a fixed request code so the
 * caller learns when the user returns. On cancel it can finish the activity. One entry point takes
 * an Activity and permission beans; the other takes raw permission strings and sends the settings
 * result to a Cordova plugin. Both share the same name lookup.
 */
package com.ue.box.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.appcompat.app.AlertDialog

import com.qw.soul.permission.bean.Permission
import com.ue.box.R

import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaPlugin

object PermissionUtils {

    /**
     * Request code used when opening the settings page; a result handler can compare against it to
     * recognise the return from settings.
     */
    const val REQUEST_CODE_PERMISSION = 10111

    /**
     * Writes one line per refused permission with no de-duplication, so WRITE_EXTERNAL_STORAGE
     * plus READ_EXTERNAL_STORAGE lists the storage text twice. An empty array leaves only the
     * header and the footer line.
     */
    fun showPermissionAlert(activity: Activity, refusedPermissions: Array<Permission>, finish: Boolean) {
        val permStr = StringBuilder()
        permStr.append("应用需要以下权限：\n")
        refusedPermissions.forEach {
            permStr.append("-" + getPermissionNameDesc(activity, it.permissionName) + "\n")
        }
        permStr.append("请前往设置")
        // Because the dialog is not cancelable, back presses and outside taps do nothing, so the
        // user must choose one of the two buttons.
        AlertDialog.Builder(activity)
            .setTitle("系统消息")
            .setMessage(permStr)
            .setCancelable(false)
            .setPositiveButton("确定") { _, _ ->
                // Open the app's details page in system settings so the user can grant the permissions
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.parse("package:" + activity.packageName)
                // The result is delivered to this activity, and the activity is never finished on
                // this path, even when finish is true.
                activity.startActivityForResult(intent, REQUEST_CODE_PERMISSION)
            }
            .setNegativeButton("取消") { _, _ ->
                if (finish) {
                    // Only the cancel button honours finish; the activity is closed without any
                    // permission granted.
                    activity.finish()
                }
            }
            .show()
    }

    /**
     * Same dialog as the Activity overload, but it takes plain permission name strings rather than
     * Permission beans.
     */
    fun showPermissionAlert(cordova: CordovaInterface, plugin: CordovaPlugin, refusedPermissions: Array<String>, finish: Boolean) {
        val permStr = StringBuilder()
        permStr.append("应用需要以下权限：\n")
        refusedPermissions.forEach {
            permStr.append("-" + getPermissionNameDesc(cordova.activity, it) + "\n")
        }
        permStr.append("请前往设置")
        AlertDialog.Builder(cordova.activity)
            .setTitle("系统消息")
            .setMessage(permStr)
            .setCancelable(false)
            .setPositiveButton("确定") { _, _ ->
                // Open the app's details page in system settings so the user can grant the permissions
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.parse("package:" + cordova.activity.packageName)
                // Started through cordova rather than the activity so the settings result is
                // delivered to this plugin's result callback.
                cordova.startActivityForResult(plugin, intent, REQUEST_CODE_PERMISSION)
            }
            .setNegativeButton("取消") { _, _ ->
                if (finish) {
                    cordova.activity.finish()
                }
            }
            .show()
    }

    /**
     * Accepts both permission-group names and single permission names, and several map to the same
     * text. Any string not listed, including an empty one, falls back to the permission_undefined
     * text instead of failing.
     */
    private fun getPermissionNameDesc(context: Context, permission: String): String {
        return when (permission) {
            "android.permission-group.STORAGE" -> context.resources.getString(R.string.permission_storage)
            "android.permission-group.PHONE" -> context.resources.getString(R.string.permission_call)
            "android.permission-group.LOCATION" -> context.resources.getString(R.string.permission_location)
            "android.permission-group.CAMERA" -> context.resources.getString(R.string.permission_camera)
            "android.permission-group.CONTACTS" -> context.resources.getString(R.string.permission_contact)

            "android.permission.WRITE_EXTERNAL_STORAGE" -> context.resources.getString(R.string.permission_storage)
            "android.permission.READ_EXTERNAL_STORAGE" -> context.resources.getString(R.string.permission_storage)

            "android.permission.CALL_PHONE" -> context.resources.getString(R.string.permission_call)
            "android.permission.READ_PHONE_STATE" -> context.resources.getString(R.string.permission_phone_status)

            "android.permission.ACCESS_COARSE_LOCATION" -> context.resources.getString(R.string.permission_location)
            "android.permission.ACCESS_FINE_LOCATION" -> context.resources.getString(R.string.permission_location)

            "android.permission.CAMERA" -> context.resources.getString(R.string.permission_camera)

            "android.permission.GET_ACCOUNTS" -> context.resources.getString(R.string.permission_contact)
            "android.permission.READ_CONTACTS" -> context.resources.getString(R.string.permission_contact)
            "android.permission.WRITE_CONTACTS" -> context.resources.getString(R.string.permission_contact)

            "android.permission.RECORD_AUDIO" -> context.resources.getString(R.string.permission_record)

            else -> context.resources.getString(R.string.permission_undefined)
        }
    }
}
