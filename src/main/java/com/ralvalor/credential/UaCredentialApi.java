/*
 * Requests a user credential and an app credential from a separately installed client through a
 * content provider call, and reports results through one callback. A Builder collects the context
 * and request fields; reqCredential registers a broadcast receiver and then runs
 * loginUaForCredential. When the provider answers with the not-registered code, a login activity
 * in the client package is started and notExists is set, so a later login broadcast repeats the
 * provider call. Call release when done to unregister the receiver; the client package and login
 * activity names are static fields shared by all instances.
 */
package com.ralvalor.credential;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvalor.bean.ThirdAppInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * UA客户端获取应用凭证接口封装类 提供外部调用获取应用凭证的统一接口
 *
 */

public class UaCredentialApi {

    /**
     * Its authority is resolved to find the client package, and the same URI is the target of the
     * provider call.
     */
    public static final String PROVIDER_URI_GET_CREDENTIAL = "content://com.ydjw.ua.getCredential";

    public static final String PARAMS_KEY_UA_MESSAGE_ID = "messageId";
    public static final String PARAMS_KEY_UA_RET_MESSAGE = "message";

    /**
     * Result codes passed as the callback's first argument; any other code found in a reply bundle
     * is passed through unchanged.
     */
    public static final int PARAMS_KEY_UA_RET_SUCCESS = 0;
    public static final int PARAMS_KEY_UA_RET_ERROR_PARAMS = -3;
    public static final int PARAMS_KEY_UA_RET_ERROR_NOT_EXISTS = -5;
    public static final int PARAMS_KEY_UA_RET_ERROR_OTHER = -99;

    public static final int CREDENTIAL_CLIENT_NOT_INSTALLED = -7;

    public static final String PARAMS_KEY_UA_VERSION = "version";
    public static final String PARAMS_KEY_UA_VERSION_VALUE = "1";

    public static final String PARAMS_KEY_UA_APP_ID = "appId";
    public static final String PARAMS_KEY_UA_ORG_ID = "orgId";
    public static final String PARAMS_KEY_UA_NETWORK_AREA_CODE = "networkAreaCode";
    public static final String PARAMS_KEY_UA_PACKAGE_NAME = "packageName";

    public static final String PARAMS_KEY_UA_RET_CODE = "resultCode";
    public static final String PARAMS_KEY_UA_USER_CREDENTIAL = "userCredential";
    public static final String PARAMS_KEY_UA_APP_CREDENTIAL = "appCredential";
    public static final String PARAMS_KEY_THIRD_APP_INFO = "third_app_info";

    /**
     * Appended to this app's package name, so package "a.b" listens for "a.b.ACTION_LOGIN".
     */
    public static final String ACTION_SUFFIX_UA_LOGIN = ".ACTION_LOGIN";
    public static final String ACTION_UA_LOGOUT = "com.ydjw.ua.ACTION_LOGOUT";

    /**
     * Maps each known client package to the activity class launched for login; a package not
     * listed yields a null activity name.
     */
    private static Map<String, String> packageActivityMap = new HashMap<>();
    /**
     * Rewritten by isCredentialProviderExist on every successful resolve, then read when building
     * the login intent.
     */
    private static String uaacPackageName;
    private static String uaacLoginActivityName;
    private Context mContext;
    private String version;
    private String appId;
    private String orgId;
    private String networkAreaCode;
    /**
     * A fresh UUID for each provider call; a reply that does not echo it is rejected.
     */
    private String mMessageId;
    public CredentialReqCallBack credentialReqCallBack;
    /**
     * True only after the provider reported not-registered; the login broadcast retries the call
     * only while it is set.
     */
    private boolean notExists = false;

    static {
        packageActivityMap.put("com.ralvalor.uaac", "com.ralvalor.uaac.ui.InitActivity");
        packageActivityMap.put("com.ralvalor.unifyauthorize", "com.ralvalor.unifyauthorize.activity.LoginActivity");
        packageActivityMap.put("com.ralvalor.safeclient", "com.ralvalor.safeclient.frame.SplashActivity");
        packageActivityMap.put("com.ralvalor.jxclient", "com.ralvalor.unifyauthorize.activity.LoginActivity");
    }

    public UaCredentialApi(Builder builder) {
        this.mContext = builder.mContext;
        this.version = builder.version;
        this.appId = builder.appId;
        this.orgId = builder.orgId;
        this.networkAreaCode = builder.networkAreaCode;
    }

    /**
     * 获取UA客户端app凭证
     *
     * @param credentialReqCallBack 回调函数：message(错误信息)，userCredential(用户凭证)，appCredential(应用凭证)
     *
     *                              <code>PARAMS_KEY_UA_RET_SUCCESS = 0;<code/> 获取成功
     *                              <code>PARAMS_KEY_UA_RET_ERROR_PARAMS = -3;<code/> 输入参数错误
     *                              <code>PARAMS_KEY_UA_RET_ERROR_NOT_EXISTS = -5;<code/> 设备未注册
     *                              <code>PARAMS_KEY_UA_RET_ERROR_OTHER = -99;<code/> 其他错误
     *                              <code>CREDENTIAL_CLIENT_NOT_INSTALLED = -7;<code/>凭证客户端未安装
     */
    public void reqCredential(CredentialReqCallBack credentialReqCallBack) {
        // Stored first because loginUaForCredential and the receiver report through it, so it must
        // not be null.
        this.credentialReqCallBack = credentialReqCallBack;
        IntentFilter intentFilter = new IntentFilter();
        String packageName = mContext.getPackageName();
        intentFilter.addAction(packageName + ACTION_SUFFIX_UA_LOGIN);
        intentFilter.addAction(packageName + ACTION_UA_LOGOUT);
        // From API 33 the export flag is passed explicitly; exported so that broadcasts sent by
        // the other app can arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(uaLoginInReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(uaLoginInReceiver, intentFilter);
        }
        // ContentResolver.call is synchronous, so the callback may fire before reqCredential
        // returns.
        loginUaForCredential(mContext);
    }

    /**
     * Must follow reqCredential: unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void release() {
        this.notExists = false;
        if (null == uaLoginInReceiver) {
            return;
        }
        mContext.unregisterReceiver(uaLoginInReceiver);
    }

    private BroadcastReceiver uaLoginInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Matches any action containing the suffix; logout broadcasts are received but do
            // nothing here.
            if (action.contains(ACTION_SUFFIX_UA_LOGIN)) {
                if (notExists) {
                    loginUaForCredential(mContext);
                }
            }
        }
    };

    private void loginUaForCredential(Context context) {
        // Resolving the provider also refreshes the static package and activity names used for the
        // login intent.
        if (!isCredentialProviderExist(context)) {
            credentialReqCallBack.onCredentialCallBack(CREDENTIAL_CLIENT_NOT_INSTALLED, "未找到UA客户端", "", "");
            return;
        }
        // Cleared before each call so a flag left by an earlier not-registered reply cannot
        // trigger another retry.
        notExists = false;
        mMessageId = UUID.randomUUID().toString();
        Uri uri = Uri.parse(PROVIDER_URI_GET_CREDENTIAL);
        ContentResolver resolver = context.getContentResolver();
        Bundle params = new Bundle();
        String packageName = context.getPackageName();
        params.putString(PARAMS_KEY_UA_MESSAGE_ID, mMessageId);
        params.putString(PARAMS_KEY_UA_VERSION, version);
        params.putString(PARAMS_KEY_UA_APP_ID, appId);
        params.putString(PARAMS_KEY_UA_ORG_ID, orgId);
        params.putString(PARAMS_KEY_UA_NETWORK_AREA_CODE, networkAreaCode);
        params.putString(PARAMS_KEY_UA_PACKAGE_NAME, packageName);
        try {
            // Method and arg are empty; all request data travels in the params bundle.
            Bundle bundle = resolver.call(uri, "", null, params);
            if (bundle == null) {
                credentialReqCallBack.onCredentialCallBack(PARAMS_KEY_UA_RET_ERROR_OTHER, "获取应用凭证失败,bundle为空", "", "");
                return;
            }
            String messageId = bundle.getString(UaCredentialApi.PARAMS_KEY_UA_MESSAGE_ID);
            if (!mMessageId.equals(messageId)) {
                credentialReqCallBack.onCredentialCallBack(PARAMS_KEY_UA_RET_ERROR_OTHER, "获取应用凭证失败,messageId不对应", "", "");
                return;
            }
            receiveCredential(bundle);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            receiveCredentialError(null, e);
        } catch (Exception e) {
            e.printStackTrace();
            receiveCredentialError(null, e);
        }
    }

    /**
     * The bundle argument is not read; the message suffix is empty when e is null.
     */
    private void receiveCredentialError(Bundle bundle, Exception e) {
        credentialReqCallBack.onCredentialCallBack(PARAMS_KEY_UA_RET_ERROR_OTHER, "调用UA客户端获取凭证接口异常：" + (e == null ? "" : e.getMessage()), "", "");
    }

    private void receiveCredential(Bundle bundle) {
        // A missing resultCode reads as 0, which is taken as success.
        int resultCode = bundle.getInt(UaCredentialApi.PARAMS_KEY_UA_RET_CODE);
        if (resultCode == UaCredentialApi.PARAMS_KEY_UA_RET_SUCCESS) {
            String appCredential = bundle.getString(UaCredentialApi.PARAMS_KEY_UA_APP_CREDENTIAL);
            String userCredential = bundle.getString(UaCredentialApi.PARAMS_KEY_UA_USER_CREDENTIAL);
            credentialReqCallBack.onCredentialCallBack(resultCode, "", userCredential, appCredential);
        } else if (UaCredentialApi.PARAMS_KEY_UA_RET_ERROR_NOT_EXISTS == resultCode) {
            // No callback here; a result arrives only after a login broadcast leads to another
            // provider call.
            notExists = true;
            // Below Android Q (API 29) only the flag is set and no activity is started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent loginIntent = new Intent();
                // The activity name is null when the resolved package is not a key of
                // packageActivityMap.
                loginIntent.setClassName(uaacPackageName, uaacLoginActivityName);
                ThirdAppInfo thirdAppInfo = new ThirdAppInfo();
                thirdAppInfo.setMessageId(bundle.getString(PARAMS_KEY_UA_MESSAGE_ID));
                thirdAppInfo.setPackageName(mContext.getPackageName());
                thirdAppInfo.setAppId(appId);
                thirdAppInfo.setOrgId(orgId);
                thirdAppInfo.setNetworkAreaCode(networkAreaCode);
                thirdAppInfo.setVersion(version);
                loginIntent.putExtra(UaCredentialApi.PARAMS_KEY_THIRD_APP_INFO, thirdAppInfo);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(mContext instanceof Activity)) {
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(loginIntent);
            }
        } else {
            String message = bundle.getString(UaCredentialApi.PARAMS_KEY_UA_RET_MESSAGE);
            credentialReqCallBack.onCredentialCallBack(resultCode, message, "", "");
        }
    }


    /**
     * Besides reporting whether the authority resolves, stores the provider's package and its
     * mapped login activity in static fields.
     */
    private static boolean isCredentialProviderExist(Context context) {
        Uri uri = Uri.parse(PROVIDER_URI_GET_CREDENTIAL);
        PackageManager packageManager = context.getPackageManager();
        ProviderInfo providerInfo = packageManager.resolveContentProvider(uri.getAuthority(), PackageManager.GET_META_DATA);
        if (providerInfo == null) {
            return false;
        }
        uaacPackageName = providerInfo.applicationInfo.packageName;
        uaacLoginActivityName = packageActivityMap.get(uaacPackageName);
        return true;
    }

    /**
     * Only the context is required; any field left unset goes into the request bundle as null.
     */
    public static class Builder {

        protected Context mContext;
        protected String version;
        protected String appId;
        protected String orgId;
        protected String networkAreaCode;

        /**
         * 构造构造函数，必须传入上下文环境
         *
         * @param context
         */
        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setOrgId(String orgId) {
            this.orgId = orgId;
            return this;
        }

        public Builder setNetworkAreaCode(String networkAreaCode) {
            this.networkAreaCode = networkAreaCode;
            return this;
        }

        public UaCredentialApi build() {
            return new UaCredentialApi(this);
        }
    }

    /**
     * On failure both credential strings are empty; on success they carry the values from the
     * reply.
     */
    public interface CredentialReqCallBack {
        void onCredentialCallBack(int code, String message, String userCredential, String appCredential);
    }
}
