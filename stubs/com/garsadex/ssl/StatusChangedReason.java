/*
 * Stand-in for the VPN client SDK's status-change reason holder (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.StatusChangedReason.
 */
package com.garsadex.ssl;

import com.garsadex.ssl.common.ReasonCode;

public class StatusChangedReason {
    public ReasonCode reasonCode;
    public String reasonDes;
}
