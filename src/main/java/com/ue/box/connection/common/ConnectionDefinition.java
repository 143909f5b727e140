/*
 * Collects fixed values for the VPN connection code: key strings, the two mode strings VPN and
 * APN, integer authentication-type codes and vendor name strings. VPNUtil compares the mode and
 * vendor strings with equals, so callers must use these exact constants rather than retyped text.
 */
package com.ue.box.connection.common;

import com.ue.box.connection.garsadex.GarsadexConstants;

public  class ConnectionDefinition {
	public static final int MSG_DO_VPN_INIT = 1;
	public static final String VPN_KEY_TYPE = "VPN_TYPE";
	public static final String VPN_KEY_VPN = "VPN";
	public static final String VPN_KEY_MODE = "VPN_KEY_MODE";
	/**
	 * VPNUtil.getHost compares VPNConstants.VPN_MODE against VPN_MODE_APN; any other value,
	 * including this one, selects the VPN host from Constants.
	 */
	public static final String VPN_MODE_VPN = "VPN";
	public static final String VPN_MODE_APN = "APN";
	/**密码认证*/
	public static final int VPN_AUTH_TYPE_PASSWORD=GarsadexConstants.VPN_AUTH_TYPE_PASSWORD;
	/**
	 * The password and certificate codes come from GarsadexConstants and change with it. The other
	 * codes are fixed here.
	 */
	public static final int VPN_AUTH_TYPE_CERTIFICATE=GarsadexConstants.VPN_AUTH_TYPE_CERTIFICATE;
	public static final int VPN_AUTH_TYPE_USBKEY = 5;
	public static final int VPN_AUTH_TYPE_USBKEY_CTPASS = 21 ;
	public static final int VPN_AUTH_TYPE_SIM  = 16 ;
	public static final int VPN_AUTH_TYPE_SIM_U  = 19 ;
	public static final int VPN_AUTH_TYPE_SIM_CHINAMOBILE= 20 ;
	public static final int VPN_AUTH_TYPE_SIM_CHINA_UNICOM=23;
	/**
	 * Written as 0-10000, so the value is -10000, which differs from each positive code fixed in
	 * this class.
	 */
	public static final int VPN_AUTH_TYPE_PASSWORD_CERTIFICATE=0-10000;
	public static final String VPN_KEY_ENABLE					= "VPN_IS_USED"; 
	public static final String VPN_KEY_SAVE_SETTING 			= "VPN_IS_AUTO";
	public static final String VPN_KEY_USER						= "VPN_USER_NAME";
	public static final String VPN_KEY_PASSWORD					= "VPN_PASSWORD";
	public static final String VPN_KEY_PIN						= "VPN_PIN";
	public static final String VPN_KEY_CERT_REAL_PATH			= "VPN_CERT_REAL_PATH";
	public static final String VPN_KEY_CERT_PASSWORD				= "VPN_CERT_PASSWORD";
	public static final String VPN_KEY_AUTH_INDEX 				= "VPN_AUTH_INDEX";
	
	/**
	 * Vendor checks in VPNUtil compare these names with Constants.VPN_VENDOR using equals, so
	 * spelling and case must match exactly.
	 */
	public static final String  VPN_VENDOR_GARSADEX = "GARSADEX";
	public static final String  VPN_VENDOR_TOPSEC = "TOPSEC";
	public static final String  VPN_VENDOR_HILLSTONE= "HILLSTONE";
	public static final String  VPN_VENDOR_WESTONE= "WESTONE";
	public static final String  VPN_VENDOR_SPVPN= "SPVPN";
}
