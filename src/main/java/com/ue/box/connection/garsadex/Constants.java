/*
 * Mutable static VPN settings that the VPN classes read. GarsadexVPNAuth resolves VPN_HOST and
 * VPN_PORT during init, uses VPN_USER and VPN_PASSWORD for name-password login, and starts a login
 * only while VPN_ENABLE is true. NsagVPNAuth builds its "host:port" url from the same host and
 * port fields.
 */
package com.ue.box.connection.garsadex;

public class Constants {
	public static final String VPN_KEY_VPN = "VPN";
	public static final String VPN_KEY_ENABLE = "VPN_IS_USED";
	public static final String VPN_KEY_SAVE_SETTING = "VPN_IS_AUTO";
	public static final String VPN_KEY_TYPE = "VPN_TYPE";
	public static final String VPN_KEY_USER = "VPN_USER_NAME";
	public static final String VPN_KEY_PASSWORD = "VPN_PASSWORD";
	public static final String VPN_KEY_PIN = "VPN_PIN";

	/**
	 * GarsadexVPNAuth checks this flag both after a successful init and in login(). While it is
	 * false, no login is attempted.
	 */
	public static boolean VPN_ENABLE;

	public static boolean VPN_SWITCH;
	
	public static boolean FEATURE_VPN_SIM;
	/**
	 * When this is set, a completed Garsadex authentication also calls VPNUtil.finishWaitActivity.
	 */
	public static boolean FEATURE_VPN_CONNECT_WAIT;
	public static boolean FEATURE_AUTO_LOGIN_SETTING;

	public static String VPN_PASSWORD = "";
	/**
	 * The host is resolved with InetAddress.getByName. If the lookup fails, init stops before
	 * vpnInit is called.
	 */
	public static String VPN_HOST = "";
	public static String VPN_USER = "";

	public static String VPN_PIN = "";
	/**
	 * initSim fills this with the device ICCID, but only when it gets an Activity that is also
	 * SimAuthable.
	 */
	public static String VPN_SPID = "";
	/**
	 * This value selects the case in GarsadexVPNAuth.doVpnLogin. Values 2 and 3 are also handled
	 * there.
	 */
	public static int VPN_AUTH_TYPE = 1; // 1.NamePwd,
											// 0:证书
	public static int VPN_PORT = 443;

	public static String VPN_VENDOR = "GARSADEX";

	public static String VPN_CERT_PATH = "";
	public static String VPN_CERT_PASSWORD = "";

	public static String KOAL_CERT_URL = "";
	public static String KOAL_SKS_URL = "";

	public static String TNA_SERVER_URL = "";
	public static String TNA_CA_URL = "";
	public static String TNA_CLOUD_SIGN_URL = "";
}
