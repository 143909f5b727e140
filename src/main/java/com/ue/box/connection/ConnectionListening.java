/*
 * Observer that hands Integer updates to connection(status) and unregisters itself when that
 * returns true; non-Integer data also unregisters it.
 */
package com.ue.box.connection;

import java.util.Observable;
import java.util.Observer;

public abstract class ConnectionListening implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        boolean connectionResult = true;
        if (data instanceof Integer) {
            connectionResult = connection((Integer) data);
        }
        if (connectionResult) {
            observable.deleteObserver(this);
        }
    }

    public abstract boolean connection(int status);

}
