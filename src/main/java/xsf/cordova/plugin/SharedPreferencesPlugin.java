/*
 * Exposes key-value storage to JavaScript through the save, get and clear actions. Each action
 * runs on the UI thread and answers from there. save writes every key of a JSON object through
 * SharedPreferencesUtil, get returns one stored value as a string, and clear removes all data.
 * Other actions return false.
 */
package xsf.cordova.plugin;

import android.app.Activity;

import com.ue.asf.util.StringHelper;
import com.ue.box.util.SharedPreferencesUtil;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesPlugin extends CordovaPlugin {

    /**
     * Every call overwrites these fields. The runnables use the captured parameter instead, so
     * overlapping calls each answer their own caller.
     */
    CallbackContext callbackContext;
    Activity activity;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        this.activity = cordova.getActivity();
        if ("save".equals(action)) {
            // The argument is a JSON string. Invalid JSON throws from execute before anything is
            // queued.
            final JSONObject params = new JSONObject(args.getString(0));

            this.cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (params != null) {
                        try {
                            Iterator<?> it = params.keys();
                            while (it.hasNext()) {
                                // Each value keeps its JSON type. For example, {"a":1,"b":"x"}
                                // stores an Integer under a and a String under b.
                                String key = (String) it.next();
                                Object value = params.get(key);
                                SharedPreferencesUtil.putData(key, value);
                            }
                            callbackContext.success();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackContext.error(e.toString());
                        }
                    }
                }
            });

        } else if ("get".equals(action)) {
            final String key = args.getString(0);
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (StringHelper.isNotNullAndEmpty(key)) {
                        try {
                            // A missing key returns the default "", so JavaScript receives an
                            // empty string rather than an error.
                            Object value = SharedPreferencesUtil.getData(key, "");
                            //注意这里是返回字符串的值  所以必须是String类型  否则会走js 的failback
                            callbackContext.success((String) value);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callbackContext.error(e.toString());
                        }
                    } else {
                        // A null or empty key is rejected without reading storage.
                        callbackContext.error("key is empty");
                    }
                }
            });
        } else if ("clear".equals(action)) {
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferencesUtil.clearData();
                    callbackContext.success();
                }
            });
        } else {
            return false;
        }
        return true;
    }

}
