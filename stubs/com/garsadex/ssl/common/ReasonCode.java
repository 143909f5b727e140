/*
 * Stand-in for the VPN client SDK's status reason codes (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.common.ReasonCode: the codes GarsadexAuthManager sends and switches on.
 */
package com.garsadex.ssl.common;

public enum ReasonCode {
    STATUS_LOGIN_SUCCESS(0),
    STATUS_USER_LOGOUT(1),
    STATUS_VPNINFO_ERROR(2),
    STATUS_OTHER(-1);

    private final int value;

    ReasonCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** Code back to constant; an unknown code gives STATUS_OTHER. */
    public static ReasonCode valueOf(int value) {
        for (ReasonCode c : values()) {
            if (c.value == value) return c;
        }
        return STATUS_OTHER;
    }
}
