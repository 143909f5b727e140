/*
 * Downloads documents into a temp folder, opens them in viewer or editor activities, and uploads
 * edited files back to a server, all as a Cordova plugin. execute dispatches each JavaScript
 * action, and most of the work then runs on a 10-thread pool or a plain thread. Progress is
 * reported by posting numbered messages to MyHandler, which drives two dialogs on the main thread.
 * Per-call settings such as saveUrl, openMode, keepCallback and callbackResult live in fields, so
 * a later save broadcast or upload reads whatever the last downAndOpen, PDFHandWrite or
 * opinionDownload left there. The receiver registered in pluginInitialize links the two halves:
 * when a saved file matches openedPath, wpsUpload starts an upload.
 */
package xsf.cordova.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ue.asf.task.Result;
import com.ue.asf.task.TaskItem;
import com.ue.asf.task.TaskPoolExecutor;
import com.ue.asf.util.ID;
import com.ue.asf.util.Log;
import com.ue.asf.util.StringHelper;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.config.Project;
import com.ue.box.module.suwell.SuwellViewActivity;
import com.ue.box.pdf.PDfViewerActivity;
import com.ue.box.task.DeleteHandWriteTask;
import com.ue.box.task.HandWriteUploadTask;
import com.ue.box.util.SystemUtils;
import com.ue.box.utils.JSONHelper;
import com.ue.box.wps.SettingPreference;
import com.ue.box.wps.WPSUtil;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.config.Feature;
import com.ue.oa.http.EzwebClient;
import com.ue.oa.http.HttpClientEx;
import com.ue.oa.user.dao.FilesDAOImpl;
import com.ue.oa.util.LogUtil;
import com.ue.oa.view.ProgressLoadingDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.wps.Util;

/**
 * pluginInitialize must run before execute, because it sets mContext, myHandler, the pool and the
 * dialogs that every action uses.
 */
public class WPSPlugin extends CordovaPlugin {

    /**
     * Static, so it is shared by every plugin instance. PDFHandWrite clears it before starting. It
     * becomes true again through handler message 10 two seconds after the viewer starts, in
     * onResume, or on any early failure.
     */
    private static boolean canClick = true;
    // 回调对象
    private CallbackContext callbackContext;
    /**
     * Created in pluginInitialize. Worker threads send every dialog change through it, so the
     * dialogs are only touched on the main looper.
     */
    private MyHandler myHandler;
    /**
     * Filled by downloadTask with the image, thumbnail and data paths of one handwriting session.
     * upload appends them when its type is handWriteSave.
     */
    private List<String> handWriteSaveFiles = new ArrayList();
    /**
     * Holds the latest upload task so that shutdown() can stop it.
     */
    private HandWriteUploadTask mHandWriteUploadTask;
    /**
     * Only created when Feature.FEATURE_BREAKPOINT_CONTINUATION is on; otherwise it is null when
     * passed to HttpClientEx.downFile.
     */
    private FilesDAOImpl mFilesDAO;

    /**
     * Indeterminate spinner: message 1 shows it and message 0 dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * Set by downloadAndOpen. MyHandler case 2 prefers it over the Cordova activity when it has to
     * build sInfoDialog.
     */
    Context currentContext;
    /**
     * Ten worker threads shared by all actions; onDestroy shuts it down.
     */
    private ExecutorService mFixedThreadPool;
    private Activity mContext;
    /**
     * Reset at each downloadAndOpen, then reused by downloadFailed and upload. Keys written by a
     * later step overwrite those of an earlier step in the same object.
     */
    private JSONObject callbackResult = new JSONObject();

    /**
     * Maps message codes to dialog actions: 1 shows the spinner, 0 hides it, 2 shows sInfoDialog
     * and sets its progress from obj, 3 dismisses and drops sInfoDialog, and 10 re-enables
     * canClick. It holds the plugin only weakly, so a message queued after the plugin has been
     * collected is ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<WPSPlugin> reference;

        public MyHandler(WPSPlugin wpsPlugin) {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever worker
            // thread sent the message.
            super(Looper.getMainLooper());
            reference = new WeakReference<>(wpsPlugin);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("asdasdaadda", Thread.currentThread().getName() + "---" + msg.obj);
            WPSPlugin wpsPlugin = reference.get();
            // Messages are dropped once the plugin is gone or has no activity.
            if (wpsPlugin != null && wpsPlugin.cordova.getActivity() != null) {
                switch (msg.what) {
                    case 1:
                        wpsPlugin.cordova.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (wpsPlugin.progressDialog != null)
                                    wpsPlugin.progressDialog.show();
                            }
                        });
                        break;
                    case 0:
                        if (wpsPlugin.progressDialog != null && wpsPlugin.progressDialog.isShowing()) {
                            wpsPlugin.progressDialog.dismiss();
                        }
                        break;
                    case 2:
                        // Built lazily, from currentContext when downloadAndOpen set one,
                        // otherwise from the Cordova activity.
                        if (wpsPlugin.sInfoDialog == null) {
                            if (wpsPlugin.currentContext != null)
                                wpsPlugin.sInfoDialog = new ProgressLoadingDialog(wpsPlugin.currentContext);
                            else
                                wpsPlugin.sInfoDialog = new ProgressLoadingDialog(wpsPlugin.cordova.getActivity());
                        }
                        if (!wpsPlugin.sInfoDialog.isShowing()) {
                            wpsPlugin.sInfoDialog.show();
                        }
                        if (msg.obj != null) {
                            // obj is the boxed int percentage placed there by a download progress
                            // listener. A code-2 message without obj only shows the dialog.
                            wpsPlugin.sInfoDialog.setProgress((int) msg.obj);
                        }
                        break;
                    case 3://关闭，销毁
                        if (wpsPlugin.sInfoDialog != null && wpsPlugin.sInfoDialog.isShowing()) {
                            wpsPlugin.sInfoDialog.dismiss();
                            // Nulling it makes the next code-2 message build a fresh dialog,
                            // possibly for a different context.
                            wpsPlugin.sInfoDialog = null;
                        }
                        break;
                    case 10:
                        // PDFHandWrite sends this code with a 2000 ms delay after starting the
                        // viewer.
                        canClick = true;
                        break;
                }
            }
        }
    }

    final String NAME = "demo_name";
    final String LIC = "demo_lic";
    /**
     * Set from the deleteFile key in downloadAndOpen, default true. The open call uses a local
     * copy read from the same key.
     */
    private boolean deleteFile;
    private ProgressLoadingDialog sInfoDialog;
    /**
     * Last path passed to upload.
     */
    private String currentPath = "";
    /**
     * Type of the last upload call. null, handWriteSave and handWriteDelete choose what upload
     * does.
     */
    private String mType;

    /**
     * Set by PDFHandWrite. It is passed both to the document activity and to every
     * HandWriteUploadTask.
     */
    private String mSendUrl;
    /**
     * Set by opinionDownloadPhoto and read by downloadTask.doing.
     */
    private String mDownUrl;
    /**
     * Registers the receiver only once per instance. It listens for the after-save broadcast and
     * uploads only when the broadcast's CurrentPath is the file this plugin last opened.
     */
    @Override
    public void pluginInitialize() {
        super.pluginInitialize();
        mContext = cordova.getActivity();
        myHandler = new MyHandler(this);
        mFixedThreadPool = Executors.newFixedThreadPool(10);
        initProgress(mContext);
        if (Feature.FEATURE_BREAKPOINT_CONTINUATION) {
            mFilesDAO = new FilesDAOImpl(cordova.getActivity());
        }
        if (broadcastReceiver == null) {
            final IntentFilter filter = new IntentFilter("cn.wps.moffice.broadcast.AfterSaved");
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String CurrentPath = intent.getStringExtra("CurrentPath");
                    if (isOpenedFile(CurrentPath)) {
                        wpsUpload(CurrentPath);
                    }
                }
            };
            // From API 33 the overload with an export flag is used. RECEIVER_EXPORTED lets a
            // broadcast sent by another app reach this receiver.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                cordova.getActivity().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                cordova.getActivity().registerReceiver(broadcastReceiver, filter);
            }
        }
    }

    /**
     * Stores the callback for send() and publishes this instance on DroidGapActivity before
     * dispatching. It returns true for every action, unknown ones included, except downAndOpen:
     * that returns downloadAndOpen's result, or false when throttled.
     */
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        DroidGapActivity.mCordovaPlugin = this;
        if (action.equals("open")) {
            String url = args.getString(0);
            String name = args.getString(1);
            downLoad(mContext, url, name, callbackContext);
        } else if ("downAndOpen".equals(action)) {
            long currentTimeMillis = System.currentTimeMillis();
            // lastTime is shared with PDFHandWrite. A downAndOpen within 2000 ms of the previous
            // accepted downAndOpen or PDFHandWrite is refused. For example, with calls at t=0 and
            // t=1500 ms only the first runs, and a third at 2100 ms passes.
            if (currentTimeMillis - lastTime > 2000L) {
                lastTime = currentTimeMillis;
                return downloadAndOpen(cordova.getActivity(), args, callbackContext);
            } else {
                SystemUtils.showToastOnUIThread(mContext, "请勿连续调用插件");
                return false;
            }
        } else if ("upload".equals(action)) {
            JSONObject jsonObject = new JSONObject(args.getString(0));
            // saveUrl goes into the field because upload reads it from there. Type null uploads
            // only this file.
            saveUrl = JSONHelper.getString(jsonObject, "saveUrl", "");
            upload(JSONHelper.getString(jsonObject, "filePath", ""), callbackContext, null);
        } else if ("openFile".equals(action)) {
            openFile(args, callbackContext);
        } else if ("PDFHandWrite".equals(action)) {
            // Two gates apply. canClick blocks while an earlier request is in flight, and the 1000
            // ms window rejects quick repeats. A repeat rejected by the window sets canClick back
            // to true.
            if (canClick) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastTime > 1000L) {//防连续点击
                    canClick = false;
                    lastTime = currentTimeMillis;
                    PDFHandWrite(args, callbackContext);
                } else {
                    canClick = true;
                    SystemUtils.showToastOnUIThread(mContext, "请勿连续点击");
                }
            } else {
                SystemUtils.showToastOnUIThread(mContext, "请勿连续点击");
            }
        } else if ("opinionDownload".equals(action)) {
            opinionDownloadPhoto(args, callbackContext);
        } else if ("PDFViewer".equals(action)) {
            openPdfViewer(args);
        }
        return true;
    }

    /**
     * Downloads the file into the temp file folder unless a file with that name is already there,
     * then opens PDfViewerActivity. The success call inside uses the callbackContext field, that
     * is, the callback of the most recent execute, because this method receives none.
     */
    private void openPdfViewer(CordovaArgs args) {
        try {
            JSONObject jsonObject = new JSONObject(args.getString(0));
            String downUrl = JSONHelper.getString(jsonObject, "downUrl", "");
            String fileName = JSONHelper.getString(jsonObject, "fileName", "");
            mFixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String filePath = getWorkPath_File() + fileName;
                    File file = new File(filePath);
                    boolean downSuccess = file.exists() ? true : HttpClientEx.downFile(mFilesDAO, downUrl, filePath, new HttpClientEx.DownloadProgressListener() {
                        @Override
                        public void progress(int i, String tip) {
                            // A negative value shows the spinner. A percentage hides the spinner
                            // and shows it on the progress dialog instead.
                            if (i >= 0) {
                                myHandler.sendEmptyMessage(0);
                                Message message = Message.obtain();
                                message.what = 2;
                                message.obj = i;
                                myHandler.sendMessage(message);
                            } else {
                                myHandler.sendEmptyMessage(1);
                            }
                        }
                    });
                    // Both dialogs are closed before branching, so they disappear on success and
                    // on failure alike.
                    myHandler.sendEmptyMessage(0);
                    myHandler.sendEmptyMessage(3);
                    if (downSuccess) {
                        callbackContext.success();
                        Intent intent = new Intent(mContext, PDfViewerActivity.class);
                        intent.putExtra("filePath", filePath);
                        intent.putExtra("title", fileName);
                        mContext.startActivity(intent);
                    } else {
                        canClick = true;
                        SystemUtils.showToastOnUIThread(mContext, "文件下载失败");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores three URLs in fields for later steps: downloadTask reads mDownUrl, upload reads
     * saveUrl, and deleteHandWrite reads deleteUrl.
     */
    private void opinionDownloadPhoto(CordovaArgs args, CallbackContext context) {
        try {
            JSONObject jsonObject = new JSONObject(args.getString(0));
            mDownUrl = JSONHelper.getString(jsonObject, "downUrl", "");
            saveUrl = JSONHelper.getString(jsonObject, "saveUrl", "");
            deleteUrl = JSONHelper.getString(jsonObject, "deleteUrl", "");
            TaskPoolExecutor.getInstance().execute(downloadTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the request, downloads the document in the pool, and opens the viewer activity,
     * loaded by class name, with every setting as an extra. It always returns false; the outcome
     * reaches JavaScript through callbackContext. Every path that does not reach the viewer sets
     * canClick back to true.
     */
    private boolean PDFHandWrite(CordovaArgs args, CallbackContext callbackContext) {
        try {
            JSONObject jsonObject = new JSONObject(args.getString(0));
            String url = JSONHelper.getString(jsonObject, "downUrl", "");
            saveUrl = JSONHelper.getString(jsonObject, "saveUrl", "");
            backUrl = JSONHelper.getString(jsonObject, "backUrl", "");
            String fileName = JSONHelper.getString(jsonObject, "fileName", "");
            String userName = JSONHelper.getString(jsonObject, "userName", "");
            String writePhoto = JSONHelper.getString(jsonObject, "writePhoto", "");
            JSONHelper.getString(jsonObject, "pid", "");
            String pnid = JSONHelper.getString(jsonObject, "pnid", "");
            boolean online = JSONHelper.getBoolean(jsonObject, "online", false);
            boolean lockAnnotation = JSONHelper.getBoolean(jsonObject, "lockAnnotation", false);
            String handTip = JSONHelper.getString(jsonObject, "handTip", "");
            String fileId = JSONHelper.getString(jsonObject, "fileId", "123456");
            String copyRight = JSONHelper.getString(jsonObject, "copyRight", "");
            String nodeOpinion = JSONHelper.getString(jsonObject, "nodeOpinion", "");
            mSendUrl = JSONHelper.getString(jsonObject, "sendUrl", "");
            JSONArray opinions = JSONHelper.getJSONArray(jsonObject, "opinions");
            if (opinions == null) opinions = new JSONArray();
            boolean canEdit = JSONHelper.getBoolean(jsonObject, "canEdit");
            JSONObject stamp = JSONHelper.getJSONObject(jsonObject, "stamp");
            if (stamp == null) stamp = new JSONObject();
            String stampNumber = JSONHelper.getString(jsonObject, "stampNumber", "123");
            if (StringHelper.isNullOrEmpty(url)) {
                callbackContext.error("无效下载路径");
                SystemUtils.showToastOnUIThread(mContext, "无效下载路径");
                canClick = true;
                return false;
            }
            // Accepts only names ending in .pdf, .PDF, .ofd or .OFD. An empty name enters this
            // branch only to be refused with its own message. A name such as a.Pdf falls to the
            // else branch.
            if (StringHelper.isNullOrEmpty(fileName) || fileName.endsWith(".pdf") || fileName.endsWith(".PDF") ||
                    fileName.endsWith(".ofd") || fileName.endsWith(".OFD")) {
                if (StringHelper.isNullOrEmpty(fileName)) {
                    callbackContext.error("无效文件名称");
                    SystemUtils.showToastOnUIThread(mContext, "无效文件名称");
                    canClick = true;
                    return false;
                }
            } else {
                callbackContext.error("文件格式错误");
                SystemUtils.showToastOnUIThread(mContext, "文件格式错误");
                canClick = true;
                return false;
            }
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }
            });
            // A fixed path, so each edit session overwrites the previous signature image.
            String photoPath = ASFApplicationN.getTempDir() + "image/sign.jpg";
            // Runs as its own pool task and is not ordered with the document download below.
            if (canEdit) {
                mFixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (StringHelper.isNotNullAndEmpty(writePhoto)) {
                            File file = new File(photoPath);
                            if (file.exists()) file.delete();
                            HttpClientEx.downFile(writePhoto, photoPath);
                        }
                    }
                });
            }
            // Copied into effectively final locals because the anonymous Runnable can only capture
            // those.
            JSONObject finalStamp = stamp;
            String finalStampNumber = stampNumber;
            JSONArray finalOpinions = opinions;
            mFixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String prefix = "";
                    String type = "";
                    try {
                        // type keeps the dot: for a.pdf, lastIndexOf gives 1 and type is .pdf.
                        int i = fileName.lastIndexOf(".");
                        type = fileName.substring(i);
                        if (canEdit) {
                            prefix = "ToDo_";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String workPath = getWorkPath_File() + prefix + pnid + "_" + fileId + "_" + type;
                    File toDoFile = new File(workPath);
                    boolean result = false;
                    // && binds tighter than ||, so this reads online || (exists && canEdit &&
                    // length >= 512). An online request, or an editable local copy of at least 512
                    // bytes, skips the download; a 100-byte copy is downloaded again.
                    if (online || (toDoFile.exists() && canEdit) && (!toDoFile.exists() || toDoFile.length() >= 512)) {
                        result = true;
                    } else {
                        result = HttpClientEx.downFile(mFilesDAO, url, workPath, new HttpClientEx.DownloadProgressListener() {
                            @Override
                            public void progress(int i, String tip) {
                                if (i >= 0) {
                                    Message message = Message.obtain();
                                    message.what = 2;
                                    message.obj = i;
                                    myHandler.sendMessage(message);

                                    myHandler.sendEmptyMessage(0);
                                } else {
                                    myHandler.sendEmptyMessage(1);
                                }
                            }
                        });
                    }
                    myHandler.sendEmptyMessage(0);
                    myHandler.sendEmptyMessage(3);
                    if (result || online) {
                        // keepCallback leaves the JavaScript callback open after this first common
                        // result, so the same callback can be answered again later.
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "common");
                        pluginResult.setKeepCallback(true);
                        callbackContext.sendPluginResult(pluginResult);
                        try {
                            // If the class cannot be found, Class.forName throws and the catch
                            // shows a toast and re-enables canClick.
                            Class<?> aClass = Class.forName("com.kinggrid.demo.DocumentActivity");
                            Intent intent = new Intent(mContext, aClass);
                            intent.putExtra("filePath", workPath);
                            intent.putExtra("fileId", fileId);
                            intent.putExtra("saveUrl", saveUrl);
                            intent.putExtra("fileName", fileName);
                            intent.putExtra("canEdit", canEdit);
                            intent.putExtra("stamp", finalStamp.toString());
                            intent.putExtra("stampNumber", finalStampNumber);
                            intent.putExtra("photoPath", photoPath);
                            intent.putExtra("sendUrl", mSendUrl);
                            intent.putExtra("downUrl", url);
                            intent.putExtra("backUrl", backUrl);
                            intent.putExtra("nodeOpinion", nodeOpinion);
                            intent.putExtra("handTip", handTip);
                            intent.putExtra("lockAnnotation", lockAnnotation);
                            intent.putExtra("workPath", ASFApplicationN.getWorkDir());
                            intent.putExtra("online", online);
                            intent.putExtra("baseUrl", ASFApplicationN.WWW_BASE);
                            intent.putExtra("opinions", finalOpinions.toString());
                            intent.putExtra("PROJECT_SD_SZF", Project.PROJECT_SD_SZF);
                            intent.putExtra("PROJECT_SD_SWBGT", Project.PROJECT_SD_SWBGT);
                            intent.putExtra("PROJECT_DONGYING_SW", Project.PROJECT_DONGYING_SW);
                            intent.putExtra("default_font_size", Feature.FEATURE_IAPP_FONT_SZIE);//默认字体大小
                            intent.putExtra("default_text_line_spacing", Feature.FEATURE_IAPP_TEXT_LINE_SPACING);// 默认行间距
                            intent.putExtra("PROJECT_SD_PRIVATE", Project.PROJECT_SD_PRIVATE);
                            intent.putExtra("PROJECT_IAPP_COMMON", Project.PROJECT_IAPP_COMMON);
                            intent.putExtra("NOTE_HIDE", Feature.FEATURE_NOTE_HIDE);
                            intent.putExtra("SIGN_CHANGE_DAT", Feature.FEATURE_SIGN_CHANGE_DATE);
                            intent.putExtra(LIC, copyRight);
                            intent.putExtra(NAME, userName + "-" + pnid);
                            mContext.startActivity(intent);
                            //当前回调没有销毁，直接添加一个延迟，防止连续多次触发
                            myHandler.sendEmptyMessageDelayed(10, 2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            SystemUtils.showToastOnUIThread(mContext, "页面未找到");
                            canClick = true;
                        }
                    } else {
                        canClick = true;
                        SystemUtils.showToastOnUIThread(mContext, "文件下载失败");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            canClick = true;
        }
        return false;
    }

    /**
     * A single TaskItem instance, reused for every opinionDownload call. doing downloads mDownUrl
     * into a new data file and reserves image and thumbnail paths that share the same id. update
     * then opens the revision activity with those paths. The activity opens whether or not the
     * download succeeded; downLoadResult tells it which.
     */
    private TaskItem downloadTask = new TaskItem() {
        boolean result = false;
        String dataPath;
        String imagePath;
        String thumbnailPath;

        @Override
        public void doing() {
            myHandler.sendEmptyMessage(1);
            long id = ID.get16bID();
            dataPath = ASFApplicationN.getWorkDir() + "temp/file/" + id + ".data";
            imagePath = ASFApplicationN.getWorkDir() + "temp/image/" + id + ".png";
            thumbnailPath = ASFApplicationN.getWorkDir() + "temp/image/" + id + ".thumbnail.png";
            // Cleared first, so only the latest session's files join a later handWriteSave upload.
            handWriteSaveFiles.clear();
            handWriteSaveFiles.add(imagePath);
            handWriteSaveFiles.add(thumbnailPath);
            handWriteSaveFiles.add(dataPath);
            result = EzwebClient.download(mDownUrl, dataPath);
        }

        @Override
        public void update(Result result) {
            myHandler.sendEmptyMessage(0);
            try {

                Class<?> aClass = Class.forName("com.kinggrid.demo.iapp.IAppLocalRevisionActivity");
                Intent intent = new Intent(mContext, aClass);
                intent.putExtra("dataPath", dataPath);
                intent.putExtra("imagePath", imagePath);
                // this.result is the download flag from doing; the bare name result here would be
                // update's parameter.
                intent.putExtra("downLoadResult", this.result);
                intent.putExtra("thumbnailPath", thumbnailPath);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToastOnUIThread(mContext, "页面未找到");
            }
        }
    };

    /**
     * Creates the dialogs on the UI thread, each only when absent. sInfoDialog is given a
     * MutableContextWrapper around the activity.
     */
    private void initProgress(Activity cordovaActivity) {
        cordovaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(cordovaActivity);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("请稍后...");
                }
                if (sInfoDialog == null) {
                    sInfoDialog = new ProgressLoadingDialog(new MutableContextWrapper(cordovaActivity));
                }
            }
        });
    }

    /**
     * Opens a file that is already in the temp file folder, by name. A missing fileName key makes
     * getString throw and ends in the same error as a failed open.
     */
    public void openFile(CordovaArgs args, CallbackContext context) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String jsonString = args.getString(0);
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String fileName = jsonObject.getString("fileName");
                    String filePath = getWorkPath_File() + fileName;
                    if (openFile(filePath)) {
                        context.success();
                    } else {
                        context.error("无法打开文件");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    context.error("无法打开文件");
                }
            }
        });
    }

    /**
     * Downloads on a new thread rather than the pool, then picks a viewer by extension in this
     * order: images, mp4, document types opened read-only through WPSUtil, ofd through
     * SuwellViewActivity, and otherwise a toast. success is sent after any successful download,
     * even when the format is unsupported.
     */
    public void downLoad(Context context, String path, String name, CallbackContext callbackContext) {
        myHandler.sendEmptyMessage(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = "";
                if (StringHelper.isNullOrEmpty(name)) {
                    // Without a name the last path segment is used, so a/b/c.docx gives c.docx.
                    // With no slash, lastIndexOf returns -1 and substring(0) keeps the whole path.
                    int i = path.lastIndexOf("/");
                    fileName = path.substring(i + 1);
                } else {
                    fileName = name;
                }
                String filePath = getWorkPath_File() + fileName;
                boolean result = HttpClientEx.downFile(path, filePath);
                myHandler.sendEmptyMessage(0);
                if (result) {
                    File file = new File(filePath);
                    if (WPSUtil.isHaveEnds(fileName, ".png,.gif,.jpg,.jpeg")) {
                        if (file.exists()) {
                            Uri uri = Uri.fromFile(file);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // NEW_TASK allows the start from a context that is not an Activity.
                            intent.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent.setDataAndType(uri, "image/*");
                            context.startActivity(intent);
                        }
                    } else if (WPSUtil.isHaveEnds(fileName, ".mp4")) {
                        if (file.exists()) {
                            Uri uri = Uri.fromFile(file);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent.setDataAndType(uri, "video/*");
                            context.startActivity(intent);
                        }
                    } else if (WPSUtil.isHaveEnds(fileName, ".doc,.docx,.xls,.ppt,.txt,.wps,.pdf,.pptx,.xlsx,.wpt,.et,.dpt,.tif,.txt,.log")) {
                        // Opens read-only, using the userName field last set by downloadAndOpen.
                        WPSUtil.openFile(context, filePath, "ReadOnly", true, "", false, userName, true);
                    } else if (WPSUtil.isHaveEnds(fileName, ".ofd")) {
                        Intent intent = new Intent(mContext, SuwellViewActivity.class);
                        intent.putExtra("PATH", file.toString());
                        intent.putExtra("TITLE", fileName);
                        mContext.startActivity(intent);
                    } else {
                        SystemUtils.showToastOnUIThread(context, "暂不支持查看此文件格式");
                    }
                    callbackContext.success();
                } else {
                    SystemUtils.showToastOnUIThread(context, "下载失败");
                    callbackContext.error("下载失败");
                }
            }
        }).start();
    }

    /**
     * Written by the upload action, PDFHandWrite, opinionDownloadPhoto and downloadAndOpen.
     * Whichever ran last decides where the next save goes.
     */
    private String saveUrl;
    /**
     * Read by wpsUpload: ReadOnly or empty suppresses the upload after a save.
     */
    private String openMode;
    private String fileName;
    /**
     * When true, downAndOpen answers with JSON objects holding action, result and message. It also
     * keeps its callback in downAndOpenCallback for upload results after a save.
     */
    private boolean keepCallback;
    private CallbackContext downAndOpenCallback;
    private String userName;
    /**
     * Time of the last accepted downAndOpen or PDFHandWrite, in milliseconds.
     */
    private long lastTime = 0;
    /**
     * Must be true for a save broadcast to trigger an upload.
     */
    private boolean uploadFile;
    private boolean enterReviseMode;
    private boolean showReviewingPaneRightDefault;

    /**
     * Validates url and fileName on the calling thread and answers errors at once. Otherwise it
     * shows the loading dialog and continues in the pool, returning true before the download
     * finishes. A url not starting with http is treated as a local file path and opened in place.
     * On success the callback gets a download result, and the file is opened through WPSUtil.
     */
    public boolean downloadAndOpen(Context currentContext, CordovaArgs args, CallbackContext callbackContext) {
        this.currentContext = currentContext;
        try {
            JSONObject jsonObject = new JSONObject(args.getString(0));
            String url = JSONHelper.getString(jsonObject, "downUrl", "");
            keepCallback = JSONHelper.getBoolean(jsonObject, "keepCallback", false);
            saveUrl = JSONHelper.getString(jsonObject, "saveUrl", "");
            fileName = JSONHelper.getString(jsonObject, "fileName", "");
            openMode = JSONHelper.getString(jsonObject, "openMode", "");
            userName = JSONHelper.getString(jsonObject, "userName", "");
            // Stored in this field and also, via the local copy below, in SettingPreference under
            // deleteFile.
            this.deleteFile = JSONHelper.getBoolean(jsonObject, "deleteFile", true);

            String revisionNoMarkup = JSONHelper.getString(jsonObject, "revisionNoMarkup", "");
            boolean openWithWPS = JSONHelper.getBoolean(jsonObject, "openWithWPS", true);
            boolean deleteFile = JSONHelper.getBoolean(jsonObject, "deleteFile", true);
            SettingPreference settingPreference = new SettingPreference(cordova.getActivity());
            settingPreference.setSettingParam("deleteFile" , deleteFile);

            uploadFile = JSONHelper.getBoolean(jsonObject, "uploadFile");
            enterReviseMode = JSONHelper.getBoolean(jsonObject, "enterReviseMode");
            showReviewingPaneRightDefault = JSONHelper.getBoolean(jsonObject, "showReviewingPaneRightDefault");

            callbackResult = new JSONObject();
            // Only in keepCallback mode is this callback kept for later upload results.
            if (keepCallback) {
                downAndOpenCallback = callbackContext;
            }
            if (StringHelper.isNullOrEmpty(url)) {
                if (keepCallback) {
                    callbackResult.put("action", "download");
                    callbackResult.put("result", "error");
                    callbackResult.put("message", "无效下载路径");
                    if (callbackContext != null) callbackContext.error(callbackResult);
                } else {
                    if (callbackContext != null) callbackContext.error("无效下载路径");
                }
                SystemUtils.showToastOnUIThread(mContext, "无效下载路径");
                return false;
            } else if (StringHelper.isNullOrEmpty(fileName)) {
                if (keepCallback) {
                    callbackResult.put("action", "download");
                    callbackResult.put("result", "error");
                    callbackResult.put("message", "无效文件名称");
                    if (callbackContext != null) callbackContext.error(callbackResult);
                } else {
                    if (callbackContext != null) callbackContext.error("无效文件名称");
                }
                SystemUtils.showToastOnUIThread(mContext, "无效文件名称");
                return false;
            }
            // Posted to the handler so that the dialog is created and shown on the main thread.
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Recreated when the context differs from the one the dialog was built with.
                    // It is shown only for an Activity context.
                    if (sInfoDialog == null || currentContext != sInfoDialog.mContext) {
                        sInfoDialog = new ProgressLoadingDialog(currentContext);
                    }
                    if (currentContext != null && currentContext instanceof Activity) {
                        sInfoDialog.show();
                    }
                }
            });
            mFixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String filePath = getWorkPath_File() + fileName;
                    File file = new File(filePath);
                    // A local path such as /sdcard/x.docx must exist. filePath then becomes that
                    // path instead of the temp copy.
                    if (!url.startsWith("http")) {
                        File file1 = new File(url);
                        if (!file1.exists()) {
                            SystemUtils.showToastOnUIThread(cordova.getActivity(), "本地文件不存在！");
                            myHandler.sendEmptyMessage(3);
                            downloadFailed(callbackContext, "本地文件不存在！");
                            return;
                        }
                        file = new File(url);
                        filePath = url;
                    }
                    // An existing file over 200 bytes counts as already downloaded, so a 150-byte
                    // leftover is fetched again. Only non-negative progress values are forwarded,
                    // as code 2.
                    boolean result = (file.exists() && file.length() > 200) ? true : HttpClientEx.downFile(mFilesDAO, url, filePath, new HttpClientEx.DownloadProgressListener() {
                        @Override
                        public void progress(int i, String tip) {
                            if (i >= 0) {
                                Message message = Message.obtain();
                                message.what = 2;
                                message.obj = i;
                                myHandler.sendMessage(message);
                            }
                        }
                    });
                    // Closes the loading dialog before answering, on both paths.
                    myHandler.sendEmptyMessage(3);
                    if (result) {
                        if (keepCallback) {
                            try {
                                callbackResult.put("action", "download");
                                callbackResult.put("result", "success");
                                callbackResult.put("message", "下载成功");
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, callbackResult);
                                pluginResult.setKeepCallback(true);
                                if (callbackContext != null) callbackContext.sendPluginResult(pluginResult);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "");
                                pluginResult.setKeepCallback(true);
                                if (callbackContext != null) callbackContext.sendPluginResult(pluginResult);
                            }
                        } else {
                            if (callbackContext != null) callbackContext.success("下载成功");
                        }
                        if (!openWithWPS) {
                            SystemUtils.showToastOnUIThread(mContext, "文件已下载到：" + filePath);
                        } else {
                            // An empty openMode defaults to ReadOnly, which also makes wpsUpload
                            // ignore saves of this file.
                            if (StringHelper.isNullOrEmpty(openMode)) {
                                openMode = "ReadOnly";
                            }
                            if(openMode.equals("ReadOnly")){
                            }else if(openMode.equals("EditMode")){
                            }
                            // Set before opening so that the after-save broadcast can be matched
                            // against it.
                            openedPath = filePath;
                            WPSUtil.openFile(mContext, filePath, openMode, enterReviseMode,
                                    revisionNoMarkup, showReviewingPaneRightDefault, userName, deleteFile);
                        }
                    } else {
                        SystemUtils.showToastOnUIThread(mContext, "文件下载失败");
                        downloadFailed(callbackContext, "文件下载失败");
                    }
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Answers a failed downAndOpen in the same form as its argument errors. */
    private void downloadFailed(CallbackContext callbackContext, String message) {
        if (callbackContext == null) {
            return;
        }
        if (keepCallback) {
            try {
                callbackResult.put("action", "download");
                callbackResult.put("result", "error");
                callbackResult.put("message", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.error(callbackResult);
        } else {
            callbackContext.error(message);
        }
    }

    /**
     * Returns false when Util.getOpenIntent gives no intent or no activity accepts it. The caller
     * turns false into an error.
     */
    private boolean openFile(String path) {
        Intent openIntent = Util.getOpenIntent(mContext, path, true);
        if (openIntent == null) {
            return false;
        }
        try {
            mContext.startActivity(openIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    BroadcastReceiver broadcastReceiver;

    /**
     * Path last opened through downloadAndOpen; the save receiver compares against it.
     */
    private String openedPath;

    /**
     * Compares canonical paths, so the same file reached through an equivalent path still matches,
     * for example one with a ./ segment. Empty input, no opened file, or an IOException while
     * resolving gives false.
     */
    private boolean isOpenedFile(String path) {
        if (StringHelper.isNullOrEmpty(path) || StringHelper.isNullOrEmpty(openedPath)) {
            return false;
        }
        try {
            return new File(path).getCanonicalPath().equals(new File(openedPath).getCanonicalPath());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts an upload task for path, plus the handwriting files when type is handWriteSave; type
     * handWriteDelete runs deleteHandWrite instead. A null context marks a call from the save
     * broadcast, and with keepCallback on, results then go to downAndOpenCallback. It returns
     * false only for an empty path, an empty saveUrl or an exception; an empty path gets no
     * callback at all.
     */
    public boolean upload(String path, CallbackContext context, String type) {
        if (StringHelper.isNullOrEmpty(path)) {
            return false;
        }
        mType = type;
        currentPath = path;
        try {
            if (StringHelper.isNullOrEmpty(saveUrl)) {
                // In the broadcast case the kept downAndOpen callback is ended with an error,
                // because keepCallback is false on this result.
                if (keepCallback && downAndOpenCallback != null && context == null) {
                    callbackResult.put("action", "upload");
                    callbackResult.put("result", "error");
                    callbackResult.put("message", "无效保存路径");
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, callbackResult);
                    pluginResult.setKeepCallback(false);
                    downAndOpenCallback.sendPluginResult(pluginResult);
                }
                if (context != null) context.error("无效保存路径");
                SystemUtils.showToastOnUIThread(mContext, "无效保存路径");
                return false;
            }

            // A shared field rebuilt on each call, with the current file always first.
            saveFiles.clear();
            saveFiles.add(currentPath);

            if ((StringHelper.isNotNullAndEmpty(mType)) && mType.equals("handWriteSave")) {
                saveFiles.addAll(handWriteSaveFiles);
            }
            if ((StringHelper.isNotNullAndEmpty(mType)) && mType.equals("handWriteDelete")) {
                deleteHandWrite();
            } else {
                // Same broadcast test as above. Otherwise the caller's context is used, which is
                // null when a broadcast arrives without keepCallback.
                if (keepCallback && downAndOpenCallback != null && context == null) {
                    mHandWriteUploadTask = new HandWriteUploadTask(downAndOpenCallback, mContext, mSendUrl, saveUrl, saveFiles, mType);
                } else {
                    mHandWriteUploadTask = new HandWriteUploadTask(context, mContext, mSendUrl, saveUrl, saveFiles, mType);
                }
                TaskPoolExecutor.getInstance().execute(mHandWriteUploadTask);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * List of files for the current upload, rebuilt by each upload call.
     */
    List<String> saveFiles = new ArrayList<>();

    /**
     * Uses deleteUrl, which opinionDownloadPhoto sets; it is null if that action has not run.
     */
    public void deleteHandWrite() {
        DeleteHandWriteTask deleteHandWriteTask = new DeleteHandWriteTask(mContext, deleteUrl);
        TaskPoolExecutor.getInstance().execute(deleteHandWriteTask);
    }

    /**
     * Called by the save receiver. It uploads only when openMode is set and not ReadOnly, the path
     * is non-empty, uploadFile is true and saveUrl is non-empty. The null context routes the
     * result to the kept downAndOpen callback.
     */
    public void wpsUpload(String currentPath) {
        if (!StringHelper.isNullOrEmpty(openMode)) {
            if (!"ReadOnly".equals(openMode)) {
                if (!StringHelper.isNullOrEmpty(currentPath)) {
                    if (uploadFile) {
                        if (!StringHelper.isNullOrEmpty(saveUrl)) {
                            upload(currentPath, null, null);
                        }
                    }
                }
            }
        }
    }

    private String deleteUrl;
    private String backUrl;

    /**
     * Re-enables PDFHandWrite when the app returns, for example after the viewer closes before the
     * 2-second message 10.
     */
    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        canClick = true;
    }

    /**
     * The receiver is unregistered and pending handler messages are removed, so no dialog work
     * runs after this. The pool is shut down, so it takes no new tasks; tasks already queued still
     * run.
     */
    @Override
    public void onDestroy() {
        if (broadcastReceiver != null) {
            cordova.getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        progressDialog = null;
        sInfoDialog = null;
        myHandler.removeCallbacksAndMessages(null);
        if (mFixedThreadPool != null) {
            mFixedThreadPool.shutdown();
        }
        mContext = null;
        super.onDestroy();
    }

    /**
     * Answers the callback of the most recent execute call, whatever action that was.
     */
    public void send(String result) {
        if (callbackContext != null) {
            callbackContext.success(result);
            LogUtil.printLog("openHandWriteCallback：" + result);
        }
    }

    /**
     * Stops only the latest upload task, if one was started.
     */
    public void shutdown() {
        if (mHandWriteUploadTask != null) {
            mHandWriteUploadTask.shutdown();
        }
    }

    /**
     * Temp dir plus file/, used for every downloaded copy. A temp dir of /x/tmp/ gives
     * /x/tmp/file/.
     */
    public String getWorkPath_File() {
        String workPath = ASFApplicationN.getTempDir();
        workPath += "file/";
        return workPath;
    }
}
