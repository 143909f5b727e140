/*
 * Bridges Cordova plugin calls to the document-viewing activities. openDianju downloads one file
 * on a private single-thread pool behind a cancellable progress dialog, then starts
 * DianjuViewActivity with the arguments as intent extras. openDianjuTab skips the download and
 * hands the whole argument object to DianjuTabViewActivity. Both write the key and user name into
 * global static fields first. A successful open replies with a kept-alive callback, so
 * onActivityResult can later close that same callback with the viewer's outcome. Every reply is a
 * JSON string with message, result and type.
 */
package xsf.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.ue.box.app.ASFApplicationN
import com.ue.box.util.SystemUtils
import com.ue.box.utils.JSONHelper
import com.ue.oa.config.Feature
import com.ue.oa.dianju.DianjuTabViewActivity
import com.ue.oa.dianju.DianjuViewActivity
import com.ue.oa.http.HttpClientEx
import com.ue.oa.view.ProgressLoadingDialog
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaWebView
import org.apache.cordova.PluginResult
import org.json.JSONObject
import xsf.cordova.plugin.CommonPlugin

object DianjuPluginHelper {

    /**
     * Shared across calls. It is reset to true each time a dialog is shown and set to false by
     * that dialog's cancel button, so a download that fails after cancelling sends no error result
     * and shows no toast.
     */
    var showTips = true

    /**
     * 打开电巨
     * @param args {
     *             keyId
     *             userName
     *             title
     *             fileUrl
     *             tab: [
     *             {
     *             type
     *             url
     *             }
     *             ]
     *             djAccount
     *             templateUrl
     *             uploadUrl
     *             canEdit
     *             webData: {
     *             webDianjutTab
     *             formUrl
     *             attachmentUrl
     *             }
     *             }
     */

    @JvmStatic
    fun openDianju(context: Context, args: JSONObject?, callbackContext: CallbackContext?) {
        // The cast throws ClassCastException unless the context is a FragmentActivity.
        val activity = context as FragmentActivity
        // Everything below starts on the UI thread, because the permission request and the dialog
        // need it; only the download itself moves to the executor.
        activity.runOnUiThread(Runnable {
            var fileUrl = JSONHelper.getString(args, "fileUrl", "")
            var djTypes = JSONHelper.getJSONArray(args, "tab")
            // Without a top-level fileUrl, the first tab whose type is "sign" and whose url is
            // non-empty is used. For example, tabs [{type:"sign",url:""},{type:"sign",url:"u2"}]
            // give "u2". If no tab matches, fileUrl stays empty and is still passed to the
            // download.
            if (fileUrl.length == 0) {
                val length = djTypes.length()
                for (i in 0 until length) {
                    val tabObject = JSONHelper.getJSONObject(djTypes, i)
                    val type = JSONHelper.getString(tabObject, "type", "")
                    val url = JSONHelper.getString(tabObject, "url", "")
                    if ("sign" == type) {
                        if (url.isNotEmpty()) {
                            fileUrl = url
                            break
                        }
                    }
                }
            }


            val useFingerWrite = JSONHelper.getString(args, "useFingerWrite", "")
            val templateUrl = JSONHelper.getString(args, "templateUrl", "")
            val uploadUrl = JSONHelper.getString(args, "uploadUrl")
            val logUrl = JSONHelper.getString(args, "logUrl")
            val djAccount = JSONHelper.getString(args, "djAccount", "")
            val sendBtn = JSONHelper.getBoolean(args, "sendBtn", true)
            val backBtn = JSONHelper.getBoolean(args, "backBtn", false)
            // keyId and userName fall back to "123" and "admin". They are written to global static
            // fields before any check below can abort, so they change even when the open fails.
            val keyId = JSONHelper.getString(args, "keyId", "123")
            val userName = JSONHelper.getString(args, "userName", "admin")
            val title = JSONHelper.getString(args, "title")

            Feature.DIANJU_KEY = keyId
            ASFApplicationN.USER_NAME = userName
            val canEdit = JSONHelper.getBoolean(args, "canEdit", false)

            //判断权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Below Android 6.0 no runtime check is made. If storage write is not granted, the
                // permission is requested and the open is dropped without any callback result;
                // nothing in this method resumes it after the grant.
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 申请WRITE_EXTERNAL_STORAGE权限
                    activity.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 10023)
                    return@Runnable
                }
            }

            // The title becomes the file name under both temp folders, so it must resolve strictly
            // inside each. A null or empty title, or one like "../x", fails and ends the callback
            // with dianjuOpenError.
            if (!isInsideDir(ASFApplicationN.getTempDir() + "file/", title) ||
                !isInsideDir(ASFApplicationN.getTempDir() + "template/", title)) {
                sendResult(false, "dianjuOpenError", "open", callbackContext)
                return@Runnable
            }

            // A fresh pool per call, with at most one thread and no queue. The idle thread ends
            // after 10 seconds, and cancel's shutdownNow interrupts only this call's download.
            val executor: ExecutorService = ThreadPoolExecutor(
                0, 1,
                10L, TimeUnit.SECONDS,
                SynchronousQueue()
            )

            // showTips is set back to true right after show(), so a cancel on an earlier dialog
            // does not silence this download's failure.
            val dialog = ProgressLoadingDialog(activity).apply {
                this.setMessage("正在下载，请稍候...")
                this.setProgress(0)
                this.setCancelText("取消下载")
                this.setOnCancelClickListener {
                    dismiss()
                    executor.shutdownNow()
                    showTips = false
                }
                show()
                showTips = true
            }
            // The template path is only built and passed on as an extra; nothing is downloaded to
            // it here.
            val templatePath = ASFApplicationN.getTempDir() + "template/" + title
            executor.execute {
                val filePath = ASFApplicationN.getTempDir() + "file/" + title
                // The first progress argument is shown as the dialog's progress, and the dialog is
                // dismissed when it reaches 100. Updates are posted to the UI thread because the
                // download runs on the worker thread.
                val ok = HttpClientEx.downFile(null, fileUrl, filePath) { total, downloadSize ->
                    activity.runOnUiThread(Runnable {
                        if (dialog != null) {
                            dialog.setProgress(total)
                        }
                        if (total == 100) {
                            if (dialog != null) {
                                dialog.dismiss()
                            }
                        }
                    })
                }
                if (ok) {
                    // Replied with keepCallback, so the same callback stays open for
                    // onActivityResult to deliver the viewer's outcome later.
                    sendPluginResult(true, "dianjuOpenSuccess", "open", callbackContext)
                    val intent = Intent(activity, DianjuViewActivity::class.java)
                    // formUrl, attachmentUrl and webDianjutTab come from the nested webData
                    // object, not from the top level of args.
                    val webData = JSONHelper.getJSONObject(args, "webData")
                    val formUrl = JSONHelper.getString(webData, "formUrl", "")
                    val attachmentUrl = JSONHelper.getString(webData, "attachmentUrl", "")
                    val webDianjutTab = JSONHelper.getBoolean(webData, "webDianjutTab", false)
                    intent.putExtra("webDianjutTab", webDianjutTab)
                    intent.putExtra("formUrl", formUrl)
                    intent.putExtra("djAccount", djAccount)
                    intent.putExtra("logUrl", logUrl)
                    intent.putExtra("sendBtn", sendBtn)
                    intent.putExtra("backBtn", backBtn)
                    // The tab array is sent as its JSON text, since an intent extra cannot hold a
                    // JSONArray.
                    intent.putExtra("tab", djTypes.toString())
                    intent.putExtra("attachmentUrl", attachmentUrl)
                    intent.putExtra("templateUrl", templateUrl)
                    intent.putExtra("templatePath", templatePath)
                    intent.putExtra("useFingerWrite", useFingerWrite)
                    intent.putExtra("canEdit", canEdit)
                    intent.putExtra("TITLE", title)
                    // PATH is the downloaded file's location, while TITLE and UPLOADURL carry the
                    // raw argument values.
                    intent.putExtra("PATH", filePath)
                    intent.putExtra("UPLOADURL", uploadUrl)
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }
                    (context as FragmentActivity).startActivityForResult(intent, CommonPlugin.DIANJU_SEND_REQUEST_CODE)
                    if (context !is DianjuViewActivity) {
                        DianjuViewActivity.startAct(context, intent, callbackContext)
                    }
                } else {
                    // With showTips false the user has cancelled, so the failure stays silent and
                    // the callback gets no result.
                    if (showTips) {
                        if (dialog != null) dialog.dismiss()
                        sendResult(false, "dianjuOpenError", "open", callbackContext)
                        SystemUtils.showToastOnUIThread(activity, "文件下载失败")
                    }
                }
            }
        })
    }


    /**
     * Unlike openDianju, there is no download, permission or title check here. The key and user
     * name globals are set first. A missing tab array ends the callback with an error; otherwise
     * success is sent with keepCallback before the tab activity is even started.
     */
    @JvmStatic
    fun openDianjuTab(
        cordova: CordovaInterface,
        args: JSONObject?,
        callbackContext: CallbackContext,
        webView: CordovaWebView
    ) {
        val activity = cordova.activity as FragmentActivity
        val keyId = JSONHelper.getString(args, "keyId", "123")
        val userName = JSONHelper.getString(args, "userName", "admin")
        Feature.DIANJU_KEY = keyId
        ASFApplicationN.USER_NAME = userName
        val tabs = JSONHelper.getJSONArray(args, "tab")
        if (tabs == null) {
            sendResult(false, "dianjuOpenError:tab=null", "open", callbackContext)
            return
        }
        sendPluginResult(true, "dianjuOpenSuccess", "open", callbackContext)
        activity.runOnUiThread {
            val intent = Intent(activity, DianjuTabViewActivity::class.java)
            // The tab activity receives the full argument object as JSON text under DATA.
            intent.putExtra(
                "DATA",
                args.toString()
            )
            DianjuTabViewActivity.startDocAct(
                activity,
                intent,
                callbackContext,
                webView
            )
        }
    }

    /**
     * Turns the viewer's returned TYPE into the final reply, always with result true. "send" gives
     * dianjuUploadSuccess, "back" gives dianjuBackSuccess, and anything else or a missing TYPE
     * gives dianjuFileClose (with type "" when missing). Null data sends nothing and leaves the
     * callback open.
     */
    @JvmStatic
    fun onActivityResult(data: Intent?, callbackContext: CallbackContext) {
        if (data != null) {
            val type = data.getStringExtra("TYPE")
            val message = if ("send" == type) "dianjuUploadSuccess" //发送
            else if ("back" == type) "dianjuBackSuccess" //退出
            else "dianjuFileClose"
            sendResult(true, message, type ?: "", callbackContext)
        }
    }


    /**
     * Sends OK with keepCallback set, so the callback can still receive later replies such as the
     * one from onActivityResult. A null callback makes this a no-op.
     */
    fun sendPluginResult(result: Boolean, message: String, type: String, callbackContext: CallbackContext?) {
        val res = JSONObject()
        JSONHelper.put(res, "message", message)
        JSONHelper.put(res, "result", result)
        JSONHelper.put(res, "type", type)
        val pluginResult = PluginResult(PluginResult.Status.OK, res.toString())
        pluginResult.keepCallback = true
        callbackContext?.sendPluginResult(pluginResult)
    }

    /**
     * Builds the same JSON as sendPluginResult, but sends it through success(), which does not
     * keep the callback, so this is the final reply for that call.
     */
    fun sendResult( result: Boolean,  message: String, type: String, callbackContext: CallbackContext?){
        val res = JSONObject()
        JSONHelper.put(res, "message", message)
        JSONHelper.put(res, "result", result)
        JSONHelper.put(res, "type", type)
        callbackContext?.success(res.toString())
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. Requiring base plus a separator
     * as the prefix rejects the base itself (empty or null name) and look-alike siblings. For
     * example, with base "/t/file", the name "../file2/x" gives "/t/file2/x" and is rejected,
     * while "a.doc" gives "/t/file/a.doc" and is accepted.
     */
    private fun isInsideDir(dir: String, name: String?): Boolean {
        val base = File(dir).canonicalFile
        val target = File(base, name ?: "").canonicalFile
        return target.path.startsWith(base.path + File.separator)
    }




}
