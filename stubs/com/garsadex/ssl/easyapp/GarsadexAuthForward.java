/*
 * Stand-in for the VPN client SDK's EasyApp ticket store (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.easyapp.GarsadexAuthForward: ticket data of the current session.
 */
package com.garsadex.ssl.easyapp;

import com.garsadex.ssl.service.setting.SystemConfiguration;

public class GarsadexAuthForward {
    private static final GarsadexAuthForward INSTANCE = new GarsadexAuthForward();

    public static GarsadexAuthForward getInstance() {
        return INSTANCE;
    }

    public String getTicketInfo(String key) {
        return SystemConfiguration.getInstance().getTicketInfo(key);
    }
}
