/*
 * Launches another app from a JSON description, preferring a URI scheme over a package name, and
 * shows a toast through SystemUtils when neither works. The scheme path relies on the system
 * resolving the URI, while the package path first confirms the package with checkPackage and then
 * asks the package manager for a launch intent.
 */
package xsf.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ue.asf.util.StringHelper;
import com.ue.box.util.SystemUtils;
import com.ue.box.utils.JSONHelper;

import org.json.JSONObject;

public class MainHelper {
	/**
	 * Example: {"uri": "", "packageName": "com.demo", "title": "Mail"} has an empty uri, so the
	 * package path runs and a missing app gives a not-installed toast naming "Mail".
	 */
	public static void openApp(Activity activity, JSONObject params) {
		String uri = JSONHelper.getString(params, "uri", "");
		String packageName = JSONHelper.getString(params, "packageName", "");
		String name = JSONHelper.getString(params, "title", "");
		if (StringHelper.isNotNullAndEmpty(uri)) {
			openAppByScheme(activity, uri, name);
		} else if (StringHelper.isNotNullAndEmpty(packageName)) {
			openAppByPackageName(activity, packageName, name);
		} else {
			SystemUtils.showToastOnUIThread(activity, "打开" + name + "出错 。请联系系统管理员。");
		}

	}

	/**
	 * 使用SCHEME打开应用
	 * 
	 * @param packageName
	 * @param name
	 */
	public static void openAppByScheme(Context activity, String packageName, String name) {
		if (StringHelper.isNotNullAndEmpty(name)) {
			name = "\"" + name + "\"";
		}
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(packageName);
			intent.setData(uri);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			SystemUtils.showToastOnUIThread(activity, "应用" + name + "未安装。");
		} catch (Exception e) {
			e.printStackTrace();
			SystemUtils.showToastOnUIThread(activity, "打开" + name + "出错 。请联系系统管理员。");
		}

	}

	/**
	 * 使用包名打开应用程序
	 * 
	 * @param packageName
	 * @param name
	 */
	public static void openAppByPackageName(Context activity, String packageName, String name) {

		if (checkPackage(packageName, activity)) {
			PackageManager packageManager = activity.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(packageName);
			// An installed package without a launcher activity gives a null intent and the same
			// not-installed message.
			if (intent != null) {
				activity.startActivity(intent);
			} else {
				SystemUtils.showToastOnUIThread(activity, "应用" + name + "未安装。");
			}
		} else {
			SystemUtils.showToastOnUIThread(activity, "应用" + name + "未安装。");
		}

	}

	/**
	 * packagName 是包名，判断包名对应的软件是否安装
	 * 
	 * @param packageName
	 * @param context
	 */
	public static boolean checkPackage(String packageName, Context context) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data,
			// so those count as installed here.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
