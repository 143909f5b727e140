package com.ue.box.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class SsoUtils {

    public static final String TAG = "SsoUtils";

    public static final Uri CONTENT_URI = Uri.parse("content://com.mobile.emm.portal");

    public static final String CALL_METHOD_GET_SSO_DATA = "get_sso_data";
    public static final String SSO_AUTH_DATA = "sso_auth_data";

    public static final String ERR_CODE = "err_code";
    public static final String ERR_MSG = "err_msg";
    public static final String SSO_TOKEN = "sso_token";
    public static final String USERNAME = "username";
    public static final String EMAIL = "email";
    public static final String AUTH_SERVER_HOST = "auth_server_host";
    public static final String AUTH_SERVER_PORT = "auth_server_port";

    /**
     * This is an inner, non-static class, so each instance belongs to an SsoUtils object. The
     * field defaults (-1, empty strings, port 0) stay in place until the JSON overwrites them.
     */
    public class SsoData {
        public int errcode = -1;
        public String errmsg = "";
        public String ssoToken = "";
        public String authServerHost = "";
        public int authServerPort = 0;
        public String username = "";
        public String email = "";

        public SsoData() {

        }

        public SsoData(int errcode, String errmsg) {
            this.errcode = errcode;
            this.errmsg = errmsg;
        }
    }

    public SsoData getSsoData(Context context) {

        ContentResolver cr = context.getContentResolver();

        if (cr == null) {
            return (new SsoData(-2, "getSsoData this ContentResolver is null !"));
        }

        Bundle bd;
        try {
            // An IllegalArgumentException from the call is treated like an empty reply, so both
            // cases end as errcode -1.
            bd = cr.call(CONTENT_URI, CALL_METHOD_GET_SSO_DATA, context.getPackageName(), null);
        }
        catch (IllegalArgumentException e) {
            bd = null;
        }

        if (bd != null) {
            String data = bd.getString(SSO_AUTH_DATA);
            return parseResult(data);
        }
        else {
            return new SsoData(-1, "The result Bundle is null");
        }
    }

    private SsoData parseResult(String json) {
        JSONObject jsonObject = null;
        try {
            // Null or empty JSON leaves jsonObject null and yields errcode -3, while malformed
            // JSON throws and yields -4.
            if (!TextUtils.isEmpty(json)) {
                jsonObject = new JSONObject(json);
            }
            if (jsonObject == null) {
                return new SsoData(-3, "parseResult failed jsonObject is null !");
            }
            SsoData result = new SsoData();
            // The opt getters turn missing keys into 0 or an empty string, so a reply without
            // err_code gives errcode 0, not -1.
            result.errcode = jsonObject.optInt(ERR_CODE);
            result.errmsg = jsonObject.optString(ERR_MSG);
            result.ssoToken = jsonObject.optString(SSO_TOKEN);
            result.username = jsonObject.optString(USERNAME);
            result.email = jsonObject.optString(EMAIL);
            result.authServerHost = jsonObject.optString(AUTH_SERVER_HOST);
            result.authServerPort = jsonObject.optInt(AUTH_SERVER_PORT);
            Log.w(TAG, "parseResult errcode: " + result.errcode);
            return result;
        }
        catch (Exception e) {
            Log.e(TAG, "parseResult failed: " + e.getClass().getName());
            return new SsoData(-4, "parseResult failed: " + e + ", json: " + json + e.toString());
        }
    }
}
