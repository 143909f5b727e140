/*
 * Runs a Garsadex SSL VPN session through the library's callbacks. init resolves
 * Constants.VPN_HOST on a worker thread and passes the IP and port to vpnInit. vpnCallback then
 * reacts to each result code: init success starts doVpnLogin, and auth results update three static
 * flags (VPN_INIT, VPN_CONECTION and VPN_LOGINING). Status reaches Observers as an integer: 1
 * connected, -1 failure, -2 offline. A failed login also asks connectionManager.setting to open
 * the settings.
 */
package com.ue.box.connection.garsadex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.garsadex.ssl.IVpnDelegate;
import com.garsadex.ssl.GarsadexAuth;
import com.garsadex.ssl.common.VpnCommon;
import com.garsadex.ssl.easyapp.GarsadexNbAuth;
import com.ue.asf.util.Config;
import com.ue.asf.util.StringHelper;
import com.ue.box.app.BoxApplication;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.IConnectionManager;
import com.ue.box.connection.common.VPNConstants;
import com.ue.box.connection.common.VPNUtil;
import com.ue.oa.util.DeviceUtils;
import com.ue.oa.util.LogUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Observable;

public class GarsadexVPNAuth extends Observable implements IVpnDelegate {

	private static final String TAG = "GarsadexVPNAuth";

	/**
	 * These flags are static, so every instance shares them. login() decides whether to start, or
	 * only to report, based on all three.
	 */
	public static boolean VPN_CONECTION = false;

	public static boolean VPN_INIT = false;

	public static boolean VPN_LOGINING = false;


	/**
	 * Set by init. It is used for toasts and is passed to connectionManager.setting, so it is null
	 * until init runs.
	 */
	private Context context;

	/**
	 * Written by the resolver thread and read only after join() returns.
	 */
	private InetAddress m_iAddr = null;
	
	private IConnectionManager connectionManager;

	public GarsadexVPNAuth(IConnectionManager connectionManager) {
		super();
		this.connectionManager = connectionManager;
	}

	/**
	 * 初始化VPN
	 * @param context
	 * @param connectionListening
	 */
	public void init(Context context, ConnectionListening connectionListening) {
			// The listener is not registered here, so callers must add their Observer themselves
			// to receive status changes.
			this.context = context;
			initVPN();
	}

	/**
	 * 初始化VPN
	 */
	private void initVPN() {
		Log.e(TAG, "init()");
		// VPN_LOGINING is raised before init so that login() will not start a second login while
		// init is in progress. VPN_INIT stays false until vpnCallback gets result 1.
		VPN_CONECTION = false;
		VPN_LOGINING = true;
		VPN_INIT = false;

		try {
			GarsadexAuth mGarsaDexAuth = GarsadexAuth.getInstance();

			// The library init is skipped when BoxApplication.self is not an Application, but the
			// timeout parameter and initSslVpn still run.
			if (BoxApplication.self instanceof Application) {
				Application application = (Application) BoxApplication.self;
				mGarsaDexAuth.init(application, context, this, 1);
			}
			// The value reaches the library as the string "15".
			int authTimeout = 15;
			mGarsaDexAuth.setLoginParam("Auth.Connect.timeout",
					String.valueOf(authTimeout));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!initSslVpn()) {
			Log.e(TAG, "init ssl vpn fail.");
		}
	}

	/**
	 * 初始化vpn
	 */
	private boolean initSslVpn() {
		GarsadexAuth mGarsadexAuth = GarsadexAuth.getInstance();

		// The address is cleared first so that a failed lookup cannot reuse the address from an
		// earlier call.
		m_iAddr = null;
		// 在子线程中解析VPN主机地址，并等待其完成
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// The lookup runs on its own thread, but the caller still waits for it,
					// because join() follows immediately.
					m_iAddr = InetAddress.getByName(Constants.VPN_HOST);
					Log.i(TAG,
							"ip Addr is : " + m_iAddr.getHostAddress());
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
		});
		mThread.start();
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The address is null when the lookup threw UnknownHostException or the join was
		// interrupted before the thread finished.
		if (m_iAddr == null || m_iAddr.getHostAddress() == null) {
			Log.d(TAG, "vpn host error");
			return false;
		}
		// The dotted IP string is converted to a long because vpnInit takes the address in that
		// form.
		long ip = VpnCommon.ipToLong(m_iAddr.getHostAddress());
		int port = Constants.VPN_PORT;
		try {
			// A false return is logged with the library error code. The init outcome is then
			// handled in vpnCallback under result 1 or -2.
			if (!mGarsadexAuth.vpnInit(ip, port)) {
				Log.d(TAG,
						"vpn init fail, errno is "
								+ mGarsadexAuth.vpnGeterr());
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void initSim(Context context){
		LogUtil.printVPNLog("initSim()"+": context = " + context);

		if (context instanceof Activity && context instanceof SimAuthable) {
			Constants.VPN_SPID = DeviceUtils.getICCID(context);
		} else {
			LogUtil.printVPNLog("initSim(): fail , not Activity or SimAuthable");
		}
	}


	/**
	 * Each auth type maps to a library login call: 0 uses the certificate, 1 uses name and
	 * password, 2 uses a message code, and both 3 and 16 call vpnLogin(3). Any other value leaves
	 * ret false, so it follows the failure path.
	 */
	private void doVpnLogin(int autoType) {

		Log.d(TAG, "doVpnLogin authType " +autoType);
		LogUtil.printVPNLog("[VPN-doVpnLogin-1]" + autoType);

		boolean ret = false;
		GarsadexAuth mGarsadexAuth = GarsadexAuth.getInstance();
		switch (autoType) {
		case 0:// cert
			// The certificate path and password come from VPNConstants, not from Constants.
			String certPath = VPNConstants.VPN_CERT_PATH;
			String message =  "[VPN-doVpnLogin-2]Constants.VPN_CERT_PASSWORD=***\n";
			message += "certPath=" + certPath;
			LogUtil.printVPNLog(message);

			mGarsadexAuth.setLoginParam("CertAuth.Certs.PassWord", VPNConstants.VPN_CERT_PASSWORD);
			mGarsadexAuth.setLoginParam("CertAuth.Certs.P12File", certPath);

			ret = mGarsadexAuth.vpnLogin(0);
			break;
		case 1:// user + pwd

			// An empty or null user or password is sent as the literal text "NULL".
			String userName = StringHelper.isNullOrEmpty(Constants.VPN_USER) ? "NULL" : Constants.VPN_USER;
			String pwd = StringHelper.isNullOrEmpty(Constants.VPN_PASSWORD) ? "NULL" : Constants.VPN_PASSWORD;

			mGarsadexAuth.setLoginParam("NamePasswordAuth.name", userName);
			mGarsadexAuth.setLoginParam("NamePasswordAuth.password", pwd);
			ret = mGarsadexAuth.vpnLogin(1);
			break;
		case 2: // dynamic code
			mGarsadexAuth.setLoginParam("Message.Auth.Code", null);
			ret = mGarsadexAuth.vpnLogin(2);
			break;
		case 3: // sim type
		case 16: // the app's SIM type (ConnectionDefinition.VPN_AUTH_TYPE_SIM)
			ret = mGarsadexAuth.vpnLogin(3);
			break;
			default:
				Log.w(TAG, "default authType " +autoType);
				break;
		}

		// ret only shows whether the login call was accepted. The actual result arrives through
		// vpnCallback.
		if (ret) {
			Log.i(TAG, "doVpnLogin():success to call login method");
		} else {
			// On failure the logging-in flag is cleared, Observers get -1, and the settings are
			// opened with a null listener.
			VPN_LOGINING = false;
			notifyStatusChanged(-1);

			connectionManager.setting(context,false,null);
			
			Log.i(TAG, "doVpnLogin():fail to call login method");
		}
	}



	@Override
	public void vpnCallback(int result, int retVal) {
		GarsadexAuth auth = GarsadexAuth.getInstance();
		
		switch (result) {
		case -3: // RESULT_VPN_L3VPN_FAIL
			Log.i(TAG, "RESULT_VPN_L3VPN_FAIL, error is " + auth.vpnGeterr());
			VPNUtil.displayToast(context, TAG, "L3VPN启动失败,错误信息:"
					+ auth.vpnGeterr());
			notifyStatusChanged(-1);

			break;

		case 5: // RESULT_VPN_L3VPN_SUCCESS

			Log.i(TAG, "RESULT_VPN_L3VPN_SUCCESS");
			VPNUtil.displayToast(context, TAG, "L3VPN启动成功");
			connectionSucceed();

			break;

		case -2: // RESULT_VPN_INIT_FAIL
			Log.i(TAG, "RESULT_VPN_INIT_FAIL, error is " + auth.vpnGeterr());
			VPNUtil.displayToast(context, TAG, "VPN初始化失败,错误信息:" + auth.vpnGeterr());
			VPN_LOGINING = false;
			notifyStatusChanged(-1);
			break;

		case 1: // RESULT_VPN_INIT_SUCCESS
			// VPN_INIT is set before the login, so later login() calls can proceed. If VPN_ENABLE
			// is false, no login starts here.
			VPN_INIT = true;
			Log.i(TAG, "RESULT_VPN_INIT_SUCCESS, current vpn status is "
					+ auth.vpnQueryStatus());

			if (Config.DEBUG)
				VPNUtil.displayToast(context, TAG, "RESULT_VPN_INIT_SUCCESS, current vpn status is "
						+ auth.vpnQueryStatus());
			
			if (Config.DEBUG)
				VPNUtil.displayToast(context, TAG, "VPN登录中...，类型:"+retVal);
				else
				VPNUtil.displayToast(context, TAG, "VPN登录中...");
			
			LogUtil.printVPNLog("[VPN]RESULT_VPN_INIT_SUCCESS"+Constants.VPN_AUTH_TYPE);

			if (Constants.VPN_ENABLE) {
				doVpnLogin(Constants.VPN_AUTH_TYPE);
			}
			break;

		case -1: // RESULT_VPN_AUTH_FAIL
			Log.i(TAG, "RESULT_VPN_AUTH_FAIL, error is " + auth.vpnGeterr());
			VPNUtil.displayToast(context, TAG, "VPN登录失败: "
					+ auth.vpnGeterr());
			VPN_CONECTION = false;
			VPN_LOGINING = false;

			notifyStatusChanged(-1);

			connectionManager.setting(context,false,null);
			
			break;

		// A retVal of 17 means authentication is complete. Any other value names the next auth
		// step: 2 only shows a message asking for a message code, and for example 3 goes back
		// through doVpnLogin into the vpnLogin(3) case.
		case 2: // RESULT_VPN_AUTH_SUCCESS, VPN验证成功
			VPN_LOGINING = false;
			if (retVal == 17) { // 认证完成
				Log.i(TAG, "welcome to garsadex sslvpn!");
				VPNUtil.displayToast(context, TAG, "VPN登录成功");
				// The connection is marked as up here only when the module in use is 1. Otherwise
				// VPN_CONECTION keeps its value.
				if (GarsadexAuth.getInstance().getModuleUsed() == 1) // L3VPN
					connectionSucceed();
				
				if(Constants.FEATURE_VPN_CONNECT_WAIT) {
					VPNUtil.finishWaitActivity();
				}
			} else {
				Log.i(TAG, "auth success, and need next auth, next auth type is "
								+ retVal);
				if (Config.DEBUG)
					VPNUtil.displayToast(context, TAG, "VPN登录中...，类型:"+retVal);
				else
					VPNUtil.displayToast(context, TAG, "VPN登录中...");

				if (retVal == 2) { // dynamic code
					Toast.makeText(context, "you need send sms code.",
							Toast.LENGTH_LONG).show();
				} else {
					doVpnLogin(retVal);
				}
			}
			break;

		case 4: // RESULT_VPN_AUTH_CANCEL
			Log.i(TAG, "RESULT_VPN_AUTH_CANCEL");
			VPNUtil.displayToast(context, TAG, "VPN认证取消");
			VPN_LOGINING = false;

			break;

		// The toast is suppressed after logout(false). The flag is then reset to true, so the next
		// logout is announced again.
		case 3: // RESULT_VPN_AUTH_LOGOUT
			Log.i(TAG, "RESULT_VPN_AUTH_LOGOUT");
			if(ENABLE_LOGOUT_NOTIFY) {
				VPNUtil.displayToast(context, TAG, "VPN退出成功");
			}
			VPN_LOGINING = false;
			ENABLE_LOGOUT_NOTIFY = true;
			break;

		case 12: { // online
			Log.i(TAG, "online");
			VPNUtil.displayToast(context, TAG, "VPN已连接");
			// Online marks the connection and notifies 1.
			connectionSucceed();
			break;
		}
		case 13: { // offline
			VPN_CONECTION = false;
			Log.i(TAG, "offline");
			VPNUtil.displayToast(context, TAG, "VPN已断开连接");
			notifyStatusChanged(-2);
			break;
		}
		// Any result code not listed above is treated as a failure: both flags are cleared and
		// Observers get -1.
		default:
			VPN_CONECTION=false;
			VPN_LOGINING = false;
			Log.i(TAG, "default result, vpn result is " + result);
			notifyStatusChanged(-1);

			break;
		}
	}


	public void login(ConnectionListening connectionListening) {
		if (Constants.VPN_ENABLE) {
			// A new login starts only when VPN_INIT is true and both other flags are false. If a
			// connection already exists, Observers get 1. In every other state, including a login
			// still in progress, they get -1.
			if(VPN_INIT&&!VPN_CONECTION&&!VPN_LOGINING){
				VPN_LOGINING = true;

				Log.i(TAG, "login...");
				doVpnLogin(Constants.VPN_AUTH_TYPE);
			}else {
				Log.i(TAG, "vpn login:VPN_INIT=" + VPN_INIT + " VPN_CONECTION=" + VPN_CONECTION + " VPN_LOGINING=" + VPN_LOGINING);

				if(VPN_INIT&&VPN_CONECTION){
					notifyStatusChanged(1);
				}else {
					notifyStatusChanged(-1);
				}
			}
		}else {
			Log.i(TAG, "VPN未启用: VPN_ENABLE="+Constants.VPN_ENABLE);
		}
	}
	
	/**
	 * Set by logout(notifyLogout) and read when the logout result (3) arrives in vpnCallback.
	 */
	private boolean ENABLE_LOGOUT_NOTIFY = true;
	
	public void logout(boolean notifyLogout){
		// This runs only when a connection is marked as up. The flags are cleared before the
		// library logout call, and the call goes through the GarsadexNbAuth instance.
		if (VPN_CONECTION) {
			ENABLE_LOGOUT_NOTIFY = notifyLogout;
			VPN_CONECTION = false;
			VPN_LOGINING = false;
			GarsadexNbAuth instance_2 = GarsadexNbAuth.getInstance_2();
			instance_2.vpnLogout();
		}
	}
	
	/**
	 * This is the single place that marks the session connected and publishes status 1. It is used
	 * by the L3VPN, auth, online and relogin success paths.
	 */
	private void connectionSucceed() {
		VPN_CONECTION = true;
		VPN_LOGINING = false;
		
		notifyStatusChanged(1);
	}

	@Override
	public void reloginCallback(int stage, int result) {
		switch (stage) {
		case 0: // start relogin
			Log.e(TAG, "relogin callback start relogin start ...");
			break;
		case 1: // end relogin
			Log.e(TAG, "relogin callback end relogin ...");

			// In this callback, result -1 counts as a successful relogin. Every other result
			// clears both flags and publishes -1.
			if (result == -1) { // relogin ok
				Log.e(TAG, "relogin callback, relogin success!");
				
				connectionSucceed();
				
			} else {
				Log.e(TAG, "relogin callback, relogin failed");

				VPN_CONECTION = false;
				VPN_LOGINING = false;
				notifyStatusChanged(-1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void vpnRndCodeCallback(byte[] code) {
		
	}
	
	/**
	 * setChanged is required because Observable.notifyObservers does nothing unless the changed
	 * flag is set. The state reaches each Observer as an Integer argument.
	 */
	public void notifyStatusChanged(int state) {
		setChanged();
		notifyObservers(state);
	}

	public void quit(){

	}

	/**
	 * terminate only delegates to quit(), which has no body.
	 */
	public void terminate(){
		quit();
	}
}
