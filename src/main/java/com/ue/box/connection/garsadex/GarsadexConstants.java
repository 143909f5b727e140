/*
 * Integer codes for the L3VPN request and the VPN auth types, where certificate is 0 and password
 * is 1.
 */
package com.ue.box.connection.garsadex;

import java.util.Observable;

public class GarsadexConstants extends Observable{
	
	public static int REQUEST_L3VPNSERVICE = 1;
	
	// vpn auth type
	public static int VPN_AUTH_TYPE_CERTIFICATE = 0;
	public static int VPN_AUTH_TYPE_PASSWORD = 1;
	public static int AUTH_TYPE_PASSWORD = 1; // 用户名密码认证(user + pwd)
	
}
