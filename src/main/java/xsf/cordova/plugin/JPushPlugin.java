/*
 * Binds or unbinds a push alias for the signed-in user. Both actions read userId from the first
 * argument. "setJPushUserInfo" sets the alias and BoxApplication.USER_ID for a non-empty id.
 * "loginOut" deletes the alias and clears the app badge through two utilities.
 */
package xsf.cordova.plugin;

import cn.jpush.android.api.JPushInterface;

import com.ue.asf.util.Log;
import com.ue.asf.util.StringHelper;
import com.ue.box.app.BoxApplication;
import com.ue.box.receiver.JPushManager;
import com.ue.box.util.HMSBadgeUtil;
import com.ue.box.utils.JSONHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushPlugin extends CordovaPlugin {

    /**
     * Sequence number passed to setAlias and deleteAlias; nothing here changes it, so both calls
     * use 1.
     */
    public int sequence = 1;

    public JPushPlugin() {
    }

    @Override
    public boolean execute(String action,
                           CordovaArgs args,
                           CallbackContext callbackContext) throws JSONException {


        // The first argument may be a JSON string or an object; a missing userId defaults to "",
        // which skips binding.
        JSONObject param = this.getJsonObject(args.get(0));
        String userId = JSONHelper.getString(param, "userId", "");

        if ("setJPushUserInfo".equals(action)) {
            Log.i("sdasdad", "绑定userId:" + userId + "------sequence:" + sequence);
            if (StringHelper.isNotNullAndEmpty(userId)) {
                JPushInterface.setAlias(this.webView.getContext(), sequence, userId);
                BoxApplication.USER_ID = userId;
            }
        } else if ("loginOut".equals(action)) {
            Log.i("sdasdad", "解绑userId:" + sequence);
            JPushInterface.deleteAlias(this.webView.getContext(), sequence);
            HMSBadgeUtil.addBadge(this.webView.getContext(), 0);
            JPushManager.setBadgeNumber(this.webView.getContext(), 0);
        }

        return true;
    }


    protected JSONObject getJsonObject(Object in) throws JSONException {
        JSONObject jo;
        // Strings are parsed; anything else is cast, so a value of another type throws
        // ClassCastException.
        if (in instanceof String) {
            jo = new JSONObject((String) in);
        } else {
            jo = (JSONObject) in;
        }

        return jo;
    }


}
