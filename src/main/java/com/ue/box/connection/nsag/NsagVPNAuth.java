/*
 * Tracks the NSAG VPN state in static flags and publishes it to Observers as integers. init runs
 * only when the VPN is enabled. With a network, it marks the VPN as initialized and builds a
 * "host:port" url from Constants. Without a network, it shows a toast and notifies -3. quit clears
 * both flags, and connectionSucceed sets the connected flag and notifies 1.
 */
package com.ue.box.connection.nsag;

import android.content.Context;
import android.util.Log;

import com.ue.box.R;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.IConnectionManager;
import com.ue.box.connection.NetworkUtils;
import com.ue.box.connection.common.VPNUtil;
import com.ue.box.connection.garsadex.Constants;
import com.ue.box.util.SystemUtils;
import com.ue.oa.util.LogUtil;

import java.util.Observable;

public class NsagVPNAuth extends Observable {
	
	private IConnectionManager connectionManager;
	
	private Context context;
	
	public NsagVPNAuth(IConnectionManager connectionManager) {
		super();
		this.connectionManager = connectionManager;
	}
	private static final String TAG = "GarsadexVPNAuth";

	public static boolean VPN_CONECTION = false;

	public static boolean VPN_INIT = false;

	/**
	 * Set by initVPN. With an empty host and the default port 443, it becomes ":443".
	 */
	String url = "";

	/**
	 * 初始化VPN
	 * @param context
	 */
	public void init(Context context) {
		this.context = context;
		if (VPNUtil.isVPNEnable()) {
			Log.e(TAG, "onCreate()");

			if (NetworkUtils.checkNetwork(context)) {
				initVPN();
			} else {
				VPNUtil.displayToast(context, TAG, SystemUtils.getString(context, R.string.network_unavailable));

				LogUtil.printVPNLog(TAG+"init() no network access. VPN not init.");

				// -3: 无网络
				notifyStatusChanged(-3);
			}
		}
	}

	private void initVPN() {
		url = Constants.VPN_HOST + ":" + Constants.VPN_PORT;
		// VPN_INIT must be true before NsagVPNManager will call login.
		VPN_INIT = true;
		VPN_CONECTION = false;
	}

	public void login(ConnectionListening connectionListening) {
	}
	
	/**
	 * Only the connected flag changes here, and no status is sent to Observers.
	 */
	public void logout(){
		if (VPN_CONECTION) {		
				VPN_CONECTION = false;
		}
		
		
	}
	
	public void quit(){
		VPN_INIT = false;
		VPN_CONECTION = false;
	}

	private void connectionSucceed() {
		VPN_CONECTION = true;
		notifyStatusChanged(1);
	}

	/**
	 * Observers are notified only because setChanged is called first.
	 */
	public void notifyStatusChanged(int state) {
		setChanged();
		notifyObservers(state);
	}

}
