/*
 * Reports the network state to a callback each time a broadcast arrives. It reports false at once
 * when there is no active connected network. Otherwise it reports whether NetAccessUtils.checkIp
 * succeeds against Config.CHECK_IP, which tests real outside access beyond a local link. When the
 * callback is null, nothing is reported.
 */
package com.ue.box.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ue.box.config.Config;
import com.ue.box.util.NetAccessUtils;

public class NetWorkStateReceiver extends BroadcastReceiver {

    private NetStateCallback netStateCallback;

    /**
     * With no no-arg constructor, this receiver cannot be created from the manifest; it has to be
     * registered in code.
     */
    public NetWorkStateReceiver(NetStateCallback netStateCallback) {
        this.netStateCallback = netStateCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //获取网络是否连接的标识
        if (!getNetState(context)) {//网络连接异常
            if (netStateCallback != null) {
                netStateCallback.callback(false);
            }
            return;
        }
        //请求外网地址，确认能否真正访问外网
        boolean netConnectd = NetAccessUtils.checkIp(Config.CHECK_IP);
        if (netStateCallback != null) {
            netStateCallback.callback(netConnectd);
        }
    }

    private boolean getNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // Null when there is no default network; isConnected excludes a network that is still
        // connecting.
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    public interface NetStateCallback {
        void callback(boolean isConnected);
    }

}
