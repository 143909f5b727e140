/*
 * Fetches a single sign-on identity for the app in one of two ways. EmmLogin stores the activity
 * and callback in static fields and runs a shared background task. That task asks the
 * com.mobile.emm.portal content provider for auth data, parses the returned JSON, saves sso_token
 * into BoxApplication.TOKEN and fires the callback, and on any failure only shows a toast.
 * ZZYLogin instead reads a user name synchronously from UuSafeLoginManager into
 * BoxApplication.LOGIN_NAME, and closes the activity when none is found.
 */
package com.ue.box.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.ue.asf.task.Result;
import com.ue.asf.task.TaskItem;
import com.ue.asf.task.TaskPoolExecutor;
import com.ue.asf.util.StringHelper;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.SystemUtils;
import com.ue.oa.util.LogUtil;
import com.ue.oa.util.UuSafeLoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SSOLoginUtil {

    // 登录成功后回调(Activity中使用),用于触发成功后的其他操作
    private static Handler.Callback mCallback;

    // 调用认证数据的方法名
    public static final String CALL_METHOD_GET_SSO_DATA = "get_sso_data";

    // 认证数据的key
    public static final String SSO_AUTH_DATA = "sso_auth_data";


    /**
     * Shared with ssoAuthTask, which reads it later from the task; a second EmmLogin call replaces
     * both this and the callback for any run still pending.
     */
    private static Activity sActivity;

    //EMM登录
    public static void EmmLogin(Activity activity, Handler.Callback callback) {
        sActivity = activity;
        mCallback = callback;
        TaskPoolExecutor.getInstance().execute(ssoAuthTask);
    }

    /**
     * Returns true and sets the global login name when a non-empty name is found; otherwise it
     * toasts, finishes the activity and returns false, so callers should stop using the activity
     * on false.
     */
    public static boolean ZZYLogin(Activity activity) {
        String name = UuSafeLoginManager.getInstance().getName(activity);
        if(StringHelper.isNotNullAndEmpty(name)){
            BoxApplication.LOGIN_NAME=name;
            return true;
        }else{
            SystemUtils.showToastOnUIThread(activity, "单点登录获取失败");
            activity.finish();
            return false;
        }
    }

    //调用EMM SSO登录
    private static TaskItem ssoAuthTask = new TaskItem() {
        @Override
        public void doing() {
            // The provider is called with the method name and this app's package name as the
            // argument; ContentResolver.call throws IllegalArgumentException when no such provider
            // exists, and that case becomes a null bundle so update can report it.
            Uri uri = Uri.parse("content://com.mobile.emm.portal");
            try {
                bundle = sActivity.getContentResolver().call(uri, CALL_METHOD_GET_SSO_DATA, BoxApplication.PACKAGE_NAME, null);
            } catch (IllegalArgumentException e) {
                bundle = null;
            }
            LogUtil.printLog("sso_login_result:" + bundle);
            setResult(null);
        }

        @Override
        public void update(Result result) {

            if (bundle == null) {
                SystemUtils.showToastOnUIThread(sActivity, "获取bundle为空，请联系系统管理员");
                return;
            }
            ;
            final String ssoDataJson = bundle.getString(SSO_AUTH_DATA);
            if (StringHelper.isNotNullAndEmpty(ssoDataJson)) {
                JSONObject ssoAuthData = null;
                try {
                    ssoAuthData = new JSONObject(ssoDataJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    SystemUtils.showToastOnUIThread(sActivity, "解析数据出错");
                    return;
                }

                String ssoToken = JSONHelper.getString(ssoAuthData, "sso_token", "");
                // err_msg falls back to the literal text err_msg, so the toast shown when the
                // token is missing is never empty.
                String errMsg = JSONHelper.getString(ssoAuthData, "err_msg", "err_msg");
                if (StringHelper.isNotNullAndEmpty(ssoToken)) {
                    BoxApplication.TOKEN = ssoToken;
                    if (mCallback != null) {
                        mCallback.handleMessage(null);
                    }
                } else {
                    SystemUtils.showToastOnUIThread(sActivity, "" + errMsg);
                    return;
                }
            } else {
                SystemUtils.showToastOnUIThread(sActivity, "sso_auth_data为空，请联系系统管理员");
                return;
            }

        }

        // Held on the single static task instance, so each run overwrites the previous run's
        // result.
        Bundle bundle = null;
    };
}
