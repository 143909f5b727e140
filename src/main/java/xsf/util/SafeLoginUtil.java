/*
 * Handles the login-related actions that a Cordova plugin call names, and answers each one through
 * the call's callback. Some actions reply at once with application-wide values. Others start an
 * external signing activity, a CA login screen or the mobile agent's init, and their results come
 * back later. The activity and callback from the latest execute call are kept in static fields, so
 * onActivityResult, which the host activity must forward to, can answer that callback. A newer
 * execute call overwrites them, so only one pending request can be answered at a time.
 */
package xsf.util;

import android.app.Activity;
import android.content.Intent;

import com.ue.asf.util.StringHelper;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.box.util.SystemUtils;
import com.ue.box.utils.JSONHelper;
import com.ue.oa.baoshan.BaoshanCaLoginActivity;
import com.ue.oa.baoshan.WebUtil;
import com.ue.oa.config.Feature;
import com.ue.oa.util.UUMbsAgentManager;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeLoginUtil {
	/**
	 * Request code that onActivityResult matches on for the external signing activity; it must
	 * differ from 148 and from any other code the host activity uses.
	 */
	public static final int SIGN_REQUEST_CODE = 147;

	public static final int BSCALOGIN_REQUEST_CODE = 148;


	/**
	 * Set by every execute call and read only in onActivityResult and onDestory, which have no
	 * activity or callback passed to them.
	 */
	private static Activity mActivity = null;
	private static CallbackContext mCallbackContext = null;

	public static void execute(final Activity activity, String action,
			JSONArray args, final CallbackContext callbackContext)
			throws JSONException {
		// Stored before branching, because results of activities started below only reach
		// onActivityResult, which has no callback of its own.
		mCallbackContext = callbackContext;
		mActivity = activity;
		if (action.equals("UUMbsLogin")) {
			// The agent init runs on the UI thread, whichever thread the plugin call arrived on.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					uumbsLogin(activity, callbackContext);
				}
			});
		} else if (action.equals("UuSafeLogin")) {
			// 返回用户登录信息
			callbackContext.success(BoxApplication.LOGIN_NAME);
		}
		else if (action.equals("UuSafeLoginMode")) {
			// 返回模式
			callbackContext.success(Feature.FEATURE_STHJB_LOGIN + "");
		}
		else if(action.equals("ssoAuthLogin")) {
			callbackContext.success(BoxApplication.TOKEN);
		}
		else if("anHuiLogin".equals(action)) {
			// args[0] must be a JSON string rather than a JSON object, or the cast fails; the
			// username and sign_mode keys are read from it.
			String params = (String) args.get(0);
			JSONObject paramJo = new JSONObject(params);
			String userName = JSONHelper.getString(paramJo, "username");
			int signMode = JSONHelper.getInt(paramJo, "sign_mode");

			// Implicit intent that some installed app must handle; its result returns through
			// onActivityResult under SIGN_REQUEST_CODE.
			Intent intent = new Intent(
					"cn.com.infosec.mobilecert.sign");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("sign_data", userName);
			intent.putExtra("sign_mode", signMode);
			activity.startActivityForResult(intent,SIGN_REQUEST_CODE);
		}
		else if("bsCaLogin".equals(action)) {
			// 登录
			String certSn = (String) SharedPreferencesUtil.getData("baoshan_cert", "");
			// With a stored certificate serial the login runs directly through WebUtil; otherwise
			// the CA login screen opens and its result arrives under BSCALOGIN_REQUEST_CODE.
			if (StringHelper.isNotNullAndEmpty(certSn)) {
				new WebUtil(activity, new WebUtil.LoginResultCallback() {
					@Override
					public void loginResult(boolean success) {
						JSONObject jo = new JSONObject();
						JSONHelper.put(jo, "result", success);
						// Success and failure both go through success() as {"result":true|false},
						// so the JavaScript side must read the field.
						callbackContext.success(jo.toString());
					}
				}).certLogin();
			} else {
				activity.startActivityForResult(new Intent(activity, BaoshanCaLoginActivity.class),BSCALOGIN_REQUEST_CODE);
			}
		}
	}

	/**
	 * 移动安全登录
	 * @param activity
	 * @param callbackContext
	 */
	private static void uumbsLogin(Activity activity, final CallbackContext callbackContext) {
		// A failed init is still reported through success(), with result false and the returned
		// code appended to the message.
		UUMbsAgentManager.init(activity, new UUMbsAgentManager.ResultCallback() {
			@Override
			public void result(boolean success, String result) {
				JSONObject jo = new JSONObject();
				JSONHelper.put(jo, "result", success);
				if(success) {
					JSONHelper.put(jo, "token", result);
					JSONHelper.put(jo, "message", "token获取成功");
				} else {
					 JSONHelper.put(jo, "message", "mbs登录失败,code=" + result);
				}
				callbackContext.success(jo.toString());
			}
		});
	}

	/**
	 * The host activity must forward its results here after execute has run, since the static
	 * callback and activity come from that call.
	 */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(requestCode == SIGN_REQUEST_CODE) {
			// Any result other than RESULT_OK, including a cancel, goes to error() with the cancel
			// message.
			if (resultCode == Activity.RESULT_OK) {
				// 获取登录后返回的数据
				String sign = data.getStringExtra("signText");
				String userId = data.getStringExtra("userName");
				// 如果没有返回登录数据，说明登录失败
				if (StringHelper.isNullOrEmpty(sign)
						|| StringHelper.isNullOrEmpty(userId)) {
					SystemUtils.showToastOnUIThread(mActivity, "登录失败");
					mCallbackContext.error("登录失败");
				} else {
					SystemUtils.showToastOnUIThread(mActivity, "登录成功");
					mCallbackContext.success(userId);
				}
			} else {
				mCallbackContext.error("取消登录");
			}
		} else if (requestCode == BSCALOGIN_REQUEST_CODE) {
			// Unlike the signing branch, a cancelled CA login is reported through success() as
			// {"result":false}.
			if (resultCode == Activity.RESULT_OK) {
				boolean result = data.getBooleanExtra("RESULT", false);
				JSONObject jo = new JSONObject();
				JSONHelper.put(jo, "result", result);
				mCallbackContext.success(jo.toString());
			} else {
				JSONObject jo = new JSONObject();
				JSONHelper.put(jo, "result", false);
				mCallbackContext.success(jo.toString());
			}
		}
	}

	/**
	 * Drops the stored activity and releases the agent started by the UUMbsLogin action.
	 */
	public static void onDestory() {
		mActivity = null;

		//使用uumbs登录后的
		UUMbsAgentManager.destroy();
	}
}
