/*
 * Process-wide singleton that keeps the SDP server/client IP config and, once init runs, a
 * reconnect task registered for activity lifecycle callbacks. isConnected and getConnectState both
 * read that task, so init must run first or they throw NullPointerException.
 */
package com.ue.project.zydx;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.IConnectionManager;

public class SDPManager implements IConnectionManager {

    private static SDPManager mManager;

    private SDPReconnectTask connectTask; // 重连任务
    private SDPConfig sdpConfig = new SDPConfig(); // SDP 服务器地址
    private final boolean isConnected = false;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static SDPManager getInstance() {
        if (mManager == null) {
            synchronized (SDPManager.class) {
                mManager = new SDPManager();
            }
        }
        return mManager;
    }

    private SDPManager() {

    }


    public boolean isConnected() {
        return connectTask.isConnected();
    }

    /**
     * Updates the existing config object in place, so a reference returned earlier by getSdpConfig
     * sees the new values.
     */
    public void saveSDPConfig(String serverIp, String clientIp) {
        sdpConfig.setClientIp(clientIp).setServerIp(serverIp);
    }

    public SDPConfig getSdpConfig() {
        return sdpConfig;
    }

    /**
     * Replaces the object rather than clearing its fields, so callers still holding the old
     * SDPConfig keep the old values.
     */
    public void cleanSDPConfig() {
        sdpConfig = new SDPConfig();
    }


    @Override
    public void init(Context context) {
        // Uses the application context so the task and its callback registration outlive any
        // single activity; registering before activities start keeps the task's count in step with
        // them.
        connectTask = new SDPReconnectTask((Application) context.getApplicationContext());
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(connectTask);
    }

    @Override
    public void setting(Context context, boolean isCall, ConnectionListening listening) {

    }

    @Override
    public void connection(Context context, ConnectionListening listening) {
    }

    @Override
    public void reConnection(Context context, ConnectionListening listening) {

    }

    public boolean getConnectState() {
        return connectTask.isConnected();
    }

    @Override
    public void close(Context context, ConnectionListening listening) {

    }

    public void stopSDP(){

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void finishActivity() {

    }

    @Override
    public void destroy(Context context) {
    }

}
