/*
 * Drives the SDK sign-in: it resolves the VPN host, initializes the SDK, starts the configured
 * login, and answers SDK result callbacks by chaining further auth steps or recording success or
 * failure. State lives in three static flags shared by every instance. Observers get an integer
 * after each change: 1 on success, -1 on failure, and -2 after quit or going offline. The context
 * stored by init is used later for settings screens and toasts, so init must run before those
 * callbacks arrive.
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
import com.ue.asf.util.FileHelper;
import com.ue.asf.util.StringHelper;
import com.ue.box.app.BoxApplication;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.IConnectionManager;
import com.ue.box.util.DeviceUtils;
import com.ue.box.util.ResourceUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Observable;

public class VPNAuth extends Observable implements IVpnDelegate {

    private static final String TAG = VPNAuth.class.getSimpleName();

    /**
     * Static, so every instance and other classes see the same init, connection and logging-in
     * state; quit resets all three to false.
     */
    public static boolean VPN_INIT = false;
    public static boolean VPN_CONECTION = false;
    public static boolean VPN_LOGINING = false;

    /**
     * Set by logout from its notify argument and reset to true when the SDK reports a logout.
     */
    private boolean ENABLE_LOGOUT_NOTIFY = true;

    /**
     * Written by the lookup thread in initSslVpn and read after join, which makes the write
     * visible to the caller.
     */
    private InetAddress m_iAddr = null;

    private IConnectionManager connectionManager;

    private Context context;

    private static ResourceUtils utils = ResourceUtils.getInstance();

    public VPNAuth(IConnectionManager manager) {
        this.connectionManager = manager;
    }

    public void init(Context context, ConnectionListening listener) {
        this.context = context;
    }

    public void terminate() {
        quit();
    }

    /**
     * Marks a login in progress before setup, so login will not start a second attempt meanwhile.
     * The SDK is initialized only when the application object is an Application and then gets a
     * connect timeout of 15. Exceptions are printed and the host setup still runs.
     */
    private void initVPN() {
        Log.e(TAG, "init()");
        VPN_CONECTION = false;
        VPN_LOGINING = true;
        VPN_INIT = false;
        try {
            GarsadexAuth sfVpnLibIns = GarsadexAuth.getInstance();
            if (BoxApplication.self instanceof Application) {
                sfVpnLibIns.init((Application) BoxApplication.self, context, this, 1);
            }
            // 连接超时时间
            sfVpnLibIns.setLoginParam("Auth.Connect.timeout", String
                    .valueOf(15));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!initSslVpn()) {
            Log.e(TAG, "init ssl vpn fail.");
        }
    }

    public void initSim(Context context) {
        Log.i("initSim():", " context = " + context);
        // Only an Activity that also implements SimAuthable gets its ICCID stored as the SPID; any
        // other context is just logged.
        if (context instanceof Activity && context instanceof SimAuthable) {
            Constants.VPN_SPID = DeviceUtils.getICCID(context);
        } else {
            Log.i("initSim(): fail ", " not Activity or SimAuthable");
        }
    }

    public void quit() {
        Log.e(TAG, "quit()");
        // Logout and then quit go through the GarsadexNbAuth instance; afterwards all flags are
        // false and observers get -2.
        GarsadexNbAuth.getInstance_2().vpnLogout();
        GarsadexNbAuth.getInstance_2().vpnQuit();
        VPN_INIT = false;
        VPN_CONECTION = false;
        VPN_LOGINING = false;
        notifyStatusChanged(-2);
    }

    /**
     * Returns true only when the host resolves and vpnInit accepts its address with the configured
     * port; a failed lookup, a false result or an exception gives false.
     */
    private boolean initSslVpn() {
        GarsadexAuth sfAuth = GarsadexAuth.getInstance();
        m_iAddr = null;
        // The lookup runs on its own thread while join makes this method wait, so the call still
        // blocks until DNS answers or fails.
        Thread getipThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 通过域名获取IP后初始化资源
                    m_iAddr = InetAddress.getByName(Constants.VPN_HOST);
                    Log.i(TAG, "ip Addr is : " + m_iAddr.getHostAddress());
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        });
        getipThread.start();
        try {
            getipThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (null == m_iAddr || null == m_iAddr.getHostAddress()) {
            Log.d(TAG, "vpn host error");
            return false;
        }
        long ulip = VpnCommon.ipToLong(m_iAddr.getHostAddress());
        int ulport = Constants.VPN_PORT;
        try {
            if (sfAuth.vpnInit(ulip, ulport)) {
                return true;
            } else {
                Log.d(TAG, "vpn init fail, errno is " + sfAuth.vpnGeterr());
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A true return from vpnLogin only means the request was accepted, and the connected state is
     * set later by vpnCallback. A false return, including any unknown type, clears the logging-in
     * flag, sends -1 and opens settings.
     */
    private void doVpnLogin(final int authtype) {
        Log.d(TAG, "doVpnLogin authType " + authtype);
        Log.i("[VPN-doVpnLogin-1]", authtype + "");

        boolean return_value = false;
        GarsadexAuth sfVpnLib = GarsadexAuth.getInstance();

        switch (authtype) {
            case 0:// cert Auth
                // Certificate auth reads a PKCS#12 file under csh on the SD path.
                String cert_path = FileHelper.getSDPath() + "csh/csh.p12";
                sfVpnLib.setLoginParam("CertAuth.Certs.PassWord", "CERT_PASSWORD_PLACEHOLDER");
                sfVpnLib.setLoginParam("CertAuth.Certs.P12File", cert_path);
                return_value = sfVpnLib.vpnLogin(0);
                break;
            case 1:
                String username = Constants.VPN_USER;
                // A null or empty user name or password is sent as the text NULL rather than left
                // blank.
                if (StringHelper.isNullOrEmpty(username)) {
                    username = "NULL";
                }

                String password = Constants.VPN_PASSWORD;
                if (StringHelper.isNullOrEmpty(password)) {
                    password = "NULL";
                }
                // 添加用户名、密码
                sfVpnLib.setLoginParam("NamePasswordAuth.name", username);
                sfVpnLib.setLoginParam("NamePasswordAuth.password", password);
                return_value = sfVpnLib.vpnLogin(1);
                break;
            case 2:
                sfVpnLib.setLoginParam("Message.Auth.Code", null);
                return_value = sfVpnLib.vpnLogin(2);
                break;
            case 3:
                return_value = sfVpnLib.vpnLogin(3);
                break;
            default:
                Log.w(TAG, "default authType " + authtype);
                break;
        }
        if (return_value) {
            Log.i(TAG, "doVpnLogin():success to call login method");
        } else {
             VPN_LOGINING = false;
            notifyStatusChanged(-1);
            connectionManager.setting(context, false, null);
            Log.i(TAG, "doVpnLogin():fail to call login method");
        }
    }

    @Override
    public void vpnRndCodeCallback(final byte[] randCodeByte) {
    }

    @Override
    public void vpnCallback(int result, int nextAuthType) {
        GarsadexAuth sfVpnLibIns = GarsadexAuth.getInstance();
        switch (result) {
            case 1: {
                VPN_INIT = true;
                Log.i(TAG, "RESULT_VPN_INIT_SUCCESS, current vpn status is " + sfVpnLibIns.vpnQueryStatus());
                Log.i("[VPN]VPN_INIT_SUCCESS",  Constants.VPN_AUTH_TYPE + "");
                if (Constants.VPN_ENABLE) {
                    doVpnLogin(Constants.VPN_AUTH_TYPE);
                }
                break;
            }
            case 2: {
                VPN_LOGINING = false;
                if (nextAuthType == 17) {
                    Log.i(TAG, "welcome to garsadex sslvpn!");
                    if (GarsadexAuth.getInstance().getModuleUsed() == 1) {
                        connectionSucceed();
                    }
                    if (Constants.FEATURE_VPN_CONNECT_WAIT) {
                    }
                } else {
                    Log.i(TAG, "auth success, and need next auth, next auth type is " + nextAuthType);
                    // 说明: 在 任 意 一 次 认 证 成 功 以 后，如果需要进行下一次认证，那么就进行下一次认证的登陆操作
                    // 其中， 在 doVpnLogin 方法中， case默认收集用户信息，然后调用登陆方法
                    if (Config.DEBUG) {
                    }
                    if (nextAuthType == 2) { //如果需要进行短信认证，那么不进行后续处理
                        // An SMS step ends the chain with a toast, which needs the context stored
                        // by init.
                        Toast.makeText(context, "you need send sms code.", Toast.LENGTH_LONG).show();
                    } else {
                        doVpnLogin(nextAuthType);
                    }
                }
                break;
            }
            case -1: {
                VPN_CONECTION = false;
                VPN_LOGINING = false;
                Log.i(TAG, "RESULT_VPN_AUTH_FAIL, error is " + sfVpnLibIns.vpnGeterr());
                notifyStatusChanged(-1);
                // Settings open on auth failure only with the connect-wait feature and a non-SIM
                // auth type.
                if (Constants.FEATURE_VPN_CONNECT_WAIT && !GarsadexVPNManager.isSIMType()) {
                    connectionManager.setting(context, false, null);
                }
                break;
            }
            case -2: {
                Log.i(TAG, "RESULT_VPN_INIT_FAIL, error is " + sfVpnLibIns.vpnGeterr());
                // Init failure leaves VPN_INIT unchanged and only clears the logging-in flag.
                VPN_LOGINING = false;
                notifyStatusChanged(-1);
                break;
            }
            case 3: {
                Log.i(TAG, "RESULT_VPN_AUTH_LOGOUT");
                VPN_LOGINING = false;

                // VPN_CONECTION is left as it is here; logout and quit clear it themselves.
                ENABLE_LOGOUT_NOTIFY = true;
                break;
            }
            case -3: {
                Log.i(TAG, "RESULT_VPN_L3VPN_FAIL, error is " + sfVpnLibIns.vpnGeterr());
                notifyStatusChanged(-1);
                break;
            }
            case 5: {
                Log.i(TAG, "RESULT_VPN_L3VPN_SUCCESS");
                connectionSucceed();
                break;
            }
            case 12: {
                Log.i(TAG, "online");
                connectionSucceed();
                break;
            }
            case 13: {
                VPN_CONECTION = false;
                Log.i(TAG, "offline");
                notifyStatusChanged(-2);
                break;
            }
            case 4: {
                Log.i(TAG, "RESULT_VPN_AUTH_CANCEL");
                VPN_LOGINING = false;
                break;
            }
            default: {
                VPN_CONECTION = false;
                VPN_LOGINING = false;
                Log.i(TAG, "default result, vpn result is " + result);
                notifyStatusChanged(-1);
                break;
            }
        }
    }

    public void login(ConnectionListening listening) {
        if (Constants.VPN_ENABLE) {
            // A new attempt starts only from the idle initialized state; otherwise observers get 1
            // if already connected, else -1, so a call during a running login sends -1.
            if (VPN_INIT && !VPN_CONECTION && !VPN_LOGINING) {
                VPN_LOGINING = true;
                Log.i(TAG, "login...");
                doVpnLogin(Constants.VPN_AUTH_TYPE);
            } else {
                Log.i(TAG, "vpn login" + ":VPN_INIT=" + VPN_INIT + " VPN_CONECTION="
                        + VPN_CONECTION + " VPN_LOGINING=" + VPN_LOGINING);
                if (VPN_INIT && VPN_CONECTION) {
                    notifyStatusChanged(1);
                } else {
                    notifyStatusChanged(-1);
                }
            }
        } else {
            // With the VPN disabled nothing is sent to observers.
            Log.i(TAG, "VPN未启用: VPN_ENABLE=" + Constants.VPN_ENABLE);
        }
    }

    public void logout(boolean notify) {
        // Does nothing unless connected; the flags are cleared before the SDK call, so the state
        // reads as disconnected at once.
        if (VPN_CONECTION) {
            ENABLE_LOGOUT_NOTIFY = notify;
            VPN_CONECTION = false;
            VPN_LOGINING = false;
            GarsadexNbAuth.getInstance_2().vpnLogout();
        }
    }

    private void connectionSucceed() {
        VPN_CONECTION = true;
        VPN_LOGINING = false;
        notifyStatusChanged(1);
    }

    @Override
    public void reloginCallback(int state, int result) {
        // State 0 only logs the start; in state 1 a result of -1 counts as success and any other
        // result as failure.
        switch (state) {
            case 0: {
                Log.e(TAG, "relogin callback start relogin start ...");
                break;
            }
            case 1: {
                Log.e(TAG, "relogin callback end relogin ...");
                if (result == -1) {
                    Log.e(TAG, "relogin callback, relogin success!");
                    connectionSucceed();
                } else {
                    Log.e(TAG, "relogin callback, relogin failed");
                    VPN_CONECTION = false;
                    VPN_LOGINING = false;
                    notifyStatusChanged(-1);
                }
                break;
            }
            default:
                break;
        }
    }

    public void notifyStatusChanged(int state) {
        // setChanged is required because java.util.Observable skips notifyObservers when the
        // changed flag is not set; observers receive the int boxed as an Integer.
        setChanged();
        notifyObservers(state);
    }

}
