/*
 * Unzips an archive for a Cordova plugin call: it reads the paths, password and loading flag from
 * the JSON arguments, checks that the archive exists, then runs ZipManager.unZip on Cordova's
 * thread pool, driving a progress dialog and reporting the result through the callback as JSON.
 */
package xsf.util

import com.ue.box.utils.JSONHelper
import com.ue.oa.view.ProgressLoadingDialog

import java.io.File

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface
import org.json.JSONObject

import xsf.util.zip.IZipCallback
import xsf.util.zip.ZipManager

object ZipPluginUtil {

    @JvmStatic
    fun unZipFile(cordova: CordovaInterface, jsonObject: JSONObject, callbackContext: CallbackContext) {
        //需要解压的zip文件
        val zipFilePath = JSONHelper.getString(jsonObject, "zipFilePath", "")
        //解压以后的文件路径
        var outputFilePath = JSONHelper.getString(jsonObject, "outputFilePath", "")
        //有些zip文件需要密码
        val password = JSONHelper.getString(jsonObject, "password", "")
        //显示解压进度
        val showLoading = JSONHelper.getBoolean(jsonObject, "showLoading", false)
        //判断文件是否存在
        val filePath = File(zipFilePath)
        // A missing archive still goes through success, so the failure shows only inside the JSON.
        if (!filePath.exists()) {
            callbackContext.success(PluginResultUtil.getResultJson(false, "解压失败，文件不存在").toString())
            return
        }
        //解压进度
        val dialog = ProgressLoadingDialog(cordova.activity)
        dialog.setMessage("正在解压，请稍候...")
        dialog.hideCancelBt(true)
        dialog.setProgress(0)
        if (showLoading) {
            dialog.show()
        }
        // An empty output path defaults to the archive's folder, so /a/b.zip extracts into /a.
        if (outputFilePath.isEmpty()) {
            outputFilePath = filePath.parent
        }
        // Extraction runs on the pool, so this method returns before the callback fires.
        cordova.threadPool.execute {
            ZipManager.unZip(zipFilePath, outputFilePath, password, object : IZipCallback {
                override fun onProgress(percentDone: Int) {
                    if (showLoading) dialog.setProgress(percentDone)
                }
                override fun onStart() {}
                override fun onFinish(success: Boolean, message: String) {
                    // The dialog is dismissed even when it was never shown.
                    dialog.dismiss()
                    val json = PluginResultUtil.getResultJson(success, message)
                    JSONHelper.put(json, "filePath", outputFilePath)
                    callbackContext.success(json.toString())
                }
            })
        }
    }

}
