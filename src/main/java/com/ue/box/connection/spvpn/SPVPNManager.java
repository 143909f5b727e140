/*
 * Connection manager that reports the VPN outcome to registered listeners through
 * java.util.Observable. A connection or reconnection request stores the context and listener,
 * copies host, user name and password from Constants, registers the listener as an observer and
 * then calls connectVpn. Results reach observers through notifyStatusChanged as an Integer: 1 on
 * success, which also shows a toast, and -1 on failure. init only hands the context to
 * VPNUtil.initVPNConfig.
 */
package com.ue.box.connection.spvpn;

import android.content.Context;
import android.content.Intent;

import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.IConnectionManager;
import com.ue.box.connection.common.VPNUtil;
import com.ue.box.connection.garsadex.Constants;
import com.ue.box.util.SystemUtils;

import java.util.Observable;

public class SPVPNManager extends Observable implements
        IConnectionManager {
    private static final String TAG = "SPVPNManager";
    private String VPN_HOST = "";
    private String VPN_USERNAME = "";
    private String VPN_PASSWORD = "";
    public static final int REQUEST_NC_CODE = 1234;

    /**
     * The listener from the latest connection or reconnection request; it is also registered as an
     * observer.
     */
    private ConnectionListening listening;
    Context mContext;

    @Override
    public void init(final Context context) {
        //initVPNConfig
        VPNUtil.initVPNConfig(context);
    }

    @Override
    public void connection(Context context, ConnectionListening listening) {
        connectionImpl(context, listening, false);
    }

    @Override
    public void reConnection(Context context, ConnectionListening listening) {
        connectionImpl(context, listening, true);
    }

    /**
     * Credentials are copied from Constants on every call, so later changes there are picked up.
     * The null check matters because Observable.addObserver throws on null; adding a listener that
     * is already registered is ignored, so repeated calls do not double its notifications.
     */
    private void connectionImpl(Context context, ConnectionListening listening, boolean isReconnection) {
        this.listening = listening;
        mContext = context;
        VPN_USERNAME = Constants.VPN_USER;
        VPN_PASSWORD = Constants.VPN_PASSWORD;
        VPN_HOST = Constants.VPN_HOST;
        if (null != listening) {
            addObserver(listening);
        }
        connectVpn();
    }

    public void connectVpn() {
    }

    private void startTunnel() {
    }

    public void Initialize() {
    }

    private void connectionSucceed() {
        SystemUtils.showToastOnUIThread(mContext,"VPN登录成功");
        notifyStatusChanged(1);
    }

    public void connectionFailed() {
        notifyStatusChanged(-1);
    }

    /**
     * setChanged must come first, since Observable.notifyObservers does nothing unless the changed
     * flag is set; it clears the flag after passing status to each observer's update.
     */
    public void notifyStatusChanged(int status) {
        setChanged();
        notifyObservers(status);
    }

    @Override
    public void setting(Context context, boolean runInvisiable, ConnectionListening listening) {

    }

    @Override
    public void close(Context context, ConnectionListening listening) {

    }

    @Override
    public void destroy(Context context) {
    }

    @Override
    public void finishActivity() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
