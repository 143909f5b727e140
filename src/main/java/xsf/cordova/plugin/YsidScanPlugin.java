/*
 * Plugin entry for actions with JSON options; the handler body is empty, so calls have no effect
 * here.
 */
package xsf.cordova.plugin;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class YsidScanPlugin extends BaseCordovaPlugin {

	@Override
	public void execute(String action, JSONObject options, CallbackContext callbackContext) throws JSONException {
	}
}
