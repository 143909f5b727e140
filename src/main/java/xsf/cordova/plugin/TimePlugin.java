/*
 * Returns the device's current local time as HH:mm:ss for the getTime action, and logs both the
 * action and the result. Other actions return false. The String and JSONArray overloads pass to
 * the base class.
 */
package xsf.cordova.plugin;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class TimePlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        return super.execute(action, rawArgs, callbackContext);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return super.execute(action, args, callbackContext);
    }

    @Override
    public boolean execute(String action, CordovaArgs data, CallbackContext callbackContext) throws JSONException {
        Log.i("sfsfsf", action);
        if ("getTime".equals(action)) {
            Date currentTime = new Date();
            // Uses a 24-hour clock in the default time zone; for example, 2:05:09 pm gives
            // "14:05:09".
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            String dateString = formatter.format(currentTime);
            callbackContext.success(dateString);
            Log.i("sfsfsf", dateString);
            return true;
        }
        // Returning false tells Cordova the action is not handled.
        return false;
    }

}
