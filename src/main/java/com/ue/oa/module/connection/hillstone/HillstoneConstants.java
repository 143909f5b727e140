/*
 * Shared values for the Hillstone VPN flow: message codes, a request code for opening VPN
 * settings, status strings and timeouts in milliseconds.
 */
package com.ue.oa.module.connection.hillstone;

public class HillstoneConstants {
    public static final int MSG_SUCCESS_VPN = 2;
    public static final int MSG_DISMISS_VPN_DIALOG = 1;
    public static final int OPEN_VPN_SETTING = 1402;
    public static final String LOGOUT_SUCCESS = "logout success";
    public static final String LOGOUT_ERROR_NAME_PWD = "Username Or Password Error";
    public static final String LOGIN_SUCCESS = "login success";
    /**
     * Not final, unlike the codes above, so the timeout can be reassigned at run time.
     */
    public static long TIME_VPN_LOGIN_TIMEOUT = 16 * 1000;
    public static long TIME_VPN_SUCCESS_TIMEOUT = 800;
}
