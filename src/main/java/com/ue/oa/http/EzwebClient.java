/*
 * Static HTTP and asset helpers. Some methods read JSON files from the app assets; others upload
 * files after a network check with optional toasts, download files, or post error logs and app
 * status through HttpUtilEx. Handwriting attachment uploads pass through uploadFile, then the
 * four-argument upload, then the six-argument upload, which calls HttpClient.postFileForResult.
 * Failure is reported in different ways: parsing helpers return null, uploadFile returns null when
 * offline, and upload returns a failed Result.
 */
package com.ue.oa.http;

import android.content.Context;
import android.os.Bundle;

import com.ue.asf.task.Result;
import com.ue.asf.util.DateHelper;
import com.ue.asf.util.FileHelper;
import com.ue.asf.util.StringHelper;
import com.ue.box.R;
import com.ue.box.activity.BaseActivity;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.connection.NetworkUtils;
import com.ue.box.util.ResourceUtils;
import com.ue.box.util.SystemUtils;
import com.ue.oa.config.Feature;
import com.ue.oa.util.LogUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求接口
 * 
 */

public class EzwebClient {

    private static String TAG = "EzwebClient";
    public static long timeOffset = 0L;

    // 方法描述:获取json对象
    // 参数说明:context 上下文; jsonName 文件名称

    public static JSONObject getJSONObject(Context context, String jsonName, int type, int current_page) {
        // A null context, a missing or empty asset, or JSON that fails to parse (the exception is
        // printed) all produce null.
        if (context == null) {
            return null;
        }

        String json = FileHelper.getAssetsFileContext(context, jsonName);
        JSONObject result = null;
        if (StringHelper.isNotNullAndEmpty(json)) {
            try {
                result = new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    public static String upload(Context context, String imgPath) {
        JSONObject params = new JSONObject();
        try {
            // Sends the path string itself as the img field, not the file content, in a JSON body
            // posted to a fixed face-service URL.
            params.put("img", imgPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (HttpUtilEx.doPost(context, false, "http://face.service.example/api/faceService/retrieve", params.toString()));
    }

    /* PDFGW 材料主体 */
    // 获取材料主体json
    public static JSONArray getPDFGWMaterialMain(Context context) {
        String json = FileHelper.getAssetsFileContext(context, "material_main.json");
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            // Content that fails to parse as a JSON array gives null.
            return null;
        }
        return jsonArray;
    }

    /* 获取fileJson */
    public static JSONArray getFileJsonArray(Context context, String json_file_name) {
        String json = FileHelper.getAssetsFileContext(context, json_file_name);
        JSONArray jsonArray = null;

        try {
            // The asset must be a JSON object with a "rows" array. If "rows" is missing, the
            // JSONException is caught and the method returns null.
            jsonArray = new JSONObject(json).getJSONArray("rows");
        } catch (JSONException e) {
            return null;
        }
        return jsonArray;
    }

    /* 获取fileJson对象 */
    public static JSONObject getFileJsonObject(Context context, String json_file_name) {
        String json = FileHelper.getAssetsFileContext(context, json_file_name);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);

        } catch (JSONException e) {
            return null;
        }
        return jsonObject;
    }

    /**
     * 上传手写附件数据
     * 
     * @param affix
     * @return
     */
    public static Result uploadXFormHandWriteDataForAttach(Context context, String url, String[] affix) {
        return uploadFile(context, url, affix);
    }

    /**
     * 方法描述: 文件上传
     */
    public static Result uploadFile(Context context, String url, String[] path) {
        // Stays null when the network check fails; the upload path below returns a failed Result
        // instead.
        Result result = null;

        if (NetworkUtils.checkNetwork(context)) {// 检测网络状况
            // When the context is a BaseActivity, the upload is bracketed by sendInThread(1)
            // before and sendInThread(2) after.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).sendInThread(1);
            }
            // The path array must be non-null. Each entry becomes a File without checking that it
            // exists.
            File[] files = new File[path.length];
            for (int i = 0; i < path.length; i++)
                files[i] = new File(path[i]);

            // Uses the defaults of the overload below: toasts on and no progress listener.
            result = upload(context, url, files, null);

            if (context instanceof BaseActivity) {
                ((BaseActivity) context).sendInThread(2);
            }

        } else {
            // Toasts are suppressed in test builds.
            if (!Feature.TEST) {
                SystemUtils.showToastOnUIThread(context, R.string.network_unavailable);
            }
        }

        return result;
    }

    public static Result upload(Context context, String url, File[] file, Bundle params) {
        return upload(context, url, file, true, params, null);
    }

    public static Result upload(Context context, String url, File[] file, boolean isToast, Bundle params, UploadProgressListener listener) {
        // This failure Result is returned when the network is unavailable. If postFileForResult
        // returns null, null is returned instead.
        Result result = new Result(false, "操作失败");
        if (NetworkUtils.checkNetwork(context)) {// 检测网络状况
            result = new HttpClient().postFileForResult(url, file, listener);

            // Debug builds log the URL, each file path on its own line, and the result.
            if (Feature.DEBUG) {
                String path = "";
                if (file != null) {
                    for (File f : file) {
                        path = path + f.toString() + "\n";
                    }
                }
                String msg = "[EzwebClient.upload()] " + DateHelper.formatDateTime(new Date()) + "\n";
                msg += "url:" + url + "\n";
                msg += "file:" + path + "\n";
                msg += "result:" + result;
                LogUtil.printLog(msg);
            }

            // The request_fail toast appears only for a null result, and only when toasts are
            // allowed and the build is not a test build.
            if (result == null && !Feature.TEST && isToast) {
                SystemUtils.showToastOnUIThread(context, ResourceUtils.getInstance().getStringId(R.string.request_fail));
            }
        } else {
            if (!Feature.TEST && isToast) {
                SystemUtils.showToastOnUIThread(context, ResourceUtils.getInstance().getStringId(R.string.network_unavailable));
            }
        }
        return result;
    }

    public static boolean download(String url, String path) {
    	return HttpClientEx.downFile(url, path);
    }

    /**
     * 删除手写附加文件
     */
    public static Result deleteHandWriteData(Context context, String APIUrl) {
        // Both optional arguments are passed as null.
        return HttpUtilEx.submit2(context, APIUrl, null, null);
    }

    public static String uploadErrorMsg(Context context, Map<String, String> error_map) {
        String base = "";
        // The error-log URL is derived from WWW_BASE. For a base ending in app/dist/, every
        // "dist/" is removed and fn/swErrorLog/add is appended, giving a URL ending in
        // app/fn/swErrorLog/add. Otherwise the empty base is passed as is.
        if (ASFApplicationN.WWW_BASE.contains("/dist/")) {
            base = ASFApplicationN.WWW_BASE.replace("dist/", "") + "fn/swErrorLog/add";
        }

        return HttpUtilEx.doPost(context, false, base, error_map);
    }

    public static void sendAppInfo(Context context, String APIUrl, String userid, String message) {
        // Posts two form fields, user_id and status; the response is discarded.
        Map<String, String> map = new HashMap<String, String>(2);
        map.put("user_id", userid);
        map.put("status", message);
        HttpUtilEx.doPost(context, false, APIUrl, map);
    }
}
