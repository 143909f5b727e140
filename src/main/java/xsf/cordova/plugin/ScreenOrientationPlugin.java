/*
 * Lets JavaScript change the host activity's requested orientation through the "setting" action.
 * It answers success, or an error with the exception message. Other actions return false.
 */
package xsf.cordova.plugin;

import android.content.pm.ActivityInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenOrientationPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if ("setting".equals(action)) {
            try {
                // 0 竖屏, 1 横屏, 2 随传感器旋转, 其他值直接作为屏幕方向使用
                JSONObject jo = args.getJSONObject(0);
                // A missing or non-numeric orientation throws and goes to the catch. For example,
                // 1 becomes SCREEN_ORIENTATION_LANDSCAPE before it is applied.
                int orientation = jo.getInt("orientation");

                if (orientation == 0) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (orientation == 1) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (orientation == 2) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                }
                cordova.getActivity().setRequestedOrientation(orientation);
                callbackContext.success();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
                return true;
            }
        }
        // Returning false tells Cordova this action is not handled here.
        return false;
    }

}
