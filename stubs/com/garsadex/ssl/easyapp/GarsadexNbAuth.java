/*
 * Stand-in for the VPN client SDK's EasyApp auth entry (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.easyapp.GarsadexNbAuth: logout and quit go to the same SDK session.
 */
package com.garsadex.ssl.easyapp;

import com.garsadex.ssl.GarsadexAuth;

public class GarsadexNbAuth {
    private static final GarsadexNbAuth INSTANCE = new GarsadexNbAuth();

    public static GarsadexNbAuth getInstance_2() {
        return INSTANCE;
    }

    public void vpnLogout() {
        GarsadexAuth.getInstance().vpnLogout();
    }

    public void vpnQuit() {
        GarsadexAuth.getInstance().vpnQuit();
    }
}
