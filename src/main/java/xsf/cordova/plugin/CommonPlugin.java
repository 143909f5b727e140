/*
 * Dispatches calls from the Cordova web view to native features by action name. These cover a
 * fingerprint lock flag, documents opened through DianjuPluginHelper, VPN screens, the app badge,
 * network-state polling, file info and deletion, and screenshot control; SafeLoginUtil receives
 * every unmatched action. Actions that start an activity for a result store their CallbackContext
 * in a shared field, and onActivityResult later answers through that field by request code (365
 * settings, 321 document edit, 214 VPN password). The lifecycle hooks forward to NetAccessUtils
 * and SafeLoginUtil, so the polling timer follows pause, resume and destroy.
 */
package xsf.cordova.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ue.asf.util.FileHelper;
import com.ue.asf.util.StringHelper;
import com.ue.box.EventBusModel;
import com.ue.box.activity.VPNLoginActivity;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.connection.common.VPNUtil;
import com.ue.box.connection.garsadex.VPNSettingActivity;
import com.ue.box.connection.ui.VPNChangePasswordActivity;
import com.ue.box.util.AppUtils;
import com.ue.box.util.FingerHelper;
import com.ue.box.util.HMSBadgeUtil;
import com.ue.box.util.LocalSharedPreference;
import com.ue.box.util.NetAccessUtils;
import com.ue.box.util.StepManager;
import com.ue.box.util.SystemUtils;
import com.ue.box.utils.JSONHelper;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.dianju.DianjuViewActivity;
import com.ue.oa.http.HttpClientEx;
import com.ue.oa.util.FileHelperEx;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.DianjuPluginHelper;
import xsf.util.DoubleClickHelper;
import xsf.util.DownloadPluginHelper;
import xsf.util.MainHelper;
import xsf.util.PluginResultUtil;
import xsf.util.SafeLoginUtil;
import xsf.util.TransferDownload;
import xsf.util.ZipPluginUtil;

public class CommonPlugin extends CordovaPlugin {

    /**
     * Callback answered later by onActivityResult or the settings dialog. It is set by
     * setFingerprint, dianJuSdk, dianJuTabSdk and changeVPNPassword, so whichever of these ran
     * last receives the next result.
     */
    private CallbackContext callbackContext;
    /**
     * Matched in onActivityResult: a RESULT_OK from the password screen clears the current URL and
     * posts a reload event.
     */
    public static final int VPN_CHANGE_REQUEST_CODE = 214;  // 更新VPN
    /**
     * Request code for DianjuViewActivity started by download; results with this code and
     * RESULT_OK are handed to DianjuPluginHelper.onActivityResult.
     */
    public static final int DIANJU_SEND_REQUEST_CODE = 321;
    /**
     * Created only by setFingerprint on API 23 and above and stays null otherwise, which
     * onActivityResult checks before querying it.
     */
    private FingerHelper mFingerHelper;
    private LocalSharedPreference mLocalSharedPreference;
    /**
     * Refreshed from the Cordova activity at the start of every execute call and null before the
     * first one. It is used by goVPNSettingActivity, unZipFile and the VPN password result.
     */
    private Activity mActivity;

    /**
     * One shared dialog, created in initialize, shown by download and dismissed by mHandler on
     * message 0.
     */
    public  ProgressDialog progressDialog;

    /**
     * Builds the dialog only when absent, so repeated calls reuse one instance; touching outside
     * it does not close it.
     */
    private void initProgress(){
        if(progressDialog == null){
            progressDialog = new ProgressDialog(cordova.getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("请稍后...");
        }
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Cordova calls initialize before any execute, so progressDialog already exists whenever
        // download shows it.
        initProgress();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Also lets DroidGapActivity reach this instance through its static field, set on the next
        // line.
        mActivity = this.cordova.getActivity();
        // 给DroidGapActivity设置全局静态变量以便于动作回调
        DroidGapActivity.mCordovaPlugin = this;
        // 设置指纹插件
        if ("setFingerprint".equals(action)) {
            // Each fingerprint action builds a fresh LocalSharedPreference from the web view
            // context. The HAS_FINGER_LOCK key is shared by setFingerprint, cancerFingerprint,
            // getStatus and the 365 activity result.
            mLocalSharedPreference = new LocalSharedPreference(webView.getContext());
            // Saved before the device checks because startSetting's cancel button and the 365
            // result both report through this field.
            this.callbackContext = callbackContext;
            if (android.os.Build.VERSION.SDK_INT >= 23) {  // Android 6.0 以上版本支持指纹验证功能
                mFingerHelper = new FingerHelper(webView.getContext());
                // 判断是否支持指纹解锁
                if (mFingerHelper.hasSupportFingerprints()) {
                    boolean hasEnrolledFinger = mFingerHelper.hasEnrolledFinger();  // 是否录入指纹
                    boolean isKeyguardSecure = mFingerHelper.isKeyguardSecure();  // 是否设置锁屏界面
                    // The flag is stored only when a fingerprint is enrolled and a secure lock
                    // screen exists; otherwise the answer is deferred to the settings dialog.
                    if (hasEnrolledFinger && isKeyguardSecure) {
                        // The stored result is not passed on here: success() carries no payload,
                        // whereas the 365 result returns it as text.
                        boolean setDataSuccess = mLocalSharedPreference.setData(
                                "HAS_FINGER_LOCK", true);  // 设置解锁状态
                        callbackContext.success();
                    } else {
                        // No callback is sent at this point; the answer comes from the dialog's
                        // cancel button or from onActivityResult with code 365.
                        startSetting();
                    }
                } else {
                    callbackContext.error("暂不支持指纹");
                }
            } else {
                callbackContext.error("暂不支持指纹");
            }
        } else if ("cancerFingerprint".equals(action)) {  // 关闭指纹插件
            mLocalSharedPreference = new LocalSharedPreference(webView.getContext());
            // setData returns a boolean, and appending "" sends it as the text "true" or "false".
            callbackContext.success(mLocalSharedPreference.setData("HAS_FINGER_LOCK", false) + "");
        } else if ("getStatus".equals(action)) {  // 得到指纹解锁状态
            mLocalSharedPreference = new LocalSharedPreference(webView.getContext());
            // Sends the stored flag as text, with false passed as the second argument of getData.
            callbackContext.success(mLocalSharedPreference.getData("HAS_FINGER_LOCK", false) + "");
        } else if (action.equals("dianJuSdk")) {    // 点聚插件
            //判断防抖
            if(DoubleClickHelper.INSTANCE.isDeBounceTrack(action)){
                //当前点聚操作被防抖，返回false
                return false;
            }
            // Here args[0] must be a JSON string, which is parsed into an object; a non-string
            // element throws ClassCastException, and malformed text throws JSONException out of
            // execute.
            String jsonString = (String)args.get(0);
            JSONObject JO = new JSONObject(jsonString);
            this.callbackContext = callbackContext;
            // The helper gets the callback directly; the field copy lets onActivityResult answer
            // for request code 321.
            DianjuPluginHelper.openDianju(cordova.getActivity(), JO, callbackContext);
        } else if (action.equals("dianJuTabSdk")) {   // 点聚插件（Tab）
            //判断防抖
            if(DoubleClickHelper.INSTANCE.isDeBounceTrack(action)){
                //当前点聚操作被防抖，返回false
                return false;
            }
            String jsonString = (String) args.get(0);
            JSONObject JO = new JSONObject(jsonString);
            this.callbackContext = callbackContext;
            // The tab variant also receives the CordovaInterface and the web view instead of just
            // the activity.
            DianjuPluginHelper.openDianjuTab(this.cordova, JO, callbackContext, webView);
        } else if (action.equals("openAppByScheme")) {   // 通过scheme打开应用
            JSONObject JO = JSONHelper.getJSONObject(args, 0);
            MainHelper.openApp(cordova.getActivity(), JO);
        } else if (action.equals("checkPackage")) {     // 判断是否某个包
            // The helper's return value is sent back in its string form.
            callbackContext.success(MainHelper.checkPackage(args.getString(0), this.cordova.getActivity()) + "");
        } else if (action.equals("setAppBadge")) {     // 设置应用角标
            JSONObject JO = JSONHelper.getJSONObject(args, 0);
            // A missing count becomes 0 before it is passed to the badge helper.
            int count = JSONHelper.getInt(JO, "count", 0);
            HMSBadgeUtil.addBadge(this.cordova.getActivity(), count);
            callbackContext.success("true");
        } else if (action.equals("SystemTools")) {
            // args[0] must itself be a JSON array; AppUtils receives the callback and answers it.
            JSONArray jsonArgs = args.getJSONArray(0);
            AppUtils.getData(this.cordova.getActivity(), jsonArgs, callbackContext);
        } else if (action.equals("VPNSetting")) {
            VPNUtil.startVPNSetting(this.cordova.getActivity(), false);
        } else if (action.equals("changeVPNPassword")) {
            JSONObject JO = JSONHelper.getJSONObject(args, 0);
            // A missing restart flag defaults to true and travels to the password screen as the
            // "restart" extra.
            boolean restart = JSONHelper.getBoolean(JO, "restart", true);
            this.callbackContext = callbackContext;
            Intent intent = new Intent(this.cordova.getActivity(), VPNChangePasswordActivity.class);
            intent.putExtra("restart", restart);
            // The outcome is matched in onActivityResult by VPN_CHANGE_REQUEST_CODE, which answers
            // the callback saved above.
            this.cordova.getActivity().startActivityForResult(intent, VPN_CHANGE_REQUEST_CODE);
        } else if (action.equals("getStepCount")) {
            callbackContext.success(StepManager.getStepCount());
        } else if (action.equals("openVPNLoginPage")) {
            JSONObject JO = JSONHelper.getJSONObject(args, 0);
            String toast = JSONHelper.getString(JO, "toast_message");
            String username = JSONHelper.getString(JO, "current_username");
            Intent intent = new Intent(this.cordova.getActivity(), VPNLoginActivity.class);
            intent.putExtra("TOAST_MESSAGE", toast);
            intent.putExtra("CURRENT_USERNAME", username);
            // Request code 110 has no branch in onActivityResult, so its result falls through to
            // SafeLoginUtil; success is sent right after launch, not after login.
            this.cordova.getActivity().startActivityForResult(intent, 110);
            callbackContext.success();
        } else if ("reload".equals(action)) {
            EventBus.getDefault().post(new EventBusModel("reload"));
        } else if ("getNetState".equals(action)) {
            // The first OK result carries the text "getNetState". keepCallback leaves the callback
            // open so NetAccessUtils can send further results through it.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "getNetState");
            pluginResult.setKeepCallback(true);   // 设置为true，表示这个回调可以被其他函数使用。
            callbackContext.sendPluginResult(pluginResult);   // 异步调用JS函数
            // The timer started here is paused and resumed by onPause and onResume and stopped in
            // onDestroy.
            NetAccessUtils.startTimer(callbackContext);
        } else if ("closeActivity".equals(action)) {
            JSONObject JO = JSONHelper.getJSONObject(args, 0);
            // Posts the argument object's JSON text as a plain String event, not as an
            // EventBusModel.
            EventBus.getDefault().post(JO.toString());
        } else if ("goVPNSettingActivity".equals(action)) {   // vpn设置页面
            if(mActivity != null){
                Intent intent=new Intent(mActivity,VPNSettingActivity.class);
                mActivity.startActivity(intent);
                callbackContext.success();
                // Success is sent before the activity finishes, so the page gets its answer while
                // the activity is still alive.
                mActivity.finish();
            }
        } else if ("unZipFile".equals(action)) {
            JSONObject JO = JSONHelper.getJSONObject(args, 0);
            // Unzipping is started on the UI thread, and the helper answers the callback itself.
            mActivity.runOnUiThread(() -> ZipPluginUtil.unZipFile(cordova, JO, callbackContext));
        } else if ("downloadFile".equals(action)) {
            // Unlike deleteFile and dianJuSdk, this action expects args[0] to already be a
            // JSONObject.
            JSONObject JO = (JSONObject)args.get(0);
            cordova.getActivity().runOnUiThread(() ->
                    DownloadPluginHelper.downloadFile(cordova.getActivity(), JO, callbackContext));
        } else if ("getFileInfo".equals(action)) {
            JSONObject JO = (JSONObject)args.get(0);
            String filePath = JSONHelper.getString(JO, "filePath");
            boolean isGetMd5 = JSONHelper.getBoolean(JO, "getMD5");
            File file = new File(filePath);
            if(file.exists()){
                // Both outcomes use success(), so the page must read the flag inside the JSON.
                // fileLength is in bytes, and md5 is added only when getMD5 is true.
                JSONObject resultJson = PluginResultUtil.INSTANCE.getResultJson(true, "获取成功！");
                JSONHelper.put(resultJson, "fileLength", file.length());
                if(isGetMd5){
                    JSONHelper.put(resultJson, "md5", FileHelper.getFileMD5(filePath));
                }
                callbackContext.success(resultJson.toString());
            } else{
                callbackContext.success(PluginResultUtil.INSTANCE.getResultJson(false, "文件不存在！").toString());
            }
        } else if ("deleteFile".equals(action)) {
            String jsonStr = args.getString(0);
            JSONObject JO = new JSONObject(jsonStr);
            String filePath = JSONHelper.getString(JO, "filePath");
            // res stays false when filePath is null or empty, so that case reports a failed
            // deletion rather than a missing file.
            boolean res = false;
            if (StringHelper.isNotNullAndEmpty(filePath)) {
                File file = new File(filePath);
                if(file.exists()){
                    res = FileHelperEx.deleteFileDirectory(filePath);  // 文件或文件夹，都可以删除
                }else {
                    callbackContext.success(PluginResultUtil.INSTANCE.getResultJson(false, "文件不存在！").toString());
                    // Returning early keeps the success/failure reply below from being sent a
                    // second time.
                    return true;
                }
            }
            if(res){
                callbackContext.success(PluginResultUtil.INSTANCE.getResultJson(true, "删除成功！").toString());
            }else {
                callbackContext.success(PluginResultUtil.INSTANCE.getResultJson(false, "删除失败！").toString());
            }
        } else if ("enableScreenShot".equals(action)) {
            String jsonStr = args.getString(0);
            JSONObject JO = new JSONObject(jsonStr);
            boolean enable = JSONHelper.getBoolean(JO, "enable", true);  // 默认可截屏
            AppUtils.setScreenShot(cordova.getActivity(), enable);
        } else {
            // Every unmatched action reaches SafeLoginUtil and execute then returns true, so this
            // plugin never reports an action as unknown.
            SafeLoginUtil.execute(cordova.getActivity(), action, args, callbackContext);
        }
        return true;
    }

    /**
     * Bound to the main looper so the pool thread can have the dialog dismissed on the UI thread
     * by sending message 0.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * 下载文件并打开
     * @param url
     * @param title
     * @param canEdit  是否可以编辑
     * @param uploadUrl 上传地址
     * @param callbackContext
     */
    private void download(String url, String title, boolean canEdit, String uploadUrl, CallbackContext callbackContext) {
        // Without the write permission, this requests it with code 10023 and returns without
        // downloading or answering; nothing here resumes the download, so the caller must call
        // again.
        if (android.os.Build.VERSION.SDK_INT >= 23){  // Android 6.0以上动态申请权限
            if(cordova.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                cordova.getActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},10023);
                return;
            }
        }
        // Shown on the caller's thread before the work moves to the Cordova thread pool.
        progressDialog.show();
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // 下载
                final HttpClientEx client = new HttpClientEx();
                // The target path is the temp directory plus "file/" plus the title; a title
                // "a.pdf" gives tempDir + "file/a.pdf", so title must be a bare file name.
                final String filePath = ASFApplicationN.getTempDir() + "file/" + title;
                long end = System.currentTimeMillis();
                try {
                    // Runs on the pool thread and the returned boolean chooses the branch below.
                    boolean result = TransferDownload.download(cordova, url, filePath, webView, new TransferDownload.DownloadResultCallback() {
                        @Override
                        public void result(boolean success, String filePath, long percent) {
                            Log.i("adasdasda",percent+"");

                        }
                    });
                    if (result == true) {
                        Log.i("adadsasdads", (int)((end - start) / 1000) + "");
                        // 00 is the int 0, which matches the dismiss case in mHandler.
                        mHandler.sendEmptyMessage(00);
                        // 打开文件
                        Intent intent = new Intent(webView.getContext(), DianjuViewActivity.class);
                        intent.putExtra("canEdit", canEdit);
                        intent.putExtra("TITLE", title);
                        intent.putExtra("PATH", filePath);
                        intent.putExtra("UPLOADURL", uploadUrl);
                        // Code 321 routes the viewer's result through onActivityResult to
                        // DianjuPluginHelper.
                        cordova.getActivity().startActivityForResult(intent, DIANJU_SEND_REQUEST_CODE);

                        JSONObject json = new JSONObject();
                        JSONHelper.put(json, "message", "dianjuOpenSuccess");
                        JSONHelper.put(json, "result", true);
                        JSONHelper.put(json, "type", "open");

                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, json.toString());
                        // Kept open so the later edit result from onActivityResult can reach the
                        // same JavaScript callback.
                        pluginResult.setKeepCallback(true);
                        callbackContext.sendPluginResult(pluginResult);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        JSONHelper.put(jsonObject, "message", "dianjuOpenError");
                        JSONHelper.put(jsonObject, "result", false);
                        JSONHelper.put(jsonObject, "type", "open");
                        // On failure the error carries the same three fields with result false,
                        // and a toast is shown from the UI thread.
                        callbackContext.error(jsonObject.toString());
                        SystemUtils.showToastOnUIThread(cordova.getActivity(), "文件下载失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 启动设置
     */
    private void startSetting() {
        AlertDialog.Builder builder=new AlertDialog.Builder(webView.getContext());
        builder.setTitle("请开启指纹解锁");
        builder.setNegativeButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳转至系统设置界面
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                // Settings open with code 365 only when the web view's context is a
                // DroidGapActivity.
                if (webView.getContext() instanceof DroidGapActivity) {
                    ((DroidGapActivity) webView.getContext()).startActivityForResult(intent, 365);
                }
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel answers the saved callback with an error, ending the pending
                // setFingerprint call.
                callbackContext.error("设置失败");
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Re-checks enrollment and lock-screen state after returning from settings, since the user
        // may have changed neither.
        if (requestCode == 365) {  // 365是 去设置 这个dialog的回调
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                boolean hasEnrolledFinger = false;
                boolean isKeyguardSecure = false;
                // When setFingerprint never built a helper, both checks stay false and the branch
                // reports failure.
                if (mFingerHelper != null) {
                    hasEnrolledFinger = mFingerHelper.hasEnrolledFinger();  // 是否录入指纹
                    isKeyguardSecure = mFingerHelper.isKeyguardSecure();  // 是否设置锁屏界面
                }
                if (hasEnrolledFinger && isKeyguardSecure) {
                    // Unlike the immediate path in setFingerprint, this answer returns the setData
                    // result as text.
                    boolean setDataSuccess = mLocalSharedPreference.setData("HAS_FINGER_LOCK", true);
                    callbackContext.success(setDataSuccess + "");
                    SystemUtils.showToastOnUIThread(webView.getContext(), "设置成功");
                } else {
                    SystemUtils.showToastOnUIThread(webView.getContext(), "设置失败");
                    callbackContext.error("设置失败");
                }
            }
        } else if (requestCode == DIANJU_SEND_REQUEST_CODE && resultCode == Activity.RESULT_OK) {  //321是 点聚编辑后的回调
            // Only RESULT_OK edits reach the helper; cancelled ones fall to the final else branch.
            DianjuPluginHelper.onActivityResult(intent, callbackContext);
        } else if (requestCode == VPN_CHANGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The URL is cleared before the reload event is posted, both on the UI thread.
                    DroidGapActivity.currentUrl = "";
                    EventBus.getDefault().post(new EventBusModel("reload"));
                }
            });
            // Sent immediately, possibly before the posted runnable has run.
            callbackContext.success();
        } else {
            // All other codes go here, including 110 and non-OK results for 321 and 214.
            SafeLoginUtil.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer that getNetState started before the plugin is torn down.
        NetAccessUtils.stopTimer();
        SafeLoginUtil.onDestory();
        super.onDestroy();
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        NetAccessUtils.onResume();
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        NetAccessUtils.onPause();
    }
}
