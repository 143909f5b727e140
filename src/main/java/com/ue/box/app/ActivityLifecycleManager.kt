/*
 * Tracks whether the app is in the foreground by counting started activities, and reports each
 * transition to registered listeners. When a foreground address is configured, it also reports the
 * transition to FactoryPushUtils.sendAppInfo. init clears the listeners, resets the counter and
 * registers lifecycle callbacks that also add and remove each activity in ActivityManagerUtils.
 * Status "1" means the app entered the foreground and "2" means it left, matching
 * AppLifecycleListener.
 */
package com.ue.box.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import com.ue.box.utils.ActivityManagerUtils
import com.ue.box.utils.FactoryPushUtils
import com.ue.oa.config.Feature

object ActivityLifecycleManager {

    /**
     * Listeners are notified in registration order. Duplicates are not filtered, so adding one
     * listener twice delivers each change twice, and remove drops only one occurrence.
     */
    private val appLifecycleListener: MutableList<AppLifecycleListener> = mutableListOf()

    fun addLifecycleListener(listener: AppLifecycleListener) {
        appLifecycleListener.add(listener)
    }

    fun removeLifecycleListener(listener: AppLifecycleListener) {
        appLifecycleListener.remove(listener)
    }

    fun init(application: Application) {
        appLifecycleListener.clear()
        addActivityListener(application)
    }

    /**
     * Number of activities between onStart and onStop. Zero means no activity is visible.
     */
    private var activityCount = 0

    private fun addActivityListener(application: Application?) {
        activityCount = 0
        application?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ActivityManagerUtils.getInstance().addActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                // "1" is sent only when the app leaves the background.
                activityCount++
                if (activityCount <= 1) {
                    // The server is notified only when the feature address is non-empty, but
                    // listeners are told in every case.
                    if (!TextUtils.isEmpty(Feature.SEND_APP_FOREGROUND_ADDRESS)) {
                        val type = "1"
                        FactoryPushUtils.sendAppInfo(type)
                    }
                    for (listener in appLifecycleListener) {
                        listener?.onStatusChange("1")
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                // Example: navigating from A to B starts B (count 2) before A stops (count 1), so
                // no "2" is sent. Pressing Home then stops B (count 0) and sends "2".
                activityCount--
                if (activityCount<=0) {
                    if (!TextUtils.isEmpty(Feature.SEND_APP_FOREGROUND_ADDRESS)) {
                        val type = "2"
                        FactoryPushUtils.sendAppInfo(type)
                    }
                    for (listener in appLifecycleListener) {
                        listener?.onStatusChange("2")
                    }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                ActivityManagerUtils.getInstance().removeActivity(activity)
            }
        })
    }

}
