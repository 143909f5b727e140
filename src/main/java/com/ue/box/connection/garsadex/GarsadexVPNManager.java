/*
 * Routes connect and reconnect requests to one lazily built auth object after checking the
 * context, the network and whether the VPN is enabled. Listeners become observers of that object,
 * so every status it sends reaches them, including -3 when there is no network. An initialized SDK
 * goes straight to login, otherwise to init. A reconnect first logs out without notifying, and
 * destroy drops the object so the next call builds a fresh one.
 */
package com.ue.box.connection.garsadex;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garsadex.ssl.GarsadexAuth;
import com.ue.box.R;
import com.ue.box.activity.SplashActivity;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.IConnectionManager;
import com.ue.box.connection.NetworkUtils;
import com.ue.box.connection.common.VPNConstants;
import com.ue.box.connection.common.VPNUtil;
import com.ue.box.util.SystemUtils;
import com.ue.oa.config.Feature;

/**
 * Connection manager backed by the Garsadex SDK. It holds one auth object, which is created on
 * demand and also serves as the SDK delegate and as the Observable that listeners join.
 */
public class GarsadexVPNManager implements IConnectionManager {

    private static final String TAG = GarsadexVPNManager.class.getSimpleName();
    
    private GarsadexVPNAuth vpnAuth;

    @Override
    public void init(Context context) {
    }

    @Override
    public void connection(Context context, ConnectionListening listening) {
        connectionImpl(context, listening, false);
    }

    @Override
    public void reConnection(Context context, ConnectionListening listening) {
        connectionImpl(context, listening, true);
    }

    private void connectionImpl(Context context, ConnectionListening listening, boolean reLogin) {
        String tag = TAG;
        Log.i(tag, "VPNHelper.doLogin() context = " + context);
        // A null context returns before the listener is registered, so that listener gets no
        // status at all.
        if (context == null) return;

        // Registered first so the listener sees every status from this call; java.util.Observable
        // ignores a listener already registered, so repeated calls do not duplicate it.
        if (listening != null) {
            getVPNAuth().addObserver(listening);
        }

        // The offline feature lets the VPN path run even when no network is found.
        if (NetworkUtils.checkNetwork(context) || VPNConstants.FEATURE_VPN_OFFLINE) {
            if (VPNUtil.isVPNEnable()) {
                // The wait screen opens only when not yet initialized or not connected, the
                // connect-wait feature is on, and the auth type is not SIM.
                if (!GarsadexVPNAuth.VPN_INIT || !GarsadexVPNAuth.VPN_CONECTION) {
                    if (Constants.FEATURE_VPN_CONNECT_WAIT && !GarsadexVPNManager.isSIMType())
                        VPNUtil.startVPNWaitActivity(context);
                }
                if (GarsadexVPNManager.isSIMType()) {
                    getVPNAuth().initSim(SplashActivity.getInstance());
                }
                // Example: a reconnection with VPN_INIT true runs logout(false) and then
                // login(listening); with VPN_INIT false, init is called instead and no logout
                // happens.
                if (GarsadexVPNAuth.VPN_INIT) {
                    if (reLogin) {
                        getVPNAuth().logout(false);
                    }
                    getVPNAuth().login(listening);
                } else {
                    getVPNAuth().init(context, listening);
                }
            }
        } else {
            // No network and no offline feature: open settings, show a toast, then send -3 to
            // observers.
            setting(context, false, listening);
            VPNUtil.displayToast(context, tag, SystemUtils.getString(context, R.string.network_unavailable));
            getVPNAuth().notifyStatusChanged(-3);
        }
    }

    @Override
    public void setting(Context context, boolean keepSetting, ConnectionListening listening) {
        Log.i(TAG, "delay setting() context = " + context);
        // The screen chosen depends only on the connect-wait feature; keepSetting does not change
        // it.
        if (Constants.FEATURE_VPN_CONNECT_WAIT) {
            VPNUtil.setting(context, listening);
        } else {
            VPNUtil.startVPNSetting(context, true);
        }
    }

    @Override
    public void close(Context context, ConnectionListening listening) {
        getVPNAuth().logout(true);
    }

    @Override
    public void destroy(Context context) {
        getVPNAuth().quit();
        // Cleared after quit so getVPNAuth builds a new object; listeners on the old one are not
        // moved over.
        vpnAuth = null;
    }

    @Override
    public void finishActivity() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void unbindKeyService(Context context) {
    }

    public static void onSimAuthResult(IConnectionManager manager, Context context,
            int requestCode, int resultCode, Intent data) {
    }

    public static boolean isSIMType() {
        // True only when the VPN is enabled and the auth type, taken from VPNConstants or
        // Constants by the feature flag, equals 16; for example, type 1 gives false.
        return VPNUtil.isVPNEnable() && (Feature.FEATURE_VPN_CONSTANTS ? VPNConstants.VPN_AUTH_TYPE : Constants.VPN_AUTH_TYPE) == 16;
    }

    public GarsadexVPNAuth getVPNAuth() {
        if (vpnAuth == null) {
            vpnAuth = new GarsadexVPNAuth(this);
        }
        return vpnAuth;
    }
    
    public static void resetVPNConnectionState() {
        // Only the logging-in flag is cleared; the init and connection flags stay as they are.
        GarsadexVPNAuth.VPN_LOGINING = false;
    }
    
    public static void setDelegate(IConnectionManager manager) {
        // Other manager types are ignored; with no SDK instance the method returns before
        // getVPNAuth can create the auth object.
        if (manager instanceof GarsadexVPNManager) {
            GarsadexVPNManager m = (GarsadexVPNManager) manager;
            GarsadexAuth auth = GarsadexAuth.getInstance();
            if (auth == null) return;
            auth.setDelegate(m.getVPNAuth());
            Log.i(TAG, "set delegate :" + TAG);
        }
    }
}
