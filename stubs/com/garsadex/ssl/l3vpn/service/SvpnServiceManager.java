/*
 * Stand-in for the VPN client SDK's L3VPN service (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.l3vpn.service.SvpnServiceManager: takes the runtime values the app hands
 * it (nothing here reads them back).
 */
package com.garsadex.ssl.l3vpn.service;

public class SvpnServiceManager {
    private static final SvpnServiceManager INSTANCE = new SvpnServiceManager();

    public static SvpnServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setRunTimeInfo(String key, String value) {
    }
}
