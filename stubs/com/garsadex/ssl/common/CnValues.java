/*
 * Stand-in for the VPN client SDK's Chinese error descriptions (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.common.CnValues: fills SFError.ErrorDesc.
 */
package com.garsadex.ssl.common;

public class CnValues {
    public static void init() {
        SFError.ErrorDesc.ERROR_PARAMS_NO_ADDRESS = "VPN地址为空";
        SFError.ErrorDesc.ERROR_PARAMS_ADDR_OR_PORT = "VPN地址或端口错误";
        SFError.ErrorDesc.ERROR_NETWORK_CONNECT_FAIL = "网络连接失败";
    }
}
