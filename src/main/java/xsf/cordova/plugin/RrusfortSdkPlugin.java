/*
 * Connects JavaScript actions to a static SDK manager for token login, logout, codes, push lists,
 * cloud login and a countdown. Each branch reads its options, if any, from a JSON string in the
 * first argument and calls the manager with a listener. The listener's success method sends the
 * result to the caller's callback. The listeners override only success, so no branch in this class
 * sends an error result.
 */
package xsf.cordova.plugin;

import com.ue.box.cydevio.RrusfortSdkManager;
import com.ue.box.utils.JSONHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class RrusfortSdkPlugin extends CordovaPlugin {
    private int sequence = 1;

    /**
     * getToken expects a JSON string with userName and password; each defaults to an empty string
     * when missing.
     */
    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        if ("getToken".equals(action)) {// 获取用户 token
            // The first argument is cast to String and then parsed. A malformed string throws
            // JSONException out of execute.
            String info = (String)args.get(0);
            JSONObject object = new JSONObject(info);

            String userName = JSONHelper.getString(object, "userName", "");
            String password = JSONHelper.getString(object, "password", "");
            RrusfortSdkManager.getUserToken(userName, password, new RrusfortSdkManager.RuforSdkLoginListener<String>() {
                @Override
                public void success(String token) {
                    // The token string itself is the success result.
                    callbackContext.success(token);
                }
            });
        } else if ("onLogout".contains(action)) {
            RrusfortSdkManager.onLogout(new RrusfortSdkManager.RuforSdkLoginListener<String>() {
                @Override
                public void success(String result) {
                    callbackContext.success(result);
                }
            });
        } else if ("getCode".contains(action)) {
            RrusfortSdkManager.getCode(new RrusfortSdkManager.RuforSdkLoginListener<String>() {
                @Override
                public void success(String result) {
                    callbackContext.success(result);
                }
            });
        } else if ("getPushList".contains(action)) {
            RrusfortSdkManager.getTokenPushList(new RrusfortSdkManager.RuforSdkLoginListener<JSONObject>() {
                @Override
                public void success(JSONObject result) {
                    // The push-list JSONObject is sent in string form, so JavaScript receives text
                    // that it must parse.
                    callbackContext.success(result.toString());
                }
            });
        }
        else if ("setCloudLogin".contains(action)) {
            String info = (String)args.get(0);
            JSONObject object = new JSONObject(info);
            // The "token" key becomes the request code. "type" defaults to 2 when it is absent.
            String reqCode = JSONHelper.getString(object, "token", "");
            int opType = JSONHelper.getInt(object, "type", 2);
            RrusfortSdkManager.setCloudLogin(reqCode, opType, new RrusfortSdkManager.RuforSdkLoginListener<String>() {
                @Override
                public void success(String result) {
                    callbackContext.success(result);
                }
            });
        }
        else if ("startCountDown".contains(action)) {
            String info = (String)args.get(0);
            JSONObject object = new JSONObject(info);
            // The countdown length "time" defaults to 0 when absent.
            int time = JSONHelper.getInt(object, "time", 0);

            RrusfortSdkManager.startCountDown(cordova.getActivity(), time, new RrusfortSdkManager.RuforSdkLoginListener<String>() {
                @Override
                public void success(String result) {
                    callbackContext.success(result);
                }
            });
        }

        // Returns true for any action, including one that matches no branch; that call then never
        // gets a callback.
        return true;
    }
}
