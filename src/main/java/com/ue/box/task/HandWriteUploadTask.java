/*
 * Uploads handwriting-signature files to saveUrl and reports progress and outcome over EventBus
 * and, when present, to a Cordova callback. doing() passes mListener to HttpClientEx.uploadFile.
 * The listener caches the DefaultHttpClient so that shutdown() can abort the transfer. update()
 * turns the Result into toasts, plugin results and events. After a successful upload with a type,
 * the inner sendTask requests mSendUrl and reports whether its JSON code is "200". The shutdown
 * flag shared by shutdown() and update() silences reporting for the one failure caused by a
 * deliberate abort.
 */
package com.ue.box.task;

import android.app.Activity;
import android.util.Log;

import com.ue.asf.task.Result;
import com.ue.asf.task.TaskItem;
import com.ue.asf.task.TaskPoolExecutor;
import com.ue.asf.util.StringHelper;
import com.ue.box.util.SystemUtils;
import com.ue.box.utils.JSONHelper;
import com.ue.oa.http.HttpClientEx;
import com.ue.oa.http.HttpUtilEx;
import com.ue.oa.http.UploadProgressListener;
import com.ue.oa.util.LogUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 手写签名上传任务
 */
public class HandWriteUploadTask extends TaskItem{

    private Activity mActivity;
    private String mSendUrl;
    private String saveUrl;
    private List<String> saveFiles;
    private String mType;
    /**
     * Set only from the progress callback and only when mType is non-empty, so without a type
     * shutdown() can never abort.
     */
    private DefaultHttpClient mHttpClient;
    private CallbackContext callbackContext;

    /**
     * files must be non-null because doing() calls size() on it; callbackContext may be null and
     * is then skipped.
     */
    public HandWriteUploadTask(CallbackContext callbackContext, Activity activity, String sendUrl, String saveurl, List<String> files, String type){
        this.mActivity = activity;
        this.saveUrl = saveurl;
        this.mSendUrl = sendUrl;
        this.saveFiles = files;
        this.mType = type;
        this.callbackContext = callbackContext;
    }
    /**
     * Set by shutdown() and cleared by the next failed result in update(), so exactly one failure
     * is suppressed.
     */
    private boolean shutdown = false;

    /**
     * Does nothing until a progress callback has stored a client. Shutting down the connection
     * manager makes the running upload fail, and the flag then hides that failure.
     */
    public void shutdown(){
        if(mHttpClient == null){
            return;
        }
        if(mHttpClient != null){
            shutdown = true;
            mHttpClient.getConnectionManager().shutdown();
            mHttpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.SECONDS);
        }
    }

    /**
     * Follow-up step, queued only after a successful upload with a non-empty mType. Its outcome is
     * read from the content field.
     */
    private TaskItem sendTask = new TaskItem(){

        String content = "";
        @Override
        public void doing() {
            content = HttpUtilEx.getContent(mActivity,mSendUrl);
            // The Result is left null; update() relies only on content fetched above.
            this.setResult(null);
        }

        @Override
        public void update(Result result) {
            JSONObject jsonObject = new JSONObject();
            // An empty response, text that is not JSON, or a code other than "200" each post
            // result false under mType.
            if(StringHelper.isNotNullAndEmpty(content)) {
                try {
                    JSONObject contentObj = new JSONObject(content);
                    String code = JSONHelper.getString(contentObj, "code","");
                    if(StringHelper.isNotNullAndEmpty(code) && code.equals("200")) {
                        senEventBus(jsonObject, true, mType);
                    } else {
                        senEventBus(jsonObject, false, mType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    senEventBus(jsonObject,false,mType);
                }
            }else {
                senEventBus(jsonObject,false,mType);
            }
        }
    };

    /**
     * Progress events carry the keys UPLOAD_PROGRESS and progress but no type, which sets them
     * apart from senEventBus events.
     */
    UploadProgressListener mListener = new UploadProgressListener() {
        @Override
        public void progress(int progress,DefaultHttpClient httpClient) {
            if(StringHelper.isNotNullAndEmpty(mType)){
                mHttpClient = httpClient;
                JSONObject jsonObject = new JSONObject();
                JSONHelper.put(jsonObject, "UPLOAD_PROGRESS", "upload");
                JSONHelper.put(jsonObject,"progress",progress);
                EventBus.getDefault().post(jsonObject);
            }
            // At 100 % the completion time is logged for timing the upload.
            if(progress == 100){
                Log.i("dssfsfsdf-进度"+progress,""+System.currentTimeMillis());
                LogUtil.printLog("upload_"+progress+"%:"+System.currentTimeMillis());
            }
        }
    };

    @Override
    public void doing() {
        // uploadFile takes an array, so the list is copied into one of the same size.
        String[] filePaths = new String[saveFiles.size()];
        saveFiles.toArray(filePaths);
        Log.i("dssfsfsdf-开始上传",""+System.currentTimeMillis());
        Result result = HttpClientEx.uploadFile(mActivity, saveUrl, filePaths,null,mListener);
        Log.i("dssfsfsdf-上传成功",""+System.currentTimeMillis());
        this.setResult(result);
    }

    @Override
    public void update(Result result) {
        JSONObject jsonObject = new JSONObject();
        // Without an activity nothing is reported at all, not even to callbackContext.
        if(mActivity != null) {
            if (result != null) {
                if (result.getResult()) {
                    String msg = result.getMessage();
                    // The server's message is used for the toast and falls back to a default text
                    // when empty.
                    if(StringHelper.isNullOrEmpty(msg)) {
                        msg = "保存成功";
                    }

                    if(callbackContext != null){
                        JSONObject resultJson = new JSONObject();
                        try {
                            resultJson.put("action", "upload");
                            resultJson.put("result", "success");
                            resultJson.put("message", "上传成功");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PluginResult  success = new PluginResult(PluginResult.Status.OK, resultJson);
                        // Keeping the callback lets the same JavaScript callback receive later
                        // results.
                        success.setKeepCallback(true);
                        callbackContext.sendPluginResult(success);
                    }


                    // With a type, an "uploadFinish" true event is posted and sendTask is queued.
                    // Without a type, only the toast is shown.
                    if(StringHelper.isNotNullAndEmpty(mType)){
                        senEventBus(jsonObject,true,"uploadFinish");
                        TaskPoolExecutor.getInstance().execute(sendTask);
                    }else {
                        SystemUtils.showToastOnUIThread(mActivity, msg);
                    }

                    JSONHelper.put(jsonObject, "message", result.getMessage());
                } else {
                    // After a deliberate shutdown the failure is not reported. The flag is reset
                    // on both paths.
                    if(!shutdown) {
                        JSONHelper.put(jsonObject, "message", result.getMessage());
                        senEventBus(jsonObject, false, mType);
                        SystemUtils.showToastOnUIThread(mActivity, "上传失败");
                        if(callbackContext != null){
                            JSONObject resultJson = new JSONObject();
                            try {
                                resultJson.put("action", "upload");
                                resultJson.put("result", "error");
                                resultJson.put("message", "上传失败");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            PluginResult  success = new PluginResult(PluginResult.Status.ERROR, resultJson);
                            success.setKeepCallback(true);
                            callbackContext.sendPluginResult(success);
                        }
                    }
                    shutdown = false;
                }
            } else {
                JSONHelper.put(jsonObject, "message", "文件上传失败，请检查网络后重新发送");
                senEventBus(jsonObject, false, mType);
                SystemUtils.showToastOnUIThread(mActivity, "上传失败");
                if(callbackContext != null){
                    JSONObject resultJson = new JSONObject();
                    try {
                        resultJson.put("action", "upload");
                        resultJson.put("result", "error");
                        resultJson.put("message", "上传失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PluginResult  success = new PluginResult(PluginResult.Status.ERROR, resultJson);
                    success.setKeepCallback(true);
                    callbackContext.sendPluginResult(success);
                }
            }
        }
    }

    /**
     * Posts only when type is non-empty. It adds type and result to the given object, which may
     * already carry a message.
     */
    private void senEventBus(JSONObject jsonObject,boolean result,String type){
        if(StringHelper.isNotNullAndEmpty(type)){
            JSONHelper.put(jsonObject,"type",type);
            JSONHelper.put(jsonObject,"result",result);
            EventBus.getDefault().post(jsonObject);
        }
    }
}
