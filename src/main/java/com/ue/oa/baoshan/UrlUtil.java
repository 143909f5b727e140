/*
 * Endpoint URLs for password login and password reset, each formed by appending a versioned path
 * to BASE_URL.
 */
package com.ue.oa.baoshan;

public class UrlUtil {
	
	public static final String BASE_URL = "https://umapi.sheca.com/umsp/umspservice/";
	
	public static String LOGIN_BY_PWD = BASE_URL + "v4/LoginByPWD";
	public static String RESET_PWD = BASE_URL + "v4/SetAccountPassword";
}
