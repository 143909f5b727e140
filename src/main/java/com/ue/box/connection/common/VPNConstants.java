/*
 * Mutable static settings for the VPN layer: certificate paths, the active auth type, credentials,
 * host and port, mode, and boolean feature switches. The fields are public and non-final, so
 * VPNUtil.initVPNConfig and other code overwrite them at runtime, and every reader sees whatever
 * value was written last. The initializers below are the values in force until such a write.
 */
package com.ue.box.connection.common;

public class VPNConstants {
	/**
	 * Broadcast action string sent by VPNUtil.finishVPNWaitTimer; a receiver has to register this
	 * exact action to get it.
	 */
	public static String VPN_ACTION_WAIT_TIMER = "cn.dreamit.oa.action.vpn.wait";
	public static String ACTION_VPN_STATES="vpn_states";
	//T-SEC-VPN
	public static String VPN_CERT_RELATIVE_PATH = "data/cert.pfx";
	public static String VPN_CERT_RELATIVE_PATH_TOPSEC = "data/oatest.p12";
	/**
	 * Starts empty and is filled by initVPNConfig from the entity's stored path, the Topsec path
	 * or the default relative path.
	 */
	public static String VPN_CERT_PATH = "";
	public static String VPN_CERT_PASSWORD = "";
	/**
	 * Starts as the password auth type and is replaced by the stored entity's auth index whenever
	 * initVPNConfig runs with a context.
	 */
	public static int VPN_AUTH_INDEX = ConnectionDefinition.VPN_AUTH_TYPE_PASSWORD ;
	
	//CTPASS-VPN
	public static String CTPASS_APP_ID = "YOUR_CTPASS_APP_ID";
	public static String CTPASS_APP_KEY = "YOUR_CTPASS_APP_KEY";
	
	//SIM-VPN-CHINA MOBILE
	public static String CISS_APP_ID = "YOUR_CISS_APP_ID";
	
	//SP-VPN
	public static String VPN_SPID = "";
	
	/**
	 * initVPNConfig writes this field and the auth type, user, password and PIN only when
	 * Feature.FEATURE_VPN_CONSTANTS is on.
	 */
	public static boolean VPN_ENABLE=false;
	
	public static String VPN_VENDOR = ConnectionDefinition.VPN_VENDOR_GARSADEX;
	public static int    VPN_AUTH_TYPE = ConnectionDefinition.VPN_AUTH_TYPE_PASSWORD;
	public static String VPN_HOST = "";
	public static String VPN_HOST_2 = "";
	public static int  VPN_PORT = 443;
	public static String VPN_PIN= "";
	public static String VPN_USER ="";
	public static String VPN_PASSWORD="";
	
	
	public static String VPN_HOST_APN = "";
	/**
	 * Only the exact string APN makes VPNUtil.getHost return VPN_HOST_APN; any other value returns
	 * Constants.VPN_HOST.
	 */
	public static String VPN_MODE = "VPN";// APN or VPN
	
	
	public static boolean FEATURE_VPN_CHANGE_PASSWORD = false;
	public static boolean FEATURE_VPN_SIM_U = false;
	public static boolean FEATURE_VPN_PASSWORD_CERTIFICATE = false;
	public static boolean FEATURE_VPN_CERTIFICATE = false;
	public static boolean FEATURE_VPN_SIM_CTPASS= false;
	public static boolean FEATURE_VPN_SIM = false;
	public static boolean FEATURE_VPN_SIM_CHINA_UNICOM = false;
	public static boolean FEATURE_VPN_SIM_CHINAMOBILE= false;
	public static boolean FEATURE_VPN_CONNECT_WAIT= false;
	public static boolean FEATURE_VPN_AUTO_CONNECT= false;
	public static boolean VPN_SWITCH=true;
	public static boolean VPN_SWITCH_SETTING_ENABLE=false;
	public static boolean FEATURE_VPN_OFFLINE = false;
	
	public static boolean FEATURE_VPN_START_HOME_PAGE = false;
	
	public static boolean FEATURE_VPN_RELOGIN_ONLY_ON_CHANGED=false;
	
	public static boolean FEATURE_VPN_GARSADEX_IN_LOGINACTIVITY=false;
	
	//自动获取证书路径
	public static boolean FEATURE_AUTO_VPN_CERT_PATH=false;
	
	public static boolean FEATURE_TOPSEC_SSLVPN_NETACCESS=false;
	
	/* 特性:CTPass VPN是否记住密码
	 *****************************************************************************************************************/
	public static boolean FEATURE_CTPASS_REMEMBER_PASSWORD=false;
	
	/* 特性:CTPass VPN能否设置
	 *****************************************************************************************************************/
	public static boolean FEATURE_VPN_SETTING=false;
	
	public static boolean FEATURE_VPN_SIM_CHINAMOBILE_NEW = false;
	
	//CTPASS VPN是否输入PIN
	public static boolean FEATURE_CTPASS_NO_PIN=false;
	
	/*
	 * CTPass VPN 的PIN码
	 */
	public static String FEATURE_CTPASS_PIN = "111222";
	
	/*
	 *CTPASS VPN是否开起蓝牙连接
	 */
	public static boolean FEATURE_CTPASS_CONNECT_BLUETOOTH=false;
}
