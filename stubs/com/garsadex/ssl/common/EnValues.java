/*
 * Stand-in for the VPN client SDK's English error descriptions (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.common.EnValues: fills SFError.ErrorDesc.
 */
package com.garsadex.ssl.common;

public class EnValues {
    public static void init() {
        SFError.ErrorDesc.ERROR_PARAMS_NO_ADDRESS = "VPN address is empty";
        SFError.ErrorDesc.ERROR_PARAMS_ADDR_OR_PORT = "VPN address or port is wrong";
        SFError.ErrorDesc.ERROR_NETWORK_CONNECT_FAIL = "Network connection failed";
    }
}
