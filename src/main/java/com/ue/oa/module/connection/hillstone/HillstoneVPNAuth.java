/*
 * Decides whether the device sits on a whitelisted Wi-Fi network. isConnected requires an active,
 * connected network of Wi-Fi type, converts its IPv4 address to dotted form and checks it against
 * entries that initAssetWifi reads from the wifis.properties asset. Only the trimmed property keys
 * of that file are used; their values are ignored.
 */
package com.ue.oa.module.connection.hillstone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ue.asf.util.StringHelper;
import com.ue.oa.util.FileHelperEx;
import com.ue.oa.util.PropertyUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class HillstoneVPNAuth {
	public static boolean isConnected(Context context) {
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isConnected()) {
			return result;
		}
		// Mobile and other non-Wi-Fi connections fall through to false.
		if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			int wifiIp = wm.getConnectionInfo().getIpAddress();

			String ipStr = "";
			// An address of 0 leaves ipStr empty, so the whitelist is never consulted and the
			// result is false.
			if (wifiIp != 0) {
				// getIpAddress stores the first octet in the low byte, so bytes are read low to
				// high; for example 0x0101A8C0 becomes 192.168.1.1.
				ipStr = ((wifiIp & 0xff) + "." + ((wifiIp >> 8) & 0xff) + "."
						+ ((wifiIp >> 16) & 0xff) + "." + ((wifiIp >> 24) & 0xff));
			}

			if (StringHelper.isNotNullAndEmpty(ipStr)) {
				List<String> list = initAssetWifi(context);
				if (list != null && list.size() > 0) {
					for (String ipFlagStr : list) {
						// A match is a substring anywhere in the address, not only a prefix, so an
						// entry "1.1" also matches 192.168.1.10.
						if (ipStr.indexOf(ipFlagStr) > -1) {
							return true;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns null if opening the asset throws before the list is created, and an empty list if
	 * reading fails afterwards; isConnected treats null and empty alike.
	 */
	public static List<String> initAssetWifi(Context context) {
		List<String> whiteIps = null;
		InputStreamReader reader = null;
		try {
			InputStream in = FileHelperEx.getAssetsFileInputStream(context,
					"wifis.properties");
			reader = new InputStreamReader(in);
			whiteIps = new ArrayList<String>();
			Properties pp = PropertyUtil.loadProperties(reader);
			if (pp != null) {
				Set<String> sets = pp.stringPropertyNames();
				for (String pro : sets) {
					if (pro != null) {
						pro = pro.trim();
					}
					whiteIps.add(pro);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return whiteIps;
	}
}
