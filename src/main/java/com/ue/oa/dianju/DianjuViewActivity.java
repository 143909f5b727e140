/*
 * Shows a dianju document by hosting a DianjuViewFragment in the common content layout, and
 * reports outcomes to a Cordova callback. onCreate reads the tab list, the log URL and the
 * webDianjutTab flag from the launching intent, then adds the fragment. On the back key the
 * activity asks the fragment whether the current tab can go back; if it cannot, it either shows
 * the fragment's exit reminder for unsaved edits or finishes. The callback lives in a static
 * field, so startAct must run before onResult for any result to be delivered, and the latest call
 * replaces the previous callback for every instance.
 */
package com.ue.oa.dianju;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ue.asf.util.StringHelper;
import com.ue.box.R;
import com.ue.box.activity.BaseActivity;
import com.ue.box.utils.JSONHelper;
import com.ue.oa.config.Feature;
import com.ue.oa.util.UploadLogUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点聚查看 activity
 * 
 */
public class DianjuViewActivity extends BaseActivity  {


	private DianjuViewFragment fragment;
	/**
	 * Static, so it outlives this activity instance and is shared by all of them; it stays null
	 * until startAct has been called.
	 */
	private static CallbackContext callbackContext;
	/**
	 * Only records the callback context that sendResult later uses.
	 */
	public static void startAct(Context mContext,Intent intent,CallbackContext callbackContexts) {
		callbackContext = callbackContexts;
	}

	/**
	 * 选项卡中字符串定义说明：
	 * title：标题，每个tab页面要求显示的名称
	 * type：类型，默认有以下几种：
	 * sign：签批单
	 * form：表单
	 * attachment：附件
	 *
	 */
	public static final String DEFAULT_TAB = "[{\"title\":\"签批单\",\"type\":\"sign\"},{\"title\":\"表单\",\"type\":\"form\"},{\"title\":\"附件\",\"type\":\"attachment\"}]";

	/**
	 * Tab definitions from the "tab" extra. It is null if that extra is not valid JSON.
	 */
	public JSONArray mJsonArray;
	private String mLogUrl;
	private boolean webDianjutTab;
	/**
	 * When set to true before destruction, onDestroy uploads the log to mLogUrl.
	 */
	public boolean uploadLog = false;
	/**
	 * Tab index passed to fragment.currentWebCanGoBack on the back key.
	 */
	public int position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new DianjuViewFragment();
		if(Feature.FEATURE_WINDOW_FLAG_SECURE){
			// Set before setContentView, so the window's content is protected from screenshots
			// from the first frame when the feature is on.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		// 是否采用页面格式
		webDianjutTab = getIntent().getBooleanExtra("webDianjutTab", false);
		mLogUrl = getIntent().getStringExtra("logUrl");
		String tabStr = getIntent().getStringExtra("tab");
		try {
			// A missing extra falls back to DEFAULT_TAB. An unparsable extra throws, the catch
			// below ignores it, and mJsonArray stays null.
			mJsonArray = new JSONArray(tabStr != null ? tabStr : DEFAULT_TAB);
			// An explicit "[]" is replaced by the three default tabs.
			if(mJsonArray.length()==0){
				mJsonArray = new JSONArray(DEFAULT_TAB);
			}
		} catch (JSONException e) {
			// 选项卡参数无法解析时忽略
		}

		setContentView(R.layout.common_activity_content);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The fragment instance was created at the top of onCreate, so onKeyDown and
		// onActivityResult can refer to it before this transaction commits.
		ft.add(R.id.content,fragment);
		ft.commit();
	}

	/**
	 * 重写返回方法。如果有正在编辑的内容，则要给出提示
	 *
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Marks the fragment as closing before any exit path is chosen.
			this.fragment.TYPE_CURRENT = DianjuViewFragment.TYPE_FINISH;

			// 判断tabPager放回
			boolean goback = fragment.currentWebCanGoBack(position);
			// When the current tab can go back, this handler takes no further action.
			if (goback) {

			} else {
				if (modifyDianju()) {
					this.fragment.dianjuExitModifyRemding();
				} else {
					finish();
				}
			}
			// Returns without calling super, so the default Activity back handling does not run
			// from here; the activity closes only through finish() above.
			return false;

		}
		return false;
	}

	/**
	 * True only when DIANJU_EXIT_REMINDING is enabled and the fragment reports edits.
	 */
	public boolean modifyDianju() {
		if (Feature.DIANJU_EXIT_REMINDING) {
			if (fragment != null && fragment.isModifyDianju()) {
				return true;
			}
		}
		return false;
	}




	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		super.onPointerCaptureChanged(hasCapture);
	}

	/**
	 * 方法描述：刷新呈现手写的点聚文件
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this exact pair of request and result codes triggers a reload of the form.
		if (requestCode == 30001
				&& resultCode == 30000) {
			if (fragment != null) {
				fragment.reloadXformDianju();
			}
		}
	}

	public void onResult(String type) {

		// Maps "send" to dianjuUploadSuccess and "back" to dianjuBackSuccess; any other value,
		// including null, maps to dianjuFileClose.
		String message = "send".equals(type) ? "dianjuUploadSuccess"
				: "back".equals(type) ? "dianjuBackSuccess" : "dianjuFileClose";
		sendResult(message,type);

	}
	private void sendResult(String message, String type) {
		JSONObject obj = new JSONObject();
		JSONHelper.put(obj, "message", message);
		JSONHelper.put(obj, "result", true);
		JSONHelper.put(obj, "type", type);
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,
				obj.toString());
		// Keeping the callback open lets the same JavaScript callback receive later results. If no
		// callback was registered, the result is dropped.
		pluginResult.setKeepCallback(true);// 保持回调
		if (callbackContext != null) {
			callbackContext.sendPluginResult(pluginResult);
		}
	}
	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, and only if uploadLog was set and a non-empty logUrl was
		// supplied.
		if (uploadLog && StringHelper.isNotNullAndEmpty(mLogUrl)) {
			UploadLogUtil.uploadXLog(mLogUrl);
		}
		super.onDestroy();

	}




}
