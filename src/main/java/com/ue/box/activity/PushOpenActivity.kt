/*
 * Closes itself in the same onCreate after bringing the app back to the foreground, so it suits
 * being the target of a notification tap. If ActivityManagerUtils reports tracked activities, it
 * moves an existing task of this package to the front. Otherwise it starts the package's launch
 * intent in a new task.
 */
package com.ue.box.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle

import com.ue.box.utils.ActivityManagerUtils

class PushOpenActivity : Activity() {

    @SuppressLint("ServiceCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The count is read before super.onCreate because the lifecycle callback that registers
        // activities runs inside super.onCreate, so this count does not yet include this activity.
        val activitySize = ActivityManagerUtils.getInstance().getActivitySize()
        super.onCreate(savedInstanceState)
        if (activitySize > 0) {
            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // Brings the first task of this package whose top activity is not this one to the
            // front.
            val recentTasks = activityManager.getRunningTasks(100)
            for (task in recentTasks) {
                val baseActivityComponentName = task.topActivity
                if (baseActivityComponentName != null&&baseActivityComponentName.className != this.componentName.className&&baseActivityComponentName.packageName == this.packageName) {
                    activityManager.moveTaskToFront(task.id, 0)
                    break
                }
            }
        } else {
            // This is null when the package declares no launcher activity, and then nothing is
            // started.
            val launch: Intent? = packageManager.getLaunchIntentForPackage(packageName)
            if (launch != null) {
                launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(launch)
            }
        }
        finish()
    }
}
