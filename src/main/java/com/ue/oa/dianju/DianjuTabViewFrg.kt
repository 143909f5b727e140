/*
 * Shows a document's pages as tabs inside DianjuTabViewActivity and saves, uploads and checks
 * edits to them. Each entry of the activity's mJsonArray becomes a tab, with a DianjuViewFrg page
 * for "sign" entries and an X5WebFragment for "form" or "attachment" entries; mainButtons plus
 * save/send buttons fill the toolbar. Save, send and back set the isSendClick and isfinishClick
 * flags, which decide whether the activity closes with "send", closes with "finish" or stays open
 * once a save succeeds. Work then runs on threadPoolExecutor in this order: modified sign pages
 * save (awaiting saveCDL), upload (awaiting uploadCDL), then compareMd5 checks local file MD5s
 * against the server's. This class creates and awaits saveCDL and uploadCDL but never counts them
 * down itself.
 */
package com.ue.oa.dianju

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.google.android.material.tabs.TabLayout
import com.sy.log.SyLogUtil
import com.ue.asf.task.TaskItem
import com.ue.asf.task.TaskPoolExecutor
import com.ue.asf.util.DensityUtils
import com.ue.asf.util.Log
import com.ue.box.R
import com.ue.box.fragment.BaseFragment
import com.ue.box.fragment.X5WebFragment
import com.ue.box.util.SystemUtils
import com.ue.box.utils.JSONHelper
import com.ue.oa.config.Feature
import com.ue.oa.view.CustomScrollViewPager
import com.ue.oa.view.WaitDialog

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import org.json.JSONObject

import unnamed.DianjuViewFrg

class DianjuTabViewFrg : BaseFragment(), View.OnClickListener {

    /**
     * Main-looper handler made in onCreateView; sendTips uses it to show its dialog from the
     * worker thread that runs saveDianju.
     */
    private var mHadnler: Handler? = null
    private var setFocusFn = ""
    private var deleteFocus = ""
    /**
     * Set in onViewCreated by casting the host activity, so hosting this fragment in any other
     * activity throws ClassCastException.
     */
    lateinit var parentActivity: DianjuTabViewActivity
    lateinit var tablayout: TabLayout
    lateinit var viewpager: CustomScrollViewPager
    /**
     * True when at least one tab entry allows editing; it alone decides whether the save and send
     * buttons are added.
     */
    var canEdit = false
    /**
     * Set after a failed upload or MD5 mismatch; while true, isModifyDianjuFrg also picks pages
     * whose checkFile() is true, so the next save retries them even if unedited.
     */
    var hasUploadFialed = false
    var isSendClick = false
    var isfinishClick = false
    var types = arrayListOf<String>()
    /**
     * Core size 0, no upper bound and a SynchronousQueue: every task gets its own thread, so the
     * blocking latch waits in saveDianju never hold up a later task.
     */
    var threadPoolExecutor: ExecutorService? = null
    /**
     * Only sign, form and attachment entries add a fragment, while every entry adds a title and a
     * tab, so positions line up only when every entry has one of those types.
     */
    var fragments = arrayListOf<Fragment>()
    var titles = arrayListOf<String>()
    /**
     * Maps fileId to local MD5; filled from page callbacks that may run on other threads, hence
     * the concurrent map.
     */
    val md5Map = ConcurrentHashMap<String, String>()
    var md5CountDownLatch : CountDownLatch? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mHadnler = Handler(Looper.getMainLooper())
        threadPoolExecutor = ThreadPoolExecutor(0, Int.MAX_VALUE, 60, TimeUnit.SECONDS, SynchronousQueue())
        return inflater.inflate(R.layout.frg_dianju_tab, null)
    }

    private fun initParams() {

    }

    /**
     * parentActivity must be set before initTab and initButtonState read mJsonArray and
     * mainButtons, and initTab must run first because it computes canEdit.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentActivity = activity as DianjuTabViewActivity
        initParams()
        initView(view)
        initTab()
        initButtonState()
    }

    /**
     * Clears button_ll before rebuilding, because updateState calls this again. Action buttons go
     * in at index 0, so they show in reverse order, while save and send append at -1: mainButtons
     * [setFocus, agreeRecycle] with canEdit gives agreeRecycle, setFocus, save, send. Actions not
     * listed get no button.
     */
    private fun initButtonState() {
        view!!.findViewById<LinearLayoutCompat>(R.id.button_ll).removeAllViews()
        for (i in 0 until parentActivity.mainButtons.length()) {
            val jsonObject = JSONHelper.getJSONObject(parentActivity.mainButtons, i)
            val action = JSONHelper.getString(jsonObject, "action")
            when (action) {
                "deleteFocus" -> {
                    addButton(action, R.drawable.tab_a_collction).setOnClickListener {
                        parentActivity.showLoading(action, true)
                        parentActivity.sendResult(true, action)
                    }
                }
                "setFocus" -> {
                    addButton(action, R.drawable.tab_collction).setOnClickListener {
                        parentActivity.showLoading(action, true)
                        parentActivity.sendResult(true, action)
                    }
                }
                "agreeRecycle"->{
                    addButton(action,R.drawable.agree_recycle).setOnClickListener {
                        parentActivity.showLoading(action, true)
                        parentActivity.sendResult(true, action,"同意回收")
                    }
                }
                "refuseRecycle"->{
                    addButton(action,R.drawable.refuse_recycle).setOnClickListener {
                        parentActivity.showLoading(action, true)
                        parentActivity.sendResult(true, action,"拒绝回收")
                    }
                }
            }
        }
        if (canEdit) {
            // Clears both flags, so after a successful upload neither close branch in uploadFile
            // runs and the activity stays open.
            addButton("save", R.drawable.texticon_save, -1).setOnClickListener {
                isSendClick = false
                isfinishClick = false
                save()
            }
            addButton("send", R.drawable.texticon_send, -1).setOnClickListener {
                isSendClick = true
                isfinishClick = true
                send()
            }
        }
    }


    private fun initTab() {
        for (i in 0 until parentActivity.mJsonArray.length()) {
            val o = parentActivity.mJsonArray.get(i)
            val jsonObject = o as JSONObject
            val title = JSONHelper.getString(jsonObject, "title", "")
            val type = JSONHelper.getString(jsonObject, "type", "")
            // A missing canEdit key counts as editable, and the OR keeps canEdit true once any
            // entry allows it.
            val canEdit = JSONHelper.getBoolean(jsonObject, "canEdit", true)
            this.canEdit = this.canEdit || canEdit
            types.add(type)
            titles.add(title)
            // These tabs get replaced when setupWithViewPager rebuilds the tabs from the adapter,
            // which is why the loop below puts the custom views back.
            tablayout.addTab(getTab(tablayout, title, i))
            if ("sign" == type) {
                val frg = DianjuViewFrg()
                val bundle = Bundle()
                bundle.putString("DATA", jsonObject.toString())
                bundle.putInt("position", i)
                bundle.putBoolean("islazy", true)
                frg.arguments = bundle
                fragments.add(frg)
            } else if ("form" == type||"attachment" == type) {
                val fragment = X5WebFragment()
                val url = JSONHelper.getString(jsonObject, "fileUrl")

                val bundle = Bundle()
                bundle.putString("URL", url)
                fragment.arguments = bundle
                fragments.add(fragment)
            }
        }
        // Swiping is off, so pages change only by tapping tabs.
        viewpager.setScrollable(false)
        viewpager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }
        }
        // Keeps every page alive (3 pages give a limit of 2), so the DianjuViewFrg objects that
        // later methods loop over stay attached with their state.
        viewpager.offscreenPageLimit = fragments.size - 1
        tablayout.setupWithViewPager(viewpager)
        for (i in 0 until tablayout.tabCount) {
            tablayout.getTabAt(i)?.customView = getTab(tablayout, titles[i], i).customView
        }
    }

    /**
     * Only position 0 gets the highlight colour, as it is the page shown first; other tabs keep
     * the layout's own text colour.
     */
    private fun getTab(tabLayout: TabLayout, text: String, position: Int): TabLayout.Tab {
        val tab = tabLayout.newTab()
        val tabView = LayoutInflater.from(activity).inflate(R.layout.tab_item_view, null)
        val tab_text = tabView.findViewById<TextView>(R.id.tab_text)
        tab_text.text = text
        if (position == 0) {
            tab_text.setTextColor(Color.parseColor("#33B5E5"))
        }
        tab.customView = tabView
        return tab
    }

    private fun initView(view: View) {
        view.findViewById<View>(R.id.tab_back).setOnClickListener(this)
        view.findViewById<View>(R.id.back_txt).setOnClickListener(this)
        tablayout = view.findViewById<TabLayout>(R.id.tablayout)
        viewpager = view.findViewById<CustomScrollViewPager>(R.id.viewpager)
        tablayout.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        tablayout.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tab_back || v.id == R.id.back_txt) {
            back()
        }
    }

    /**
     * With exit reminding on and a page modified, the dialog is shown first only if
     * DIANJU_SEND_SHOW_MESSAGE is set; every other path saves at once. With nothing modified,
     * saveDianju then reaches sendTips because isSendClick is true.
     */
    fun send() {
        if (Feature.DIANJU_EXIT_REMINDING && isModifyDianju()){ //开启编辑提醒
            if(Feature.DIANJU_SEND_SHOW_MESSAGE){ //如果提示，则提示
                dianjuExitModifyRemding()
            }else{
                threadPoolExecutor?.execute {
                    saveDianju()
                }
            }
        }else{
            threadPoolExecutor?.execute {
                saveDianju()
            }
        }
    }

    fun save() {
        threadPoolExecutor?.execute {
            saveDianju()
        }
    }

    /**
     * Setting isfinishClick means a save started from the reminder dialog closes the activity with
     * "finish" once it succeeds.
     */
    fun back() {
        isfinishClick = true
        isSendClick = false
        val modifyDianju = isModifyDianju()
        if (Feature.DIANJU_EXIT_REMINDING && modifyDianju) {
            dianjuExitModifyRemding()
        } else {
            closeActivity("finish")
        }
    }

    /**
     * Cancel closes without saving, unless send opened the dialog; then only the flags reset and
     * the screen stays. Confirm keeps the flags as they are, so uploadFile decides afterwards
     * whether to close.
     */
    fun dianjuExitModifyRemding() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("提示")
        builder.setMessage("签批单已修改，是否需要保存？")
        builder.setNegativeButton("取消") { dialog, which ->
            if (!isSendClick) {
                closeActivity("finish")
            }
            isSendClick = false
            isfinishClick = false
        }
        builder.setPositiveButton("确定"){ dialog, which->
            dialog.dismiss()

            threadPoolExecutor?.execute {
                saveDianju()
            }
        }
        builder.show()
    }

    /**
     * Runs on a pool thread. The modified pages save one by one, then this thread blocks on
     * saveCDL; any false result stops the flow before uploading. With no modified pages, send asks
     * for confirmation and save only shows a toast.
     */
    private fun saveDianju() {
        val modifyDianjuFrg = isModifyDianjuFrg()
        if (modifyDianjuFrg.size == 0) {
            if (isSendClick) {
                sendTips()
            } else {
                SystemUtils.showToastOnUIThread(context, "文件未修改")
            }
            return
        }

        // Sized to the number of modified pages, e.g. two edited sign pages give a latch of 2 that
        // must reach zero before the wait below returns.
        parentActivity.saveCDL = CountDownLatch(modifyDianjuFrg.size)
        val dialog = WaitDialog()
        dialog.setMessage("正在保存，请稍候...")
        dialog.show(requireFragmentManager(), "save")
        val list = ArrayList<Boolean>()
        for (i in modifyDianjuFrg) {
            val fragment: Fragment = fragments[i]
            if (fragment is DianjuViewFrg) {
                list.add(fragment.saveDianju())
            }
        }
        parentActivity.saveCDL?.await()
        dialog.dismiss()

        if (!list.contains(false)) {
            uploadFile(modifyDianjuFrg)
        } else {
            SystemUtils.showToastOnUIThread(context, "文件保存失败！")
        }
    }

    /**
     * Posted to the main looper because saveDianju calls this from a worker thread.
     */
    fun sendTips(){
        mHadnler?.post {
            val builder = AlertDialog.Builder(context)
            builder.setTitle("提示")
            builder.setMessage("当前文件未修改，确认直接发送吗？")
            builder.setPositiveButton("发送"){dialog, which ->
                dialog?.dismiss()
                checkSend()
            }
            builder.setNegativeButton("取消") { dialog, which->
                dialog?.dismiss()
            }
            builder.create().show()
        }

    }

    /**
     * Sends only when every local MD5 matches the server's. The compareMd5 callback runs on the
     * TaskPoolExecutor thread, so the mismatch dialog is posted to a main-looper handler.
     */
    private fun checkSend() {
        val dialog = WaitDialog()
        dialog.show(parentActivity.supportFragmentManager,"compare")
        compareMd5 {
            dialog.dismiss()
            if (it) {  //校验成功，文件一致
                closeActivity("send")
            } else {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    val builder = AlertDialog.Builder(context)
                    builder.setTitle("提示")
                    builder.setMessage("经校验本地文件和服务端不一致，请检查后再发送！")
                    builder.setNegativeButton("确定") { dialog, which ->
                        dialog.dismiss()
                    }
                    builder.create().show()
                }
            }
        }
    }


    /**
     * Waits on uploadCDL, sized to the modified pages, and gathers each saveTask result. The
     * progress text counts every result so far but only refreshes on a success: with 3 pages it
     * starts at 0/3 and reads 2/3 after two successful uploads.
     */
    fun uploadFile(modifyDianjuFrg: List<Int>) {
        parentActivity.uploadCDL = CountDownLatch(modifyDianjuFrg.size)
        val dialog = WaitDialog()
        var list = ArrayList<Boolean>()
        dialog.setMessage("正在进行文件上传，请稍候...\n${list.size}/${modifyDianjuFrg.size}")
        dialog.show(requireFragmentManager(), "upload")

        for (i in modifyDianjuFrg) {
            val fragment: Fragment = fragments[i]
            if (fragment is DianjuViewFrg) {
                fragment.saveTask {
                    list.add(it)
                    if (it) {
                        dialog.setMessage("正在进行文件上传，请稍候...\n${list.size}/${modifyDianjuFrg.size}")
                    }
                }
            }
        }
        parentActivity.uploadCDL?.await()
        dialog.dismiss()
        // Upload success alone is not enough: the MD5 check must also pass before hasUploadFialed
        // clears and the flags choose to close with "send", close with "finish" or stay open after
        // a plain save.
        if (!list.contains(false)) {
            compareMd5 {
                if (it) {  //校验成功，文件一致
                    hasUploadFialed = false
                    SystemUtils.showToastOnUIThread(context, "保存成功")
                    if (isSendClick) {
                        closeActivity("send")
                    } else if (isfinishClick) {
                        closeActivity("finish")
                    }
                } else {
                    hasUploadFialed = true
                    SystemUtils.showToastOnUIThread(context, "文件上传失败！")
                }
            }
        } else {
            hasUploadFialed = true
            SystemUtils.showToastOnUIThread(context, "文件上传失败！")
        }

    }

    /**
     * Returns positions in fragments, counting only DianjuViewFrg pages. checkFile() is called
     * only while hasUploadFialed is true, because of the short-circuit.
     */
    fun isModifyDianjuFrg(): List<Int> {
        val list = ArrayList<Int>()
        for (i in 0..fragments.size - 1){
            val fragment = fragments[i]
            if (fragment is DianjuViewFrg && (fragment.isModifyDianju() || (hasUploadFialed && fragment.checkFile()))) {
                list.add(i)
            }
        }
        return list
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Reports the type to the activity before finishing it, then resets both flags.
     */
    fun closeActivity(type: String) {
        parentActivity.sendResult(true, type)
        requireActivity().finish()
        isSendClick = false
        isfinishClick = false

    }

    /**
     * Stops at the first modified sign page; pages of other types never count.
     */
    fun isModifyDianju(): Boolean {
        for (fragment in fragments) {
            if (fragment is DianjuViewFrg) {
               if (fragment.isModifyDianju()) {
                   return true
               }
            }
        }
        return false
    }

    /**
     * Gives every sign page the same pen width and colour.
     */
    fun syncPenSetting(penWidth: Int, penColor: Int) {
        for (fragment in fragments) {
            if (fragment is DianjuViewFrg) {
                fragment.setPen(penWidth, penColor)
            }
        }
    }

    /**
     * Reads canEdit from the mJsonArray entry at each fragment's position, without the true
     * fallback initTab uses. canEdit becomes true if any value is true, e.g. [false, true] prints
     * as "[false, true]", which contains "true"; the buttons are then rebuilt.
     */
    fun updateState() {
        val canEdits = arrayListOf<Boolean>()
        for (i in fragments.withIndex()) {
            val fragment = i.value
            var o = parentActivity.mJsonArray.get(i.index)
            var _canEdit = JSONHelper.getBoolean(o as JSONObject, "canEdit")
            if (fragment is DianjuViewFrg) {
                fragment.updateCanEdit(_canEdit)
            }
            canEdits.add(_canEdit)
        }
        canEdit = canEdits.toString().contains("true")
        initButtonState()
    }

    /**
     * The default index 0 puts the button first and -1 appends it. Width is 48dp turned into
     * pixels, height wraps the image, and the tag keeps the action name.
     */
    fun addButton(action: String, bg: Int, index: Int = 0): ImageButton {
        val padding = DensityUtils.dip2px(context, 5F)
        val button = ImageButton(context)
        button.setPadding(padding, padding, padding, padding)
        button.setBackgroundResource(R.drawable.common_titlebar_btn_selector)
        button.scaleType = ImageView.ScaleType.CENTER_INSIDE
        button.setImageResource(bg)
        button.tag = action
        val params = ViewGroup.LayoutParams(DensityUtils.dip2px(context, 48F), ViewGroup.LayoutParams.WRAP_CONTENT)
        view!!.findViewById<LinearLayoutCompat>(R.id.button_ll).addView(button, index, params)
        return button
    }
    /**
     * Runs on a TaskPoolExecutor task and calls result on that thread. Only fileIds with a
     * non-empty local MD5 are compared, and the loop stops at the first mismatch. A fileId the
     * server reply lacks reads as "", which never equals a stored non-empty MD5, so it fails the
     * check.
     */
    private fun compareMd5(result: (Boolean) -> Unit) {
        TaskPoolExecutor.getInstance().execute(object : TaskItem() {
            override fun doing() {
                var isSame = true
                var fromServerMd5 = JSONObject()
                // The count is the number of sign pages plus one for the server reply. The await
                // below gives up after 180 s, so the comparison then uses whatever has arrived.
                md5CountDownLatch = CountDownLatch(fragments.count { it is DianjuViewFrg } + 1) //页面数量+1（服务端）
                // The server reply comes back through its own task, so it counts down the latch
                // just as each page's callback does.
                getFileMd5FromServer {
                    fromServerMd5 = it
                    md5CountDownLatch?.countDown()
                }
                for (fragment in fragments) {
                    if (fragment is DianjuViewFrg) {
                        fragment.getFileMd5FromLocal { fileId, md5 ->
                            md5CountDownLatch?.countDown()
                            if (md5.length > 0) {
                                md5Map[fileId] = md5
                            }
                        }
                    }
                }
                md5CountDownLatch?.await(180L, TimeUnit.SECONDS)
                for (key in md5Map.keys) {
                    if (isSame) {
                        val md5 = JSONHelper.getString(fromServerMd5, key, "")
                        if (md5Map[key] != md5) {
                            SyLogUtil.i("DianjuTabViewActivity", "校验失败！\n本地：${md5Map[key]}\n服务端：${md5}")
                            isSame = false
                        }
                    } else {
                        break
                    }
                }
                SyLogUtil.i("DianjuTabViewActivity", "最终MD5校验结果：$isSame")
                result.invoke(isSame)
            }
        })

    }

    /**
     * Joins the non-empty file IDs with commas and drops the trailing comma, e.g. "a,b," becomes
     * "a,b". It adds "?" to mdUrl unless mdUrl already ends with one, so the request becomes
     * mdUrl?fileId=a,b. The JSON reply is passed to result from GetFileMD5TaskItem's callback.
     */
    private fun getFileMd5FromServer(result: (JSONObject) -> Unit) {
        var fileIds = ""
        for (fragment in fragments) {
            if (fragment is DianjuViewFrg) {
                val notEmptyFileID = fragment.getNotEmptyFileID()
                if (notEmptyFileID.isNotEmpty()) {
                    fileIds += "$notEmptyFileID,"
                }
            }
        }
        Log.i("asdasdada", fileIds)
        if (fileIds.isNotEmpty()) {
            fileIds = fileIds.removeRange(fileIds.length - 1, fileIds.length)
        }
        Log.i("asdasdada", fileIds)
        var md5 = parentActivity.mdUrl
        if (!parentActivity.mdUrl.endsWith("?")){
            md5 = "$md5?"
        }
        val md5Url = "${md5}fileId=$fileIds"

        TaskPoolExecutor.getInstance().execute(GetFileMD5TaskItem(requireContext(), md5Url) {
            result.invoke(it)
        })
    }

}
