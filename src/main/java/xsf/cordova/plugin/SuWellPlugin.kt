/*
 * Bridges the Cordova action "openSuWell" to an external signing SDK that works on a PDF or OFD
 * file. execute stores the caller's callback and posts HandWrite to the main thread. HandWrite
 * validates the JSON request, looks up the SDK function "ext_sySignSdk_startSign" and starts it
 * with two inner callback objects. The onSuccess of both objects leads to resultCallback, which
 * sends the returned "data" string to the stored callback and keeps that callback open. The SDK
 * may register a fragment lifecycle callback, which onDestroy notifies.
 */
package xsf.cordova.plugin

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout

import com.github.lzyzsd.jsbridge.CallBackFunction
import com.tencent.wwl.jsfunext.api.ExtFuncCallback
import com.tencent.wwl.jsfunext.api.ExtUIFragmentLifecycleCallback
import com.tencent.wwl.jsfunext.api.ExtUIFuncCallback
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi
import com.ue.asf.util.StringHelper
import com.ue.box.app.BoxApplication
import com.ue.box.util.SystemUtils
import com.ue.box.utils.JSFuncApiHelper
import com.ue.box.utils.JSONHelper
import com.ue.celap.DroidGapActivity
import com.ue.oa.util.LogUtil

import java.util.HashMap
import java.util.Locale

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaArgs
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONObject

class SuWellPlugin() : CordovaPlugin() {

    private val TAG: String = "SuWellPlugin"

    /**
     * Set in pluginInitialize. HandWrite's toasts read it, so pluginInitialize must run before any
     * openSuWell request.
     */
    lateinit var context: Activity

    //UI回调demo
    lateinit var uicallback: ExtUIFuncCallbackDemo

    /**
     * Filled in only when the SDK registers through ExtUIFuncCallbackDemo, and null again after
     * any unregister call.
     */
    var extUIFragmentLifecycleCallback: ExtUIFragmentLifecycleCallback? = null

    override fun pluginInitialize() {
        super.pluginInitialize()
        // Created once per plugin instance. Each HandWrite call reuses it and overwrites its
        // activity and channel map.
        uicallback = ExtUIFuncCallbackDemo()
        this.context = this.cordova.activity
    }

    /**
     * Shared by execute, which writes it, and resultCallback, which reads it, possibly on
     * different threads and at different times.
     */
    var callbackContext: CallbackContext? = null

    override fun execute(
        action: String,
        jsonArray: CordovaArgs,
        callbackContext: CallbackContext?
    ): Boolean {
        // Runs before the action check, so the static field points at this instance after any
        // execute call, not only after openSuWell.
        DroidGapActivity.mCordovaPlugin = this

        // resultCallback reports through this stored context, so a later openSuWell call redirects
        // results to the newest signing caller.
        //打开画签
        if ("openSuWell" == action) {
            this.callbackContext = callbackContext
            // HandWrite runs later on the main looper, so execute has already returned before
            // validation errors reach the callback.
            Handler(Looper.getMainLooper()).post {
                HandWrite(
                    jsonArray,
                    callbackContext!!
                )

            }
        }
        // Returned whatever the action. An unrecognised action sends no result or error.
        return true
    }


    /**
     * 发起手写签名
     */
    private fun HandWrite(jsonArray: CordovaArgs, callbackContext: CallbackContext): Boolean {
        try {
            // The first argument must be a JSON string; a parse failure is printed and reported
            // to the callback as an error.
            val jsonObject = JSONObject(jsonArray.getString(0))
            // Missing keys default to "", so absent fields fall into the empty-string checks
            // below.
            val pdfUrl: String = JSONHelper.getString(jsonObject, "downUrl", "")
            val fileName: String = JSONHelper.getString(jsonObject, "fileName", "")
            val userName: String = JSONHelper.getString(jsonObject, "userName", "")
            val noteData = JSONHelper.getJSONObject(jsonObject, "noteData")
            // noteMode is read from the nested "noteData" object and defaults to false.
            val noteMode: Boolean = JSONHelper.getBoolean(noteData, "noteMode", false)
            // Assigned before validation, so a request rejected below still leaves the global set
            // to this value, which may be empty.
            BoxApplication.USER_NAME = userName
            // For example, an empty "downUrl" with noteMode false fails here, but an empty
            // "downUrl" with noteMode true passes to the name checks.
            if (StringHelper.isNullOrEmpty(pdfUrl) && !noteMode) {
                callbackContext.error("无效的文件路径")
                SystemUtils.showToastOnUIThread(context, "无效的文件路径")
                return false
            }
            if (StringHelper.isNullOrEmpty(userName)) {
                callbackContext.error("用户名不能为空")
                SystemUtils.showToastOnUIThread(context, "用户名不能为空")
                return false
            }
            if (StringHelper.isNullOrEmpty(fileName)) {
                callbackContext.error("无效文件名称")
                SystemUtils.showToastOnUIThread(context, "无效文件名称")
                return false
            }
            // The check ignores case, so "Doc.PDF" becomes "doc.pdf" and passes, while "doc.docx"
            // fails and the error names the file.
            if (!fileName.lowercase(Locale.ROOT).endsWith(".pdf") && !fileName.lowercase(
                    Locale.ROOT
                ).endsWith(".ofd")
            ) {
                callbackContext.error("文件格式错误:$fileName")
                SystemUtils.showToastOnUIThread(context, "文件格式错误")
                return false
            }


            try {
                //加载sdk
                val jsFuncApis: Map<String, IJsExtFuncApi> = JSFuncApiHelper.loadJsFuncMap()
                // A fresh empty map on each call. Nothing in this class adds entries to it.
                val channelCallbacks = HashMap<String, CallBackFunction>()

                //手写签批回调
                val signCallback = ExtFuncCallbackDemo()

                //将参数转换为调用参数
                val signParams: Map<String, Any> = JSFuncApiHelper.getMapForJson(jsonObject.toString())
                // The request JSON as a whole, including "noteData", goes to the SDK as
                // signParams.
                val jsExtFuncApi: IJsExtFuncApi? = jsFuncApis.get("ext_sySignSdk_startSign")
                uicallback.activity = this.cordova.activity
                uicallback.channel2CallbackFunction = channelCallbacks
                // If no function is registered under this key, nothing starts and the JS caller
                // gets neither a result nor an error.
                if (jsExtFuncApi != null) {
                    jsExtFuncApi.runInController(
                        this.cordova.activity,
                        signParams,
                        uicallback,
                        signCallback
                    )
                }
            } catch (e: Exception) {
                // SDK loading or start failures are caught here, so the outer catch sees only
                // parsing and validation failures.
                e.printStackTrace()
                callbackContext.error("页面未找到")
                SystemUtils.showToastOnUIThread(context, "页面未找到")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callbackContext.error("参数错误")
        }
        return false
    }


    inner class ExtUIFuncCallbackDemo : ExtUIFuncCallback {
        var activity: Activity? = null
        /**
         * HandWrite assigns this field, and nothing in this class reads it.
         */
        var channel2CallbackFunction: HashMap<String, CallBackFunction>? = null


        override fun onSuccess(map: Map<String, String>?) {
            resultCallback(map)
        }

        override fun registerFragmentLifecycleCallbacks(extUIFragmentLifecycleCallback: ExtUIFragmentLifecycleCallback) {
            this@SuWellPlugin.extUIFragmentLifecycleCallback = extUIFragmentLifecycleCallback
        }

        /**
         * Clears the stored callback whichever instance is passed in.
         */
        override fun unregisterFragmentLifecycleCallbacks(extUIFragmentLifecycleCallback: ExtUIFragmentLifecycleCallback) {
            this@SuWellPlugin.extUIFragmentLifecycleCallback = null
        }

        override fun addView(view: View, layoutParams: RelativeLayout.LayoutParams) {
        }

        override fun removeView(view: View) {
        }


    }

    /**
     * A result is sent only when "data" is non-empty. For example, {"data":"x.pdf"} sends OK
     * "x.pdf", and a map without "data" sends nothing.
     */
    fun resultCallback(map: Map<String, String>?) {
        LogUtil.printLog("插件回调监听:" + map)

        val jsonObject = JSONObject(map)

        val pdfUrl: String = JSONHelper.getString(jsonObject, "data", "")

        //用户回调callbackContext
        if (pdfUrl.isNotEmpty()) {

            val result: PluginResult = PluginResult(PluginResult.Status.OK, pdfUrl)
            // With keepCallback set, Cordova keeps the JS callback registered, so later results
            // reach the same success handler.
            result.keepCallback = true
            // If no openSuWell call has stored a context yet, the result is dropped.
            callbackContext?.sendPluginResult(result)
        }

    }

    override fun onDestroy() {
        // The SDK's lifecycle callback is notified before the plugin's own teardown.
        extUIFragmentLifecycleCallback?.onDestroy()
        super.onDestroy()
    }

    /**
     * Only onSuccess reports. Cancel and failure send nothing to the JS caller, whose callback
     * stays pending.
     */
    inner class ExtFuncCallbackDemo : ExtFuncCallback {
        var function: CallBackFunction? = null
        var funcName: String? = null

        override fun onSuccess(map: Map<String, String>?) {
            resultCallback(map)

        }

        override fun onCancel(map: Map<String, String>?) {

        }

        override fun onFail(map: Map<String, String>?) {

        }
    }
}
