/*
 * Builds the {result, message} JSON object that DownloadPluginHelper serializes and returns
 * through Cordova callbacks.
 */
package xsf.util

import com.ue.box.utils.JSONHelper
import org.json.JSONObject

object PluginResultUtil {

    fun getResultJson(result: Boolean, message: String):JSONObject {
        var resultObj = JSONObject()
        JSONHelper.put(resultObj,"result", result)
        JSONHelper.put(resultObj, "message",message)
        return resultObj
    }

}
