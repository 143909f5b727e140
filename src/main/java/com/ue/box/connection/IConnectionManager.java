package com.ue.box.connection;

import android.content.Context;
import android.content.Intent;

/**
 * The settings activity reaches this through BoxApplication.connectionManager. It passes a null
 * listener to connection() and close(), which per the docs below means the work runs in the
 * background with no callback.
 */
public interface IConnectionManager {

    void init(Context context);

    /**
     * 检测并设置VPN<br>
     * 适合于Activity的onActivityResult方法
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 检测设置VPN网络
     * 
     * @param activity
     * @param needConnection true：如果没有可用的VPN网络，本地检测通过后，要启动进入VPN用户密码界面进行连接，则此次登录验证是否同时要等待结果
     * @param listener 为空监听，并且不需要等待登录结果
     */
    void setting(Context activity, boolean needConnection, ConnectionListening listener);

    void destroy(Context context);

    void finishActivity();

    /**
     * @param activity
     * @param listening 退出登录后的监听，为空则仅仅在后台执行退出动作
     */
    void close(final Context activity, ConnectionListening listening);

    /**
     * 尝试(再次)链接网络
     * 
     * @param activity
     * @param listener 为空监听，即启动后台连接操作
     */
    void connection(Context activity, ConnectionListening listener);

    /**
     * 重新登录
     * 
     * @param activity
     * @param listener 为空监听或者不为空也不SplashActivity阻塞
     */
    void reConnection(Context activity, ConnectionListening listener);
}
