/*
 * Reads the share options type, platform, title and content from a JSON string and calls share
 * with them on the UI thread. Every action name is handled the same way. Bad JSON or a missing key
 * returns an error with the exception text.
 */
package xsf.cordova.plugin;

import android.content.Context;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class UMSharePlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        try {
            String msg = args.getString(0);
            JSONObject jsonObject = new JSONObject(msg);
            // All four keys are required. getString throws when any of them is missing, and the
            // catch reports that.
            final String type = jsonObject.getString("type");
            final String platformStr = jsonObject.getString("platform");
            final String title = jsonObject.getString("title");
            final String content = jsonObject.getString("content");
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share(type, platformStr, title, content);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.toString());
        }
        // Returns true for every action, including failed ones, whose error has already been sent.
        return true;
    }

    public static void initUM(Context con) {
    }

    private void share(String type, String platformStr, String title, String content) {
    }
}
