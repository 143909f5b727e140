package com.ue.oa.baoshan;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ue.asf.util.StringHelper;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.util.DeviceUtils;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * CA account calls of the Baoshan project against the UM service (URLs in UrlUtil), through
 * WebClientUtil. register downloads the certificate for a phone number and ID card number (the ID
 * card number is the first password); certLogin logs in with the stored certificate; the result
 * goes to the LoginResultCallback, or, with none, the screen goes on to the main page (or back to
 * the CA screen when the login failed). The certificate serial is kept in pref "baoshan_cert", the
 * phone in "baoshan_ca" and the password hash in "baoshan_pwd".
 */
public class WebUtil {

    public interface LoginResultCallback {
        void loginResult(boolean result);
    }

    private static final int TIMEOUT = 15000;
    private static final String PREF_CERT = "baoshan_cert";
    private static final String PREF_CA = "baoshan_ca";
    private static final String PREF_PWD = "baoshan_pwd";

    private final Activity activity;
    private final LoginResultCallback callback;
    private String deviceNumber = "";

    public WebUtil(Activity activity) {
        this(activity, null);
    }

    public WebUtil(Activity activity, LoginResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
        init();
    }

    public void init() {
        String id = DeviceUtils.getDeviceId(activity);
        deviceNumber = id == null ? "" : id;
    }

    /** Registers this device for the person and downloads the certificate serial. */
    public void register(final String phone, final String idCard) {
        final String pwdHash = hash(idCard);
        post(UrlUtil.LOGIN_BY_PWD, form(phone, pwdHash, null), new Answer() {
            @Override
            public void done(JSONObject json) {
                boolean ok = json.optInt(CommonConst.RETURN_CODE, -1) == 0
                        && StringHelper.isNotNullAndEmpty(json.optString("certSn"));
                if (ok) {
                    SharedPreferencesUtil.putData(PREF_CERT, json.optString("certSn"));
                    SharedPreferencesUtil.putData(PREF_CA, phone);
                    SharedPreferencesUtil.putData(PREF_PWD, pwdHash);
                } else {
                    toast(json.optString(CommonConst.RETURN_MSG));
                }
                deliver(ok);
            }
        });
    }

    /** Logs in with the stored certificate serial and password hash. */
    public void certLogin() {
        String certSn = (String) SharedPreferencesUtil.getData(PREF_CERT, "");
        String pwdHash = (String) SharedPreferencesUtil.getData(PREF_PWD, "");
        post(UrlUtil.LOGIN_BY_PWD, form(certSn, pwdHash, null), new Answer() {
            @Override
            public void done(JSONObject json) {
                boolean ok = json.optInt(CommonConst.RETURN_CODE, -1) == 0;
                if (!ok) {
                    toast(json.optString(CommonConst.RETURN_MSG));
                }
                deliver(ok);
            }
        });
    }

    /** Changes the certificate password (needs the session of an earlier login). */
    public void changeCertPassword(final Activity activity, String oldPwd, String newPwd) {
        String certSn = (String) SharedPreferencesUtil.getData(PREF_CERT, "");
        final String newHash = hash(newPwd);
        post(UrlUtil.RESET_PWD, form(certSn, hash(oldPwd), newHash), new Answer() {
            @Override
            public void done(JSONObject json) {
                boolean ok = json.optInt(CommonConst.RETURN_CODE, -1) == 0;
                if (ok) {
                    SharedPreferencesUtil.putData(PREF_PWD, newHash);
                    Toast.makeText(activity, "密码修改成功", Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    Toast.makeText(activity, json.optString(CommonConst.RETURN_MSG), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private interface Answer {
        void done(JSONObject json);
    }

    private String form(String account, String pwdHash, String newPwdHash) {
        StringBuilder sb = new StringBuilder();
        sb.append(CommonConst.PARAM_APPID).append('=').append(enc(CommonConst.UM_APPID));
        sb.append('&').append(CommonConst.PARAM_DEVICE_NUMBER).append('=').append(enc(deviceNumber));
        sb.append('&').append(CommonConst.PARAM_ACCOUNT_NAME).append('=').append(enc(account));
        sb.append('&').append(CommonConst.PARAM_PWD_HASH).append('=').append(enc(pwdHash));
        if (newPwdHash != null) {
            sb.append("&newPwdHash=").append(enc(newPwdHash));
        }
        return sb.toString();
    }

    /** Runs the POST off the main thread and answers on it. */
    private void post(final String url, final String data, final Answer answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    json = new JSONObject(WebClientUtil.getHttpClientPost(url, data, TIMEOUT));
                } catch (Exception e) {
                    json = new JSONObject();
                }
                final JSONObject result = json;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answer.done(result);
                    }
                });
            }
        }).start();
    }

    private void deliver(boolean ok) {
        if (callback != null) {
            callback.loginResult(ok);
            return;
        }
        activity.startActivity(new Intent(activity, ok ? DroidGapActivity.class : BaoshanCaLoginActivity.class));
        activity.finish();
    }

    private void toast(String msg) {
        if (StringHelper.isNotNullAndEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
