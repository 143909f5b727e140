/*
 * Zips or unzips between the first two arguments with ZipUtils2, using an optional third argument
 * as the password. Fewer than two arguments return false, and any other action name with two
 * arguments still reports success without doing any work.
 */
package xsf.cordova.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import xsf.util.ZipUtils2;

/**
 * 压缩与解压
 * 
 */
public class ZipPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if (args == null || args.length() < 2)
			return false;
		String source = args.getString(0);
		String target = args.getString(1);
		String password = "";
		// A JavaScript null arrives as the string "null" from getString, so it is treated as no
		// password.
		if (args.length() >= 3 && !args.getString(2).equals("null")) {
			password = args.getString(2);
		}

		try {
			if (action.equals("zip"))
				ZipUtils2.zip(source, target, password);
			else if (action.equals("unzip"))
				ZipUtils2.unzip(source, target, password);
			callbackContext.success("success");
			return true;
		} catch (Exception e) {
			callbackContext.error(e.getMessage());
		}
		return false;
	}

}
