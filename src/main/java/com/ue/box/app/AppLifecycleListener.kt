package com.ue.box.app

/**
 * Receives the app's foreground and background changes from ActivityLifecycleManager.
 */
interface AppLifecycleListener {

    /**
     * @param status 1-切换到前台；2-切换到后台
     */
    fun onStatusChange(status: String)
}
