/*
 * Shows one downloadable document page inside a DianjuTabViewActivity, with a toolbar whose
 * buttons and colours depend on feature flags and on the page's edit flag. onCreateView runs these
 * steps in order: read the JSON "DATA" argument, bind the toolbar views, then download the file to
 * the temp directory. In lazy mode only page 0 downloads at creation; any other page downloads
 * when setUserVisibleHint first reports it visible. A download runs on the shared TaskPoolExecutor
 * and can be cancelled. saveTask later uploads the same local file, reports the outcome to a
 * callback and counts down the parent activity's uploadCDL latch.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.ue.asf.task.Result
import com.ue.asf.task.TaskItem
import com.ue.asf.task.TaskPoolExecutor
import com.ue.asf.util.StringHelper
import com.ue.box.R
import com.ue.box.app.ASFApplicationN
import com.ue.box.config.Project
import com.ue.box.fragment.BaseFragment
import com.ue.box.util.SystemUtils
import com.ue.box.utils.JSONHelper
import com.ue.oa.config.Feature
import com.ue.oa.dianju.DianjuTabViewActivity
import com.ue.oa.dianju.DianjuTabViewFrg
import com.ue.oa.dianju.util.DianjuWrapper
import com.ue.oa.http.HttpClientEx
import com.ue.oa.http.UploadProgressListener
import com.ue.oa.util.FileHelperEx
import com.ue.oa.util.Utils
import com.ue.oa.view.ProgressLoadingDialog
import java.io.File
import java.util.concurrent.Future
import org.apache.http.impl.client.DefaultHttpClient
import org.json.JSONObject
import xsf.util.DianjuPluginHelper

class DianjuViewFrg : BaseFragment(), View.OnClickListener {

    private var dianjuWrapper: DianjuWrapper? = null

    /**
     * Read and reset only by dianjuExitModifyRemding; the send button sets the flag on the parent
     * DianjuTabViewFrg, not on this field.
     */
    private var isSendClick = false
    var isfinishClick = false
    private lateinit var typeArray: Array<String>
    /**
     * Index into typeArray (0 handwriting, 1 view, 2 erase). The dialog's item listener writes it
     * at once, so a choice stays even when the dialog is cancelled.
     */
    private var choiceItemsIndex = 0

    private var mTopHandwrittenTxt: TextView? = null
    /**
     * 点聚编辑的容器
     */
    private var dianjuBar: View? = null
    private var dianjuPageContainer: View? = null
    private var dianjuSettingContainer: LinearLayout? = null
    private var dianjuPen: TextView? = null
    private var dianju_handwritten_txt: TextView? = null
    /**
     * 点聚编辑当前页显示
     */
    private var pageView: TextView? = null

    private var penColor: Int = 0
    var penType = 0
    private var penSize: Int = 0
    /**
     * Local copy of the document, set by downloadFile to temp dir + "file/" + fileName. saveTask
     * uploads it and onDestroy deletes it.
     */
    var path = ""
        private set
    private var fileName: String = ""
    /**
     * Assigned only in initParameters, and only while a context is attached; downloadFile reads
     * it.
     */
    private lateinit var fileUrl: String
    private var uploadUrl: String = ""
    private var title: String = ""
    private var dianjuEditable: Boolean = false
    var verifyResult: String = ""
    var res = 0

    //是否为EBEN设备
    private var iSEBEN: Boolean = false
    var isUseFingerWrite: Boolean = false
    private var templatePath: String = ""
    private var templateUrl: String = ""
    /**
     * Cleared on the first pre-draw pass of the content view; see initDianjuView.
     */
    private var isListener: Boolean = true
    private var mRdGroup: RadioGroup? = null
    private var taskExecutor = TaskPoolExecutor.getInstance()
    private var downloadTask: Future<*>? = null
    private var license: String? = null
    lateinit var parentActivity: DianjuTabViewActivity
    private var dianjuXFormContent: LinearLayout? = null
    private var isLazy: Boolean = false
    var strPenText = ""

    var OPINION_SENT: Boolean = false

    /**
     * Pager position taken from the "position" argument; page 0 downloads at creation even in lazy
     * mode.
     */
    private var postion: Int = 0
    /**
     * Becomes true only after a successful, uncancelled download, so a failed or cancelled page
     * downloads again the next time it becomes visible.
     */
    private var isDataInitiated: Boolean = false
    /**
     * Set by saveTask before the upload task is queued; saveTask's update reads it.
     */
    lateinit var callback: ((Boolean) -> Unit)
    private lateinit var jsonObject: JSONObject
    private var isVisibleToUser: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view: View? = null
        try {
            // Inflated without a parent, and assigned before the setup steps, so an exception in a
            // later step still returns this partly set-up view.
            view = inflater.inflate(R.layout.frg_dianju_view, null)
            parentActivity = activity as DianjuTabViewActivity
            // Must run first: initSignXForm and initDianjuXForm both read dianjuEditable, which
            // this sets.
            initParameters()
            if (Feature.FEATURE_SDK_DIANJU) {
                initSignXForm(view!!)
            }
            // Dereferences dianjuPen with !!, which only initSignXForm assigns.
            initDianjuXForm(view)
            initDianjuView()
            initOther()
            // Other lazy pages wait for setUserVisibleHint to start their download.
            if (!isLazy || postion == 0) {//懒加载时只有第一页立即下载
                downloadFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    fun closeActivity(type: String) {
        val intent = Intent()
        intent.putExtra("TYPE", type)
        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
    }


    fun checkFile(): Boolean {


        return false
    }

    override fun onDestroy() {
        // Deletes the downloaded and template files, so any upload of path has to finish before
        // the fragment is destroyed.
        FileHelperEx.deleteFile(this.path)
        FileHelperEx.deleteFile(this.templatePath)
        super.onDestroy()
    }


    fun getNotEmptyFileID(): String {
        return ""
    }

    /**
     * 点聚文件下载
     *
     */
    fun downloadFile() {

        // Each call builds a new dialog; the cancel button and the task's update both dismiss it.
        val mProgressDialog = ProgressLoadingDialog(context)
        mProgressDialog.setMessage("正在下载，请稍候...")
        mProgressDialog.setProgress(0)
        mProgressDialog.setCancelText("取消下载")
        mProgressDialog.setOnCancelClickListener {
            mProgressDialog.dismiss()
            // Cancelling stops this download only, not the shared executor.
            downloadTask?.cancel(true)
            DianjuPluginHelper.showTips = false
        }
        mProgressDialog.show()
        // Example: fileName "a.pdf" gives tempDir + "file/a.pdf". path is set before the task is
        // queued, so onDestroy can delete it even mid-download.
        path = ASFApplicationN.getTempDir() + "file/" + fileName
        val task = object : TaskItem() {
            private var result = false
            override fun doing() {

                // downFile calls this lambda once per block with a progress percentage; the UI
                // changes are posted to the main thread.
                result = HttpClientEx.downFile(null, fileUrl, path) { progress, fileSize ->
                    // A cancelled download stops at its next block, and downFile answers false
                    if (Thread.currentThread().isInterrupted) throw InterruptedException()
                    requireActivity().runOnUiThread {
                        mProgressDialog.setProgress(progress)
                        // The dialog closes at 100% even before update runs; update dismisses it
                        // again.
                        if (progress == 100) {
                            mProgressDialog.dismiss()
                        }
                    }
                }

            }

            override fun update(taskResult: Result?) {
                mProgressDialog.dismiss()
                // A cancelled task stops here, leaving isDataInitiated false so the page can
                // download again later.
                if (downloadTask!!.isCancelled) return

                if (result) {
                    isDataInitiated = true
                    initDianjuContent()
                } else {
                    SystemUtils.showToastOnUIThread(context, "签批单下载失败！")
                }
            }
        }
        downloadTask = taskExecutor?.execute(task)
    }

    /**
     * 初始化点聚内容
     * initDianjuContent:点聚初始化
     *
     */
    private fun initDianjuContent() {

    }

    /**
     * 获取点聚验证码，并验证
     *
     */
    private fun getVerify() {

    }

    /**
     * switchWriteMode:切换手写/笔写模式
     */
    fun switchWriteMode() {
        // The labels name the mode the user can switch to next: in finger mode they offer "切换笔写"
        // (switch to pen).
        isUseFingerWrite = !isUseFingerWrite
        if (isUseFingerWrite) {
            dianju_handwritten_txt?.text = "切换笔写"
            mTopHandwrittenTxt?.text = "笔写"
        } else {
            dianju_handwritten_txt?.text = "切换手写"
            mTopHandwrittenTxt?.text = "手写"
        }
        switchWriteDianjuValue(isUseFingerWrite)

    }

    /**
     *
     * toggleDianjuPen:切换笔型
     *
     * @param enableTip
     * 是否显示tips
     */
    private fun toggleDianjuPen(enableTip: Boolean) {
    }

    fun switchWriteDianjuValue(isUseFingerWrite: Boolean) {

    }

    private fun showTypeSwitch() {
        // Single-choice dialog over typeArray, opened from the dianju_pen button.
        val builder = AlertDialog.Builder(context)
            .setTitle("切换模式")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setSingleChoiceItems(typeArray, choiceItemsIndex) { dialog, which -> choiceItemsIndex = which }
            .setPositiveButton(R.string.vpn_ok) { _, _ -> toggleDianjuPen(true) }
            .setNegativeButton(R.string.vpn_cancel, null)
        val dialog = builder.create()
        dialog.show()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.save_bottom -> saveDianju()
            // Send is handled by the parent fragment; if the parent is not a DianjuTabViewFrg, the
            // click does nothing.
            R.id.send_bottom -> (parentFragment as? DianjuTabViewFrg)?.let { it.isSendClick = true; it.isfinishClick = true; it.send() }
            R.id.dianju_undo -> undo()
            R.id.dianju_clear -> confirmClear()
            R.id.dianju_previous_page -> previousPage()
            R.id.dianju_next_page -> nextPage()
            R.id.dianju_addPage -> {

            }
            R.id.dianju_pen -> showTypeSwitch()

            R.id.dianju_handwritten_txt -> switchWriteMode()
            R.id.dianju_pan_setting -> {

            }
            else -> {
            }
        }
    }

    fun undo() {

    }

    /**
     * undoAll:删除所有的笔记
     *
     */
    fun undoAll() {

    }

    fun confirmClear() {
        // Returns early when the fragment is detached, because the dialog builder needs a context.
        if (context == null) {
            return
        }
        val builder = AlertDialog.Builder(context)
        builder.setTitle("提示")
        builder.setMessage("是否清空未保存的意见?")
        builder.setPositiveButton("是") { _, _ -> undoAll() }
        builder.setNegativeButton("否", null)
        builder.show()
    }


    fun previousPage() {

    }

    fun nextPage() {

    }

    /**
     *
     * saveDianju:保存点聚编辑
     *
     */
    fun saveDianju(): Boolean {
        return false
    }


    fun isModifyDianju(): Boolean {
        return false
    }

    /**
     * Description: 点聚退出提醒
     */
    fun dianjuExitModifyRemding() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("提示")
        builder.setMessage("签批单已修改，是否需要保存？")
        // Cancel discards the changes: it closes the activity with TYPE_FINISH unless a send is in
        // progress, then clears both click flags.
        builder.setNegativeButton("取消") { _, _ ->
            if (!isSendClick) {
                closeActivity(TYPE_FINISH)
            }
            isSendClick = false
            isfinishClick = false
        }

        // OK only saves; it leaves isSendClick and isfinishClick unchanged.
        builder.setPositiveButton("确定") { _, _ -> saveDianju() }
        builder.show()
    }

    /**
     * Values closeActivity puts into the result Intent's "TYPE" extra.
     */
    val TYPE_SEND = "send"
    val TYPE_FINISH = "finish"


    /**
     *
     * initOther:重置发送状态，识别设备型号并准备模式列表
     *
     */
    private fun initOther(

    ) {
        // Runs on every view creation, so a recreated view starts as not yet sent.
        OPINION_SENT = false

        if (Utils.isModel("EBEN")) {
            iSEBEN = true
        }

        val arrayList = ArrayList<String>()
        arrayList.add("手写模式")
        arrayList.add("查看模式")
        arrayList.add("擦除模式")
        // Order must match the indices that choiceItemsIndex and toggleDianjuPen use.
        typeArray = arrayList.toTypedArray()
    }

    /**
     *
     * getFileMd5FromLocal:获取点聚文件的md5
     *
     */
    fun getFileMd5FromLocal(result: (type: String, md5: String) -> Unit) {
        result("", "")
    }

    /**
     *
     * dianjuAuth:(点聚文件完整性验证)
     *
     */
    private fun dianjuAuth() {

    }

    private fun initSignXForm(view: View) {
        dianjuBar = view.findViewById(R.id.xform_titlebar_dianju)
        // Hidden unless the DATA JSON allows editing ("canEdit", default true).
        dianjuBar!!.visibility = if (dianjuEditable) View.VISIBLE else View.GONE
        dianjuPageContainer = view.findViewById(R.id.dianju_page_container)
        dianjuSettingContainer = view.findViewById(R.id.dianju_setting_container)
        if (Project.PROJECT_NEIMENG_PARTY_SM) {
            dianjuSettingContainer?.gravity = Gravity.LEFT or Gravity.CENTER
        }
        view.findViewById<View>(R.id.dianju_undo).setOnClickListener(this) // 撤销
        view.findViewById<View>(R.id.dianju_clear).setOnClickListener(this) // 清空
        view.findViewById<View>(R.id.dianju_setting).setOnClickListener(this) // 设置菜单
        view.findViewById<View>(R.id.dianju_pan_setting).setOnClickListener(this) // 设置菜单
        view.findViewById<View>(R.id.dianju_previous_page).setOnClickListener(this) // 上一页
        view.findViewById<View>(R.id.dianju_next_page).setOnClickListener(this)// 下一页
        view.findViewById<View>(R.id.save_bottom).setOnClickListener(this)
        view.findViewById<View>(R.id.send_bottom).setOnClickListener(this)
        dianjuPen = view.findViewById<View>(R.id.dianju_pen) as TextView // 笔
        dianjuPen!!.setOnClickListener(this)
        pageView = view.findViewById<View>(R.id.dianju_page_view) as TextView // 页码显示
        dianjuXFormContent = view.findViewById<View>(R.id.dianju_xform_content) as LinearLayout
    }

    private fun initParameters() {
        if (context != null) {
            if (StringHelper.isNotNullAndEmpty(title)) {
                // Keeps the part before the first dot, after dropping trailing empty pieces:
                // "report.v2.pdf" becomes "report", and ".pdf" becomes an empty string.
                val split = title.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                title = split[0]
            }

            // A missing "DATA" argument gives an empty string, which JSONObject rejects.
            // onCreateView catches that exception, so the rest of its setup is skipped.
            val data = arguments?.getString("DATA", "")
            isLazy = arguments!!.getBoolean("islazy", false)
            postion = arguments!!.getInt("position")
            jsonObject = JSONObject(data)
            fileUrl = JSONHelper.getString(jsonObject, "fileUrl", "")
            uploadUrl = JSONHelper.getString(jsonObject, "uploadUrl", "")
            fileName = JSONHelper.getString(jsonObject, "fileName", "")
            // Defaults to editable when the key is absent.
            dianjuEditable = JSONHelper.getBoolean(jsonObject, "canEdit", true)

        }
    }

    private fun initDianjuXForm(view: View) {
        dianjuXFormContent = view.findViewById<View>(R.id.dianju_xform_content) as LinearLayout
        if (Feature.DIANJU_ADDPAGE) {//点聚新增页按钮
            view.findViewById<TextView>(R.id.dianju_addPage).apply {
                setOnClickListener(this@DianjuViewFrg)
                visibility = View.VISIBLE
            }
        }

        // The save/send bar appears only when this flag is on and the page is editable.
        if (Feature.DIANJU_BOTTOM_SEND_SAVE) {//顶部和底部工具栏颜色
            view.findViewById<View>(R.id.xform_titlebar_dianju)
                .setBackgroundColor(Color.parseColor("#3296fa"))
            view.findViewById<View>(R.id.common_titlebar).setBackgroundColor(Color.parseColor("#3296fa"))

            if (dianjuEditable) {
                view.findViewById<View>(R.id.bottom_save_send).visibility = View.VISIBLE
            }
        }

        if (Feature.FEATURE_DIANJU_NOT_EBEN_CANEDIT) {//点聚切换手写按钮
            dianju_handwritten_txt = view.findViewById<TextView>(R.id.dianju_handwritten_txt).apply {
                visibility = View.VISIBLE
                setOnClickListener(this@DianjuViewFrg)
            }
        }

        mRdGroup = view.findViewById(R.id.rd_group)
        // Shows either the radio-group mode picker or the single pen button, never both; the open
        // handler repeats the same choice.
        if (Feature.FEATURE_MODE_BUTTON) {
            mRdGroup?.visibility = View.VISIBLE
            dianjuPen!!.visibility = View.GONE
        } else {
            dianjuPen!!.visibility = View.VISIBLE
            mRdGroup?.visibility = View.GONE
        }

    }

    private fun initDianjuView() {
        if (context != null) {

            // Returning true lets every frame draw. The listener stays registered, but only its
            // first pass changes isListener.
            dianjuXFormContent!!.viewTreeObserver.addOnPreDrawListener {
                if (isListener) {
                    isListener = false
                }
                true
            }
        }
    }

    fun updateCanEdit(canEdit: Boolean) {

    }

    /**
     * Created on the main thread when the fragment is built. Message 10001 with arg1 == 1 means
     * the document opened; any other arg1 shows a failure toast. Other message codes go straight
     * to the superclass.
     */
    private val dianjuOpenHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 10001) {
                if (msg.arg1 == 1) {
                    if (dianjuEditable) {
                        if (Feature.FEATURE_MODE_BUTTON) {
                            mRdGroup?.visibility = View.VISIBLE
                            dianjuPen!!.visibility = View.GONE
                        } else {
                            dianjuPen!!.visibility = View.VISIBLE
                            mRdGroup?.visibility = View.GONE
                        }
                        // Applies the stored pen mode without showing tips.
                        toggleDianjuPen(false)

                        if (Feature.FEATURE_DEFAULT_WRITE_MODE) {
                            // Finger writing becomes the default only on devices that are not
                            // EBEN.
                            if (!iSEBEN) {
                                isUseFingerWrite = true
                                dianju_handwritten_txt?.text = "切换笔写"
                                mTopHandwrittenTxt?.text = "笔写"
                                switchWriteDianjuValue(isUseFingerWrite)
                            }
                        }

                    }
                } else {
                    SystemUtils.showToast(context, "加载失败")
                }
            }
            super.handleMessage(msg)
        }
    }

    private fun initConfig(context: Context?) {
        if (context != null) {
            // Reads pen colour (default black), pen size (default 6) and licence from the
            // "dianju_info" preferences.
            val preferences = context.getSharedPreferences("dianju_info", Context.MODE_PRIVATE)

            penColor = preferences.getInt("pen_color", Color.BLACK)
            penSize = preferences.getInt("pen_size", 6)
            license = preferences.getString("licStr", "")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        this.isVisibleToUser = isVisibleToUser
        // Downloads on the first time a lazy, non-zero page is shown and has no data yet; page 0
        // has already downloaded in onCreateView.
        if (isLazy && isVisibleToUser && postion != 0 && !isDataInitiated) {//懒加载，page0特殊处理
            downloadFile()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Every call counts down uploadCDL exactly once, either here or in the task's update, so the
     * activity's latch can wait for all pages.
     */
    fun saveTask(callback:((Boolean) -> Unit)){
        this.callback = callback
        val file = File(this.path)
        if (file.exists()) {
            // The same saveTask instance is queued on every call, so its res field holds the
            // latest upload.
            taskExecutor.execute(saveTask)
        } else {
            callback(true)
            parentActivity.uploadCDL?.countDown()
        }
    }

    /**
     * doing runs on a worker thread and stores the upload result in res; update then reads res to
     * report the outcome.
     */
    private val saveTask =  object : TaskItem() {
        var res: Result? = null
        override fun doing() {
            val client = HttpClientEx()
            res = HttpClientEx.uploadFile(activity, uploadUrl, arrayOf(path), null,
                object : UploadProgressListener {
                    override fun progress(length: Int, client: DefaultHttpClient) {

                    }
                })
            setResult(res)
        }

        override fun update(taskResult: Result?) {
            // A missing upload result counts as a failure.
            callback(res?.result ?: false)
            parentActivity.uploadCDL?.countDown()
        }
    }

    fun setPen(penWidth: Int, penColor: Int) {

    }
}
