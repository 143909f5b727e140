/*
 * Handles getSignature. It checks the login state through TNAUtils and, when logged in, asks
 * TNAUtils to sign the caller's parameters. It then returns the signed value for each input key
 * alongside loginStatus. When the user is not logged in it starts the login flow, yet still
 * returns success with loginStatus false. Other actions get "no method".
 */
package xsf.cordova.plugin;

import android.os.Bundle;

import com.ue.box.utils.TNAUtils;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class TNAPlugin extends BaseCordovaPlugin {

    @Override
    public void execute(String action, JSONObject params, CallbackContext callbackContext) throws JSONException {
        if (action.equals("getSignature")) {
            // 1、判断是否登录了一码通
            boolean isLogined = TNAUtils.tnaLoginStatus(cordova.getActivity());
            JSONObject object = new JSONObject();
            object.put("loginStatus", isLogined);
            if (isLogined) {
                // 2、已经登录的情况下，获取签名
                Iterator<String> iter = params.keys();
                Bundle jb = new Bundle();
                // Every parameter value is copied into the bundle as a string.
                while (iter.hasNext()) {
                    String key = iter.next();
                    jb.putString(key, params.getString(key));
                }

                Bundle signatures = TNAUtils.getTnaSignature(cordova.getActivity(), jb);

                // Only keys the caller sent are copied back, so any extra entries in the signature
                // bundle are dropped. A key missing from the bundle is put with a null value,
                // which leaves it out of the result.
                Iterator<String> iter1 = params.keys();
                while (iter1.hasNext()) {
                    String key = iter1.next();
                    String value = signatures.getString(key);
                    object.put(key, value);
                }
            } else {
                // 未登录，直接跳转。
                TNAUtils.startTnaLogin(cordova.getActivity());
            }

            callbackContext.success(object);
            return;
        }
        callbackContext.error("no method");
    }
}
