/*
 * Stand-in for the VPN client SDK's global settings (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.service.setting.SettingManager: "global_host" is the gateway address.
 */
package com.garsadex.ssl.service.setting;

import com.garsadex.ssl.GarsadexAuth;

public class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public Object getGlobalValue(String key) {
        return "global_host".equals(key) ? GarsadexAuth.getInstance().getGlobalHost() : null;
    }
}
