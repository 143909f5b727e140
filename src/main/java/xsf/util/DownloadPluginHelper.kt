/*
 * Downloads a URL to a file on the shared task pool for a Cordova call, showing a cancellable
 * progress dialog unless showLoading is false. The target folder defaults to a temp folder on
 * external storage and is created if missing. The file name must stay inside that folder. Every
 * outcome (success with the file path, failure, or cancel) is sent through callbackContext.success
 * as the JSON from PluginResultUtil.
 */
package xsf.util

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.ue.asf.task.TaskPoolExecutor
import com.ue.asf.util.Log
import com.ue.box.app.BoxApplication
import com.ue.box.utils.JSONHelper
import com.ue.oa.http.HttpClientEx
import com.ue.oa.view.ProgressLoadingDialog
import java.io.File
import java.util.concurrent.Future
import org.apache.cordova.CallbackContext
import org.json.JSONObject

object DownloadPluginHelper {

    @JvmStatic
    fun downloadFile(context: Context, jsonObject: JSONObject, callbackContext: CallbackContext){
        var executor = TaskPoolExecutor.getExecutorService()
        var downloadUrl = JSONHelper.getString(jsonObject,"downloadUrl","")
        var filePath = JSONHelper.getString(jsonObject,"filePath","")
        var fileName = JSONHelper.getString(jsonObject,"fileName","")
        var showLoading = JSONHelper.getBoolean(jsonObject,"showLoading",true)

        //默认存储路径
        if (filePath.isEmpty()){
            // The default folder is the external storage root plus /data/, the BoxApplication.ID
            // value, then /temp/file/.
            filePath = Environment.getExternalStorageDirectory().absolutePath + "/data/"+ BoxApplication.ID + "/temp/file/"
        }
        // The trailing slash matters because the file name is appended by plain concatenation
        // below.
        if (!filePath.endsWith("/"))
        {
            filePath = filePath + "/"
        }

        var file = File(filePath)
        if (!file.exists()){
            file.mkdirs()
        }

        // Same rule as in DianjuPluginHelper. An empty name, or one that leaves the folder like
        // "../x", ends the call with 下载失败 before any dialog or download.
        if (!isInsideDir(filePath, fileName)) {
            var resultJson = PluginResultUtil.getResultJson(false,"下载失败")
            callbackContext.success(resultJson.toString())
            return
        }

        filePath = filePath + fileName


        // Declared before the dialog so the cancel listener can reach the Future assigned later.
        // cancel(true) interrupts the worker, and the listener replies with 取消下载 right away.
        var task: Future<*>? = null
        val downloadDialog = ProgressLoadingDialog(context)
        downloadDialog.setCancelText("取消下载")
        downloadDialog.mClickListener = object : ProgressLoadingDialog.OnCancelClickListener {
            override fun onCancel() {
                downloadDialog.dismiss()
                task?.cancel(true)
                var resultJson = PluginResultUtil.getResultJson(false,"取消下载")
                callbackContext.success(resultJson.toString())
            }
        }
        downloadDialog.setProgress(0)
        // With showLoading false, the dialog is still created and fed progress; it is just never
        // shown.
        if (showLoading){
            downloadDialog.show()
        }



        var handler = Handler(Looper.getMainLooper())
        task = executor.submit {
            val result = HttpClientEx.downFile(null,downloadUrl,filePath){total, downloadSize ->
                if (total >= 0){
                    handler.post {
                        downloadDialog.setProgress(total)
                    }
                }
            }
            if (result){
                // Dismissal is posted 300 ms later on the main thread, so it follows progress
                // updates that are already queued.
                Handler(Looper.getMainLooper()).postDelayed({
                    downloadDialog.dismiss()
                }, 300)
                var resultJson = PluginResultUtil.getResultJson(true,"下载成功")
                JSONHelper.put(resultJson,"filePath",filePath)
                Log.i("asdadada",resultJson.toString())
                // The reply carries filePath, which is the folder plus the file name.
                callbackContext.success(resultJson.toString())
            }else{
                Handler(Looper.getMainLooper()).postDelayed({
                    downloadDialog.dismiss()
                }, 300)
                var resultJson = PluginResultUtil.getResultJson(false,"下载失败")
                callbackContext.success(resultJson.toString())
            }
        }
    }

    private fun isInsideDir(dir: String, name: String?): Boolean {
        val base = File(dir).canonicalFile
        val target = File(base, name ?: "").canonicalFile
        return target.path.startsWith(base.path + File.separator)
    }

}
