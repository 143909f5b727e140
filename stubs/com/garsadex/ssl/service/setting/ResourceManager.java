/*
 * Stand-in for the VPN client SDK's resource list (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.service.setting.ResourceManager: whether the gateway granted L3VPN resources.
 */
package com.garsadex.ssl.service.setting;

import com.garsadex.ssl.GarsadexAuth;

public class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public boolean containL3vpnRc() {
        return GarsadexAuth.getInstance().hasL3vpnResource();
    }
}
