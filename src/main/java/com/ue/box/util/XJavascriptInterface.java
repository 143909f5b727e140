/*
 * Launches other apps, services, the in-app WebViewActivity and system media players from a held
 * Context. The boolean methods return false instead of throwing, while the two play methods let
 * exceptions propagate. Launches that pass extras also set USERID from ASFApplicationN.USER_ID,
 * and openUrl substitutes that id into the URL.
 */
package com.ue.box.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;

import com.ue.asf.activity.WebViewActivity;
import com.ue.box.app.ASFApplicationN;

import java.util.Map;

public class XJavascriptInterface {
	private Context context;

	public XJavascriptInterface(Context context) {
		this.context = context;
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * exception is what turns into false here.
	 */
	public boolean existApp(String packageName) {
		try {
			PackageInfo info = context.getPackageManager()
					.getPackageInfo(packageName, 0);

			if (info != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException nnfe) {
		}

		return false;
	}

	/**
	 * The package is everything before the last dot, e.g. "a.b.MainActivity" gives "a.b". A name
	 * with no dot makes substring throw, and this happens outside any try.
	 */
	public boolean openApp(String className, Map<String, String> extras) {
		int pos = className.lastIndexOf(".");
		String packageName = className.substring(0, pos);
		return openApp(packageName, className, extras);
	}

	public boolean openApp(String packageName, String className,
			Map<String, String> extras) {
		try {
			ComponentName cn = new ComponentName(packageName, className);
			Intent intent = new Intent();
			intent.setComponent(cn);
			intent.setAction(Intent.ACTION_VIEW);
			// USERID is put first, so an extras entry with the same key overwrites it. A null
			// extras map throws inside the try and yields false.
			intent.putExtra("USERID", ASFApplicationN.USER_ID );
			for (String key : extras.keySet()) {
				intent.putExtra(key, extras.get(key));
			}

			context.startActivity(intent);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean startService(String action, Map<String, String> extras) {
		try {
			Intent intent2 = new Intent(action);
			intent2.putExtra("USERID", ASFApplicationN.USER_ID );
			// Resolving the action to a concrete package and class makes the Intent explicit. If
			// nothing handles the action, resolveService returns null and the resulting exception
			// yields false.
			ServiceInfo service = context.getPackageManager().resolveService(intent2, 0).serviceInfo;
			intent2.setClassName(service.packageName, service.name);

			for (String key : extras.keySet()) {
				intent2.putExtra(key, extras.get(key));
			}

			context.startService(intent2);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean openUrl(String url) {
		try {
			Intent intent = new Intent(context, WebViewActivity.class);
			// Every literal "[u]" is replaced with the user id, e.g. "/home?uid=[u]" with id 42
			// becomes "/home?uid=42".
			url = url.replace("[u]",ASFApplicationN.USER_ID  );
			intent.putExtra("URL", url);
			context.startActivity(intent);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * There is no try here, so a device with no matching player surfaces ActivityNotFoundException
	 * to the caller.
	 */
	public void playAudio(String _Url) {
		String url = ASFApplicationN.parseURL(_Url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "audio/MP3");
		context.startActivity(intent);
	}

	/**
	 * Same flow as playAudio, using the MIME type video/mp4.
	 */
	public void playVideo(String _Url) {
		String url = ASFApplicationN.parseURL(_Url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/mp4");
		context.startActivity(intent);
	}
}
