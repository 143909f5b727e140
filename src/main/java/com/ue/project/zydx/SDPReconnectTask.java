/*
 * Tracks whether the app is in the foreground by counting started minus stopped activities, as an
 * application lifecycle callback. It also holds reconnect flags, such as auto-connect and
 * background permission, that are set from outside. isConnected returns the connected flag, which
 * starts false.
 */
package com.ue.project.zydx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

public class SDPReconnectTask implements Application.ActivityLifecycleCallbacks {
    private final int SDP_RECONNECT_CODE = 100;
    private static final String TAG = "SDPReconnectTask";


    private boolean isHandShakeError = false; // 握手失败
    private boolean isClose = true; // 服务是否关闭
    private boolean isAutoConnect = true; // 是否自动重连
    private boolean allowBackGroundReconnect = false; // 是否允许后台重连
    private boolean isConnecting = false; // 是否连接中
    private boolean isConnected = false; // 是否连接
    /**
     * Counts only starts and stops seen after registration, so registering while an activity is
     * already started can drive it below zero.
     */
    private int activityCount = 0; // activity 数量


    public SDPReconnectTask(Application context) {


    }

    public void setAllowBackgroundReconnect(boolean allowBackGroundReconnect) {
        this.allowBackGroundReconnect = allowBackGroundReconnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        isAutoConnect = autoConnect;
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Throws IllegalArgumentException with the given message when param is null or empty, since
     * TextUtils.isEmpty covers both.
     */
    private void checkStringNoNull(String param, String err) throws Exception {
        if (TextUtils.isEmpty(param)) {
            throw new IllegalArgumentException(err);
        }
    }

    /**
     * Example: two activities started and one stopped gives 1, so not background; stopping the
     * second gives 0.
     */
    private boolean isBackground() {
        return activityCount == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Start/stop are counted rather than resume/pause, and the next activity starts before the
        // previous one stops, so moving between the app's screens never drops the count to zero.
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void querySDPAddress() {
    }

    private void startSDP(String serverIP, String clientIP) {
    }
}
