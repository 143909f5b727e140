/*
 * An IConnectionManager built over a lazily created NsagVPNAuth. connection and reConnection share
 * connectionImpl, which registers the listener as an Observer. If a network is present, the VPN is
 * enabled and auth is initialized, connectionImpl logs in, first logging out when reconnecting.
 * With no network, it opens the VPN settings, shows a toast and publishes -3. destroy logs out,
 * quits and drops the auth object, so the next getVPNAuth call creates a fresh one with no
 * Observers.
 */
package com.ue.box.connection.nsag;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ue.box.R;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.IConnectionManager;
import com.ue.box.connection.NetworkUtils;
import com.ue.box.connection.common.VPNUtil;
import com.ue.box.util.SystemUtils;
import com.ue.oa.util.LogUtil;

public class NsagVPNManager implements IConnectionManager {
	private static final String TAG = "GarsadexVPNManager";

	private NsagVPNAuth vpnAuth;

	public static boolean isSIMType() {
		return false;
	}

	@Override
	public void init(Context context) {
		LogUtil.printVPNLog("[GarsadexVPNManager-init()] VPNEnable=" + VPNUtil.isVPNEnable());
		getVPNAuth().init(context);
	}

	@Override
	public void connection(Context context, ConnectionListening connectionListening) {
		connectionImpl(context, connectionListening, false);
	}

	@Override
	public void reConnection(Context context, ConnectionListening connectionListening) {
		connectionImpl(context, connectionListening, true);
	}

	private void connectionImpl(Context context, ConnectionListening connectionListening, boolean isNeedLogout) {
		Log.i(TAG, "VPNHelper.doLogin() context = " + context);
		// A null context returns before the listener is registered, so that caller is never
		// notified.
		if (context == null) {
			return;
		}
		if (null != connectionListening) {
			// Observable.addObserver ignores an Observer that is already registered, so repeated
			// connections do not add duplicates.
			getVPNAuth().addObserver(connectionListening);
		}
		if (NetworkUtils.checkNetwork(context)) {
			// 检测是否开启vpn
			if (VPNUtil.isVPNEnable()) {
				// 调用组件登录
				if (NsagVPNAuth.VPN_INIT) {
					// When VPN_INIT is false, nothing is called and no status is published.
					if (isNeedLogout) {
						getVPNAuth().logout();
					}
					getVPNAuth().login(connectionListening);
				}
			}
		} else {
			setting(context, false, connectionListening);
			VPNUtil.displayToast(context, TAG, SystemUtils.getString(context, R.string.network_unavailable));
			// -3: 无网络
			getVPNAuth().notifyStatusChanged(-3);
		}
	}

	@Override
	public void setting(Context context, boolean isNeedLogin, ConnectionListening connectionListening) {
		Log.i(TAG, "delay setting() context = " + context);
		VPNUtil.startVPNSetting(context, true);
	}

	@Override
	public void close(Context context, ConnectionListening connectionListening) {
		getVPNAuth().logout();
	}

	@Override
	public void destroy(Context context) {
		getVPNAuth().logout();
		getVPNAuth().quit();
		vpnAuth = null;
	}

	public NsagVPNAuth getVPNAuth() {
		// The auth object is created on first use and again after destroy sets it to null.
		if (vpnAuth == null) {
			vpnAuth = new NsagVPNAuth(this);
		}
		return vpnAuth;
	}

	@Override
	public void finishActivity() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
