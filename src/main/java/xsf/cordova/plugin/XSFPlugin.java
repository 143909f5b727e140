/*
 * Serves JavaScript calls from a Cordova page by matching the action name against an if-chain of
 * device, media, file, app-launch and service operations on the host activity. The matching branch
 * sets a result and a success flag, and one callback at the end returns that result as a JSON
 * object or a string. Only a missing PDF argument, a failed viewer launch or a missing install
 * file reach the error callback; unknown actions and known ones with too few arguments report
 * success.
 */
package xsf.cordova.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ue.asf.task.Result;
import com.ue.asf.util.APKHelper;
import com.ue.asf.util.StringHelper;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.misc.RequestCode;
import com.ue.box.util.ApkHelper;
import com.ue.box.util.BoxHelper;
import com.ue.box.util.DeviceUtils;
import com.ue.box.util.XJavascriptInterface;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XSFPlugin extends CordovaPlugin {
	
	private static final String TAG = XSFPlugin.class.getName();


	/**
	 * Always returns true, so Cordova never flags an action as unknown.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		Object result = new JSONObject();
		boolean success = false;
		Activity activity = cordova.getActivity();
		XJavascriptInterface xJsInterface = new XJavascriptInterface(activity);

		// JSONObject.put drops a key whose value is null, so any null path or device field is
		// simply absent from the reply.
		if ("getDeviceInfo".equals(action)) {
			JSONObject json = new JSONObject();
			result = json;
			json.put("DEVICE_ID", ASFApplicationN.DEVICE_ID);
			json.put("PHONE_DEVICE_ID", DeviceUtils.getDeviceId(activity));
			json.put("PRODUCT", Build.PRODUCT);
			json.put("TAGS", Build.TAGS);
			json.put("VERSION_CODES.BASE", Build.VERSION_CODES.BASE); // 1
			json.put("MODEL", Build.MODEL);
			json.put("VERSION_SDK", android.os.Build.VERSION.SDK_INT);
			json.put("VERSION_SDK_INT", android.os.Build.VERSION.SDK_INT);
			json.put("VERSION_RELEASE", android.os.Build.VERSION.RELEASE);
			json.put("VERSION_CODENAME", "" + android.os.Build.VERSION.CODENAME);
			json.put("VERSION_INCREMENTAL", "" + android.os.Build.VERSION.INCREMENTAL);
			json.put("DEVICE", android.os.Build.DEVICE);
			json.put("DISPLAY", android.os.Build.DISPLAY);
			json.put("BRAND", android.os.Build.BRAND);
			json.put("BOARD", android.os.Build.BOARD);
			json.put("BOOTLOADER", android.os.Build.BOOTLOADER);
			json.put("FINGERPRINT", android.os.Build.FINGERPRINT);
			json.put("ID", android.os.Build.ID);
			json.put("MANUFACTURER", android.os.Build.MANUFACTURER);
			json.put("USER", android.os.Build.USER);
			json.put("TIME", android.os.Build.TIME);
			json.put("HARDWARE", android.os.Build.HARDWARE);
			json.put("HOST", android.os.Build.HOST);
			json.put("TYPE", android.os.Build.TYPE);

			json.put("APP_VERSION_CODE", "" + ASFApplicationN.getVersion());
			json.put("PACKAGE_EXTERNAL_WORK_PATH", BoxHelper.getPackagePath(activity));
			json.put("ACTUAL_WORK_PATH", BoxHelper.getActualWorkPath(activity));
			json.put("WORK_DIR", ASFApplicationN.getWorkDir());
			json.put("TEMP_DIR", ASFApplicationN.getTempDir());
			json.put("DB_DIR", ASFApplicationN.getDataBaseDir());
			json.put("SD_PATH", ASFApplicationN.SD_PATH);
			json.put("EXTERNAL_SD_PATHS", DeviceUtils.getExtSDCardPaths(activity));
			success = true;
		}else if ("playVideo".equals(action) && args.length() == 1) {
			String path = args.getString(0);
			xJsInterface.playVideo(path);
			success = true;
		} else if ("getDeviceId".equals(action)) {
			result = ASFApplicationN.DEVICE_ID;
			success = true;
		} else if ("open".equals(action) && args.length() > 0) {
			String url = args.getString(0);
			xJsInterface.openUrl(url);
			success = true;
		} else if ("openPDFViewer".equals(action)) {
			if (args.length() <= 0) {
				result = "参数个数不正确";
			} else {
				String path = args.getString(0);
				try {
					// The viewer class is loaded by name at run time, so when it is absent
					// Class.forName throws and the message goes to the error callback.
					Class<?> clazz = Class.forName("cn.dreamit.android.component.pdfviewer.PDFViewActivity");
					Intent intent = new Intent(activity, clazz);
					intent.putExtra("path", "" + path);
					// Launched from the activity rather than through
					// cordova.startActivityForResult, so the activity receives the result; success
					// is reported as soon as the launch is requested.
					this.cordova.getActivity().startActivityForResult(intent, RequestCode.PDF_VIEWER);
					result = "操作成功";
					success = true;
				} catch (Exception e) {
					result = "打开文件失败:" + e.getMessage();
					e.printStackTrace();
				}
			}
		} else if ("install".equals(action) && args.length() > 0) {
			String path = args.getString(0);
			Log.i(TAG, path);
			File file = new File(path);
			if (!file.exists()) {
				result = "没有找到文件";
				Log.i(TAG, (String) result);
			} else { // 开始安装
				// The optional second argument is a package name, and here success briefly means
				// "already installed". Example: ["/x/app.apk", "com.demo"] with com.demo present
				// replies "已经安装" without starting the installer.
				if (args.length() == 2 && StringHelper.isNotNullAndEmpty(args.getString(1)))
					success = APKHelper.isInstanll(activity, args.getString(1));
				if (success) {
					result = "已经安装";
					Log.i(TAG, (String) result);
				} else {
					APKHelper.install(activity, file);
					result = "准备安装…";
					Log.i(TAG, (String) result);
				}
				success = true;
			}
		} else if ("goHome".equals(action)) { // 回到首页
			webView.loadUrl(ASFApplicationN.WWW_BASE + ASFApplicationN.INDEX_URL);
			success = true;
		} else if ("openApp".equals(action) && args.length() > 0) {
			String appId = args.getString(0);
			// Values of the optional second argument are read with getString, so numbers and
			// booleans arrive as strings.
			Map<String, String> params = new HashMap<>();
			if (args.length() > 1) {
				JSONObject jsonObject = args.getJSONObject(1);
				Iterator<String> it = jsonObject.keys();
				while (it.hasNext()) {
					String key = it.next();
					params.put(key, jsonObject.getString(key));
				}
			}

			xJsInterface.openApp(appId, params);
			success = true;

		} else if ("startApp".equals(action) && args.length() > 0) {
			String uri = args.getString(0);
			Bundle params = new Bundle();
			if (args.length() > 1) {
				JSONObject jsonObject = args.getJSONObject(1);
				Iterator<String> it = jsonObject.keys();
				while (it.hasNext()) {
					String key = it.next();
					params.putString(key, jsonObject.getString(key));
				}
			}
			// With no third argument, or one other than "scheme" or "package", nothing is launched
			// and the default failed Result remains.
			String type = "";
			if (args.length() > 2)
				type = args.getString(2);
			String errorMessage = "打开失败";
			Result r = new Result(false, errorMessage);
			if ("scheme".equals(type)) {
				r=ApkHelper.openAppByScheme(activity, uri);
			} else if ("package".equals(type)) {
				r=ApkHelper.openAppByPackage(activity, uri, params);
			}
			// Only the message reflects the outcome; success stays true, so a failed launch still
			// reaches the success callback.
			result = r.getResult() ? "打开成功" : "打开失败，请检查应用是否安装";
			success = true;

		} else if ("startService".equals(action) && args.length() > 0) {
			Map<String, String> params = new HashMap<>();
			if (args.length() > 1) {
				JSONObject jsonObject = args.getJSONObject(1);
				Iterator<String> it = jsonObject.keys();
				while (it.hasNext()) {
					String key = it.next();
					params.put(key, jsonObject.getString(key));
				}
			}
			xJsInterface.startService(args.getString(0), params);
			success = true;
		} else if ("setBadgerCount".equals(action) && args.length() > 0) {
			args.getInt(0);
			success = true;
		} else {
			// other actions report success with an empty object
			success = true;
		}

		// Non-object results are cast to String, so each branch must store a String or the cast
		// throws.
		if (success) {
			if (result instanceof JSONObject) {
				callbackContext.success((JSONObject) result);
			} else {
				callbackContext.success((String) result);
			}
		} else {
			// Reached only from the PDF and install branches, which always store a String message
			// before leaving success false.
			callbackContext.error((String) result);
		}
		return true;
	}
}
