/*
 * Stand-in for the VPN client SDK's status listener registry (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.StatusChangeManager: keeps the listeners and tells each of them.
 */
package com.garsadex.ssl;

import java.util.ArrayList;
import java.util.List;

public class StatusChangeManager {
    private static final StatusChangeManager INSTANCE = new StatusChangeManager();
    private final List<OnStatusChangedListener> listeners = new ArrayList<>();

    public static StatusChangeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addStatusChangedListener(OnStatusChangedListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public synchronized void removeStatusChangedListener(OnStatusChangedListener l) {
        listeners.remove(l);
    }

    public synchronized void clearStatusChangedListener() {
        listeners.clear();
    }

    public void notifyStatusListener(IConstants.VPNStatus status, StatusChangedReason reason) {
        List<OnStatusChangedListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (OnStatusChangedListener l : copy) {
            l.onStatusCallback(status, reason);
        }
    }
}
