/*
 * Stand-in for the VPN client SDK's delegate interface (the vendor SDK is not on Maven Central).
 * Replaces com.garsadex.ssl.IVpnDelegate: the three callbacks the app's classes implement.
 */
package com.garsadex.ssl;

public interface IVpnDelegate {
    /** result: 1 init ok, -2 init fail, 2 auth step done (retVal = next auth type, 17 = complete), -1 auth fail, 3 logout, 4 cancel, 12 online, 13 offline. */
    void vpnCallback(int result, int retVal);

    /** stage 0 = relogin started, 1 = relogin ended (result -1 = success). */
    void reloginCallback(int stage, int result);

    /** Image data of a graphic code requested by vpnGetRndCode. */
    void vpnRndCodeCallback(byte[] data);
}
