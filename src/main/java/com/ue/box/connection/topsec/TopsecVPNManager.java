/*
 * Connection manager that reports VPN outcomes to listeners through java.util.Observable. A
 * connection or reconnection request stores the context, copies host, user name and password from
 * Constants, registers the listener as an observer and then calls Initialize. notifyStatusChanged
 * sends 1 for success and -1 for failure to each registered observer.
 */
package com.ue.box.connection.topsec;

import android.content.Context;
import android.content.Intent;

import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.IConnectionManager;
import com.ue.box.connection.garsadex.Constants;

import java.util.Observable;

public class TopsecVPNManager extends Observable implements
        IConnectionManager {
    private String VPN_HOST = "";
    private String VPN_USERNAME = "";
    private String VPN_PASSWORD = "";
    Context mContext;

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

    /**
     * The listener is not kept in a field here, so it is reached only as an observer. The null
     * guard avoids the exception Observable.addObserver throws for null.
     */
    private void connectionImpl(Context context, ConnectionListening listening, boolean isReconnection) {
        mContext = context;
        VPN_USERNAME = Constants.VPN_USER;
        VPN_PASSWORD = Constants.VPN_PASSWORD;
        VPN_HOST = Constants.VPN_HOST;
        if (null != listening) {
            addObserver(listening);
        }
        Initialize();
    }

    private void connectionSucceed() {
        notifyStatusChanged(1);
    }

    public void connectionFailed() {
        notifyStatusChanged(-1);
    }

    /**
     * Without setChanged, notifyObservers skips every observer; status arrives as the Integer
     * argument of update.
     */
    public void notifyStatusChanged(int status) {
        setChanged();
        notifyObservers(status);
    }


    public void Initialize() {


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
