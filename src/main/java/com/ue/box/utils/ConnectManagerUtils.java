/*
 * Binds this process's network traffic to a chosen transport (Wi-Fi, mobile or Ethernet) or
 * returns it to the system default. setRequestNetwork first confirms that a connected network of
 * that type exists. It then registers a NetworkCallback that binds the process once such a network
 * becomes available. The single static sNetworkCallback means only the latest request stays
 * registered; each new request or reset unregisters the previous one.
 */
package com.ue.box.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

public class ConnectManagerUtils {

    /**
     * Shared across all calls; null whenever no request is registered.
     */
    private static ConnectivityManager.NetworkCallback sNetworkCallback;

    /**
     * 设置网络连接
     *
     * @param context
     */
    public static void setRequestNetwork(Context context, TYPE type, OnSettingCallback callBack) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int netType = NetworkCapabilities.TRANSPORT_CELLULAR;
        if (type == TYPE.TYPE_WIFI) {
            netType = NetworkCapabilities.TRANSPORT_WIFI;
        } else if (type == TYPE.TYPE_MOBILE) {
            netType = NetworkCapabilities.TRANSPORT_CELLULAR;
        } else if (type == TYPE.TYPE_ETHERNET) {
            netType = NetworkCapabilities.TRANSPORT_ETHERNET;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //6.0以后绑定在默认网络上进行网络切换
                manager.bindProcessToNetwork(null);
            } else {
                //android 5.0优化绑定在默认网络上进行网络切换
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
            // TYPE.NULL ends here. Unregistering after unbinding stops a still-pending callback
            // from binding the process again later.
            releaseNetworkRequest(manager);
            return;
        }
        NetworkRequest request = new NetworkRequest.Builder().
                addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(netType).build();
        // This check runs before the old callback is released, so when it fails any earlier
        // binding and request stay in place. Failure is the only outcome reported through callBack
        // here.
        if (!ConnectManagerUtils.checkNetConnected(manager, type)) {
            callBack.onFail("连接不可用");
            return;
        }
        // Releasing first keeps at most one request alive; an older callback left registered could
        // otherwise rebind the process to its own network.
        releaseNetworkRequest(manager);
        sNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //6.0以后绑定在当前网络上进行网络切换
                    manager.bindProcessToNetwork(network);
                } else {
                    //android 5.0优化绑定在当前网络上进行网络切换
                    ConnectivityManager.setProcessDefaultNetwork(network);
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
            }
        };
        // The request stays registered, and can keep rebinding the process on onAvailable, until
        // the next setRequestNetwork call releases it.
        manager.requestNetwork(request, sNetworkCallback);
    }

    private static void releaseNetworkRequest(ConnectivityManager manager) {
        if (sNetworkCallback != null) {
            manager.unregisterNetworkCallback(sNetworkCallback);
            sNetworkCallback = null;
        }
    }

    /**
     * 判断网络是否可用
     *
     * @param manager
     * @param type    TYPE_WIFI、TYPE_MOBILE、TYPE_ETHERNET
     * @return
     */
    public static boolean checkNetConnected(ConnectivityManager manager, TYPE type) {
        // Returns the connected state of the first network whose legacy type matches; later
        // networks of that type are not consulted. No match, and always for TYPE.NULL, gives
        // false.
        for (Network network : manager.getAllNetworks()) {
            NetworkInfo networkInfo = manager.getNetworkInfo(network);
            if (networkInfo == null) {
                continue;
            }
            if (ConnectivityManager.TYPE_WIFI == networkInfo.getType() && type == TYPE.TYPE_WIFI) {
                return networkInfo.isConnected();
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && type == TYPE.TYPE_MOBILE) {
                return networkInfo.isConnected();
            } else if (ConnectivityManager.TYPE_ETHERNET == networkInfo.getType() && type == TYPE.TYPE_ETHERNET) {//9为以太网
                return networkInfo.isConnected();
            }
        }
        return false;
    }

    public enum TYPE {
        TYPE_WIFI, TYPE_MOBILE, TYPE_ETHERNET, NULL
    }

    public interface OnSettingCallback {
        void onSuccess();

        void onFail(String msg);
    }
}
