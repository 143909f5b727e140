package com.ue.oa.dianju

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import com.ue.box.R
import com.ue.box.activity.BaseActivity
import com.ue.box.floatwindow.FloatWindowService
import com.ue.box.utils.JSONHelper
import com.ue.oa.config.Feature
import com.ue.oa.view.WaitDialog

import java.util.concurrent.CountDownLatch

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaWebView
import org.json.JSONArray
import org.json.JSONObject

import xsf.util.DianjuPluginHelper

/**
 * Tabbed Dianju screen: hosts DianjuTabViewFrg. The extra "DATA" holds the page's arguments:
 * tab[] (sign/form/attachment pages), mainButtons[] (action buttons) and mdUrl (server MD5 check).
 * Results go back to the page through the callback given to startDocAct.
 */
class DianjuTabViewActivity : BaseActivity() {

    var mJsonArray: JSONArray = JSONArray()
    var mainButtons: JSONArray = JSONArray()
    var mdUrl: String = ""
    var saveCDL: CountDownLatch? = null
    var uploadCDL: CountDownLatch? = null

    private var fragment: DianjuTabViewFrg? = null
    // The callback this screen was opened with; a newer screen may already have replaced it.
    private val ownCallback = callbackContext
    private var loading: WaitDialog? = null

    companion object {
        private var callbackContext: CallbackContext? = null
        private var webView: CordovaWebView? = null

        @JvmStatic
        fun startDocAct(activity: FragmentActivity, intent: Intent, callbackContext: CallbackContext?, webView: CordovaWebView?) {
            this.callbackContext = callbackContext
            this.webView = webView
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Feature.FEATURE_WINDOW_FLAG_SECURE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        val data = try {
            JSONObject(intent.getStringExtra("DATA") ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }
        mJsonArray = JSONHelper.getJSONArray(data, "tab") ?: JSONArray()
        if (mJsonArray.length() == 0) {
            mJsonArray = JSONArray(DianjuViewActivity.DEFAULT_TAB)
        }
        mainButtons = JSONHelper.getJSONArray(data, "mainButtons") ?: JSONArray()
        mdUrl = JSONHelper.getString(data, "mdUrl", "")
        // 点聚附件上传服务：继续上传存储中待上传的任务
        startService(Intent(this, FloatWindowService::class.java))
        setContentView(R.layout.common_activity_content)
        if (savedInstanceState == null) {
            val frg = DianjuTabViewFrg()
            supportFragmentManager.beginTransaction().add(R.id.content, frg).commit()
            fragment = frg
        } else {
            fragment = supportFragmentManager.findFragmentById(R.id.content) as? DianjuTabViewFrg
        }
    }

    override fun onDestroy() {
        if (isFinishing && callbackContext === ownCallback) {
            callbackContext = null
            webView = null
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        val frg = fragment
        if (frg != null && frg.isAdded) {
            frg.back()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Shows (show = true) or hides the wait dialog of an action button; may be called from any thread.
     */
    fun showLoading(action: String, show: Boolean) {
        if (show) {
            loading?.dismiss()
            loading = WaitDialog().also {
                it.setMessage("正在处理，请稍候...")
                it.show(supportFragmentManager, action)
            }
        } else {
            loading?.dismiss()
            loading = null
        }
    }

    fun sendResult(result: Boolean, type: String) {
        sendResult(result, type, null)
    }

    /**
     * Sends {"message","result","type"} to the page (keeping the callback) and closes the wait
     * dialog: the page has the action from here on.
     */
    fun sendResult(result: Boolean, type: String, msg: String?) {
        val message = msg ?: when (type) {
            "send" -> "dianjuUploadSuccess"
            "back" -> "dianjuBackSuccess"
            "finish" -> "dianjuFileClose"
            else -> type
        }
        DianjuPluginHelper.sendPluginResult(result, message, type, callbackContext)
        val data = Intent()
        data.putExtra("TYPE", type)
        setResult(Activity.RESULT_OK, data)
        showLoading(type, false)
    }
}
