/*
 * Opens a URI taken from a JSON argument in whatever app handles ACTION_VIEW for it, posting the
 * launch to the UI thread. The action name is never checked, so every action behaves the same way.
 */
package xsf.cordova.plugin;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class YOZOPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        try {
            // The first argument must be JSON text with a "uri" key; a missing key or malformed
            // JSON goes to the error callback.
            String jsonStr = args.getString(0);
            JSONObject json = new JSONObject(jsonStr);
            String uri = json.getString("uri");
            open(uri);
            // Success is sent before the posted launch runs, so a failure inside the runnable is
            // only printed and never reaches JavaScript.
            callbackContext.success();
        }
        catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.toString());
        }
        return true;
    }

    private void open(final String uri) {
        this.cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse(uri));
                    cordova.getActivity().startActivity(sendIntent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
