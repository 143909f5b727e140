/*
 * Static helpers for trimming and checking strings, and for inspecting the device's network
 * through ConnectivityManager: URL-prefix tests, XML tail trimming, truncation and connection
 * checks. The two Wi-Fi checks turn the Wi-Fi IP into dotted text and match it by substring.
 * isConnectedVpn matches against Config.FILTER_CONNECTED_IP, and isConnected matches against the
 * keys that initAssetWifi reads from the wifis.properties asset. getConnectedType picks its API by
 * SDK level and reports ConnectivityManager.TYPE_WIFI, TYPE_MOBILE or -1.
 */
package com.ue.box.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.ue.asf.util.Log;
import com.ue.asf.util.StringHelper;
import com.ue.box.config.Config;
import com.ue.oa.util.FileHelperEx;
import com.ue.oa.util.LogUtil;
import com.ue.oa.util.PropertyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class Utils {
	
	
	/**
	 * Cuts everything after the last '>', e.g. "<a/>\n  " gives "<a/>". Null gives "", and text
	 * with no '>' comes back unchanged, as does text whose only '>' is at index 0.
	 */
	public static String trimXmlBlank(String xml){
		 
		String result = "";
		if(xml != null){
			result = xml;
			int  _pos =xml.lastIndexOf(">");
			if(_pos>0){
				try{result = xml.substring(0,_pos+1);
				}catch(Exception e){Log.e(e);}
			}
		}
		return result;
	}
	
	public static boolean isQualifiedUrl(String url){
		
		boolean result = false;
		
		if(StringHelper.isNotNullAndEmpty(url)){
			url = url.toLowerCase(Locale.ENGLISH);
			if(url.startsWith("http://")||url.startsWith("https://")){
				result = true;
			}
		}
	 
		return result;
	}
	
	public static boolean isUri(String url){
		
		boolean result = false;
		
		if(StringHelper.isNotNullAndEmpty(url)){
			url = url.toLowerCase(Locale.ENGLISH);
			if(url.startsWith("http://")||url.startsWith("https://")
				||url.startsWith("file://")){
				result = true;
			}
		}
	 
		return result;
	}
	 
	public static String trim(String str) {
		return str!=null?str.trim():"";
	}	
	
	/**
	 * Delegates to trim, so besides mapping null to "" it also strips surrounding whitespace: "  a
	 * " becomes "a".
	 */
	public static String nullToEmpty(String v){
		return trim(v);
	}
	
	/**
	 * Returns at most length characters, and null passes through as null. A negative length makes
	 * substring throw StringIndexOutOfBoundsException, even for "".
	 */
	public static String truncate(String content,int length){
		
		if( content != null )
			if( content.length() > length )
				return content.substring(0, length);
		
		return content;
	}  
	
	/**
	 * Starts from true and returns false only when the active network is connected Wi-Fi whose IP
	 * text contains Config.FILTER_CONNECTED_IP. A missing ConnectivityManager, no connection,
	 * mobile data or a zero IP all leave it true.
	 */
	public static boolean isConnectedVpn(Context context){

		boolean wifiVpn = true;
    	ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	
    	if (conn == null){
			return wifiVpn;
		}
		
		NetworkInfo myNetworkInfo = conn.getActiveNetworkInfo();
		String wifi_ip = "";
		 if(myNetworkInfo != null&&myNetworkInfo.isConnected()){//连接网络
			 if (myNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {//连接wifi
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	            String mac = wifiInfo.getMacAddress();
	            String ssid = wifiInfo.getSSID();
	            
				int ipAddress = wifiInfo.getIpAddress();
				 // getIpAddress packs the address low byte first, so 0x0100A8C0 becomes
				 // 192.168.0.1. Zero means no address and leaves wifi_ip empty.
				 if(ipAddress != 0){
					 wifi_ip = ((ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff)
								+ "." + ((ipAddress >> 16) & 0xff) + "." + ((ipAddress >> 24) & 0xff));
					 
				 }
				 // indexOf is a substring test, so a filter of "192.168.1" also matches
				 // 192.168.10.5.
				 if(StringHelper.isNotNullAndEmpty(wifi_ip)&&StringHelper.isNotNullAndEmpty(Config.FILTER_CONNECTED_IP)&&wifi_ip.indexOf(Config.FILTER_CONNECTED_IP)>-1){     
	            	wifiVpn = false;
				 }
				
			 }
		 }
		 String filter = "";
		 if(!wifiVpn){
			 filter = "使用过滤";
		 }else{
			 filter = "不使用过滤";
		 }
		 // The log records the IP, the filter value and whether filtering applies; it does not
		 // affect the returned value.
		 LogUtil.printLog("================WIFI_IP地址============\n"+"WIFI_IP:+"+wifi_ip+"\n"+
				 "过滤IP:"+Config.FILTER_CONNECTED_IP+"\n"+filter+Config.FILTER_CONNECTED_IP+"\n"+"================WIFI_IP地址============\n");
		 return wifiVpn;
     }

	/**
	 * Returns true only on connected Wi-Fi whose IP text contains one of the keys from
	 * initAssetWifi. Any other state, including a missing ConnectivityManager, gives false.
	 */
	public static boolean isConnected(Context context){

		boolean wifiVpn = false;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conn == null){
			return wifiVpn;
		}

		NetworkInfo myNetworkInfo = conn.getActiveNetworkInfo();
		String wifi_ip = "";
		if(myNetworkInfo != null&&myNetworkInfo.isConnected()){//连接网络
			if (myNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {//连接wifi
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();
				if(ipAddress != 0){
					wifi_ip = ((ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff)
							+ "." + ((ipAddress >> 16) & 0xff) + "." + ((ipAddress >> 24) & 0xff));
					
				}

				// The asset is read on every call, but only when a Wi-Fi IP exists; the first
				// matching entry ends the scan.
				if(StringHelper.isNotNullAndEmpty(wifi_ip)){
					List<String> noNet = initAssetWifi(context);
					if(noNet != null && noNet.size() > 0){
						for (String ip:noNet) {
							if(wifi_ip.indexOf(ip)>-1){
								wifiVpn = true;
								break;
							}
						}
					}
				}
			}
		}

		return wifiVpn;
	}

	/**
	 * Only property keys are used, trimmed, so a line "10.1.2 = x" contributes "10.1.2". Values
	 * are ignored, and a null Properties gives an empty list.
	 */
	public static List<String> initAssetWifi(Context context){
		String propfile = "wifis.properties";
		InputStream in = FileHelperEx.getAssetsFileInputStream(context,propfile);

		InputStreamReader reader = new InputStreamReader(in);
		List<String> ips = new ArrayList<String>();
		Properties properties;
		try {
			properties = PropertyUtil.loadProperties(reader);
		} finally {
			try { reader.close(); } catch (IOException e) { Log.e(e); }
		}
		if(properties!=null){
			for (String key : properties.stringPropertyNames()) {
				if(key!=null)key = key.trim();
				ips.add(key);
			}
		}
		return ips;
	}
	/**
	 * From Android 6.0 the active network's transports decide, and Wi-Fi is tested first, so a
	 * network with both Wi-Fi and cellular transports reports TYPE_WIFI. Older releases use the
	 * legacy NetworkInfo type without checking that it is connected. Anything else, such as
	 * Ethernet, gives -1.
	 */
	public static int getConnectedType(Context context) {

		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (conn == null){
				return -1;
			}
			Network activeNetwork = conn.getActiveNetwork();
			NetworkCapabilities networkCapabilities = conn.getNetworkCapabilities(activeNetwork);
			if (networkCapabilities == null){
				return -1;
			}
			if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
				return ConnectivityManager.TYPE_WIFI;
			} else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
				return ConnectivityManager.TYPE_MOBILE;
			}else {
				return -1;
			}
		} else {
			if (conn == null){
				return -1;
			}
			NetworkInfo myNetworkInfo = conn.getActiveNetworkInfo();
			if (myNetworkInfo == null){
				return -1;
			}

			if (myNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI){
				return ConnectivityManager.TYPE_WIFI;
			}else if (myNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return ConnectivityManager.TYPE_MOBILE;
			}else {
				return -1;
			}
		}
	}


}
