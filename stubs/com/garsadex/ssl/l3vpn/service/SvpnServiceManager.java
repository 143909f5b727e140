/*
 * Stand-in for the VPN client SDK's L3VPN service (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.l3vpn.service.SvpnServiceManager: keeps the runtime values it is given.
 */
package com.garsadex.ssl.l3vpn.service;

import java.util.HashMap;
import java.util.Map;

public class SvpnServiceManager {
    private static final SvpnServiceManager INSTANCE = new SvpnServiceManager();
    private final Map<String, String> runtime = new HashMap<>();

    public static SvpnServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setRunTimeInfo(String key, String value) {
        runtime.put(key, value);
    }

    public synchronized String getRunTimeInfo(String key) {
        return runtime.get(key);
    }
}
