/*
 * Extends BaseCordovaPlugin with an execute override that takes non-null method, params and
 * callback, and does nothing.
 */
package xsf.cordova.plugin

import org.apache.cordova.CallbackContext
import org.json.JSONObject

class TCallPlugin: BaseCordovaPlugin() {
    override fun execute(
        method: String,
        params: JSONObject,
        callbackContext: CallbackContext
    ) {
    }
}
