/*
 * Extends BaseCordovaPlugin with an execute override that receives a method, nullable JSON params
 * and a callback, and does nothing.
 */
package xsf.cordova.plugin

import org.apache.cordova.CallbackContext
import org.json.JSONObject

class BJCAPlugin : BaseCordovaPlugin() {

    override fun execute(
        method: String?,
        params: JSONObject?,
        callbackContext: CallbackContext?
    ) {
    }
}
