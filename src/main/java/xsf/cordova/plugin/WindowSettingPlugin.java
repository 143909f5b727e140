/*
 * Lets JavaScript add or clear Android window flags on the host activity through the addFlags and
 * clearFlags actions. Both read an array of integer flag values from params["flags"] and apply
 * them one by one on the UI thread, then answer "success". Any other action name gets no answer.
 */
package xsf.cordova.plugin;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * window 的一些设置
 */
public class WindowSettingPlugin extends BaseCordovaPlugin {

    @Override
    public void execute(String actionName, JSONObject params, CallbackContext callbackContext) throws JSONException {
        // The two checks are separate if statements, but an action name can match at most one of
        // them.
        if ("addFlags".equals(actionName)) {
            addFlags(params, callbackContext);
        }
        if ("clearFlags".equals(actionName)) {
            clearFlags(params, callbackContext);
        }
    }

    private void addFlags(final JSONObject params, final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a flags key the call fails before the window is touched.
                if (!params.has("flags")) {
                    callbackContext.error("flags is required");
                    return;
                }
                JSONArray jsonArray = getJSONArray(params, "flags");
                int i = 0;
                try {
                    // Flags are applied in array order. If an element is not an int, the flags
                    // before it stay applied and the call reports an error. For example, [128,
                    // "x"] adds FLAG_KEEP_SCREEN_ON and then fails.
                    for (i =0;i < jsonArray.length();i ++) {
                        cordova.getActivity().getWindow().addFlags(jsonArray.getInt(i));
                    }
                    callbackContext.success("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error(e.getMessage());
                }
            }
        });
    }

    private void clearFlags(final JSONObject params, final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!params.has("flags")) {
                    callbackContext.error("flags is required");
                    return;
                }
                JSONArray jsonArray = getJSONArray(params, "flags");
                int i = 0;
                try {
                    // Same order and partial-failure behaviour as addFlags. Clearing a flag that
                    // is not set leaves the window unchanged.
                    for (i =0;i < jsonArray.length();i ++) {
                        cordova.getActivity().getWindow().clearFlags(jsonArray.getInt(i));
                    }
                    callbackContext.success("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error(e.getMessage());
                }
            }
        });
    }
}
