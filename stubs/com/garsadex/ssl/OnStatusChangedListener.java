/*
 * Stand-in for the VPN client SDK's status listener (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.OnStatusChangedListener.
 */
package com.garsadex.ssl;

public interface OnStatusChangedListener {
    void onStatusCallback(IConstants.VPNStatus vpnStatus, StatusChangedReason reason);
}
