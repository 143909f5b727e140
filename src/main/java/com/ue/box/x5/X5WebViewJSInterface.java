/*
 * Lets JavaScript in an X5FrgWebView page start native Android actions: annotated methods launch
 * the camera or a content picker, and openNative takes a JSON command and hands it to a Cordova
 * plugin from DroidGapActivity's plugin manager. One shared instance holds the current context and
 * web view, and getInstance overwrites both on every call, so the latest caller wins. The camera's
 * output path is kept in the public static mCurrentPhotoPath so it can be read after the camera
 * returns. Picker and camera results come back through startActivityForResult under WebviewGlobals
 * codes. Download results are pushed to the page by calling its openNativeResult JavaScript
 * function.
 */
package com.ue.box.x5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import com.ue.box.util.SystemUtils;
import com.ue.box.utils.JSONHelper;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.filetransfer.FileTransfer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.cordova.plugin.CommonPlugin;
import xsf.cordova.plugin.WPSPlugin;
import xsf.util.DianjuPluginHelper;

public class X5WebViewJSInterface {
    private Context context;
    private X5FrgWebView x5WebView;
    private static X5WebViewJSInterface instance;
    /**
     * Set by takePicture just before the camera starts, so only the latest capture's path is kept.
     */
    public static String mCurrentPhotoPath;

    /**
     * A new pool replaces this one on each getInstance call: zero core threads and a
     * SynchronousQueue mean each task gets a thread at once, and idle threads end after 60
     * seconds.
     */
    private static ExecutorService mExecutorService;

    /**
     * The instance is created once, but its context and web view are reassigned on every call.
     */
    public static X5WebViewJSInterface getInstance(Context mContext, X5FrgWebView x5WebView) {
        if (instance == null) {
            instance = new X5WebViewJSInterface();
        }
        instance.context = mContext;
        instance.x5WebView = x5WebView;
        // 创建线程池
        mExecutorService = new ThreadPoolExecutor(
                0,
                Integer.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>()
        );
        return instance;
    }

    /**
     * 拍照
     */
    @JavascriptInterface
    public void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles image capture, the method returns without doing anything.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            File photoFile = null;
            Uri photoURI = null;
            // Resolves to the external storage root plus Pictures/JPEG_<current millis>.jpg, so
            // each capture gets a new name.
            mCurrentPhotoPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "JPEG_" + System.currentTimeMillis() + ".jpg";
            photoFile = new File(mCurrentPhotoPath);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String airdAuthority = context.getApplicationInfo().packageName + ".provider";
                photoURI = FileProvider.getUriForFile(context.getApplicationContext(), airdAuthority, photoFile);
            } else {
                photoURI = Uri.fromFile(photoFile);
            }
            // With EXTRA_OUTPUT the camera writes the full image to this URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // The context must be an Activity or a MutableContextWrapper around one, or the cast
            // in getActivity throws.
            getActivity().startActivityForResult(intent, WebviewGlobals.CAMERA_REQUEST_CODE);
        }
    }

    /**
     * 选择照片
     */
    @JavascriptInterface
    public void choosePic() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        Intent chooserIntent = Intent.createChooser(i, "Image Browser");
        // Photo and file picking share CHOOSE_FILE_REQUEST_CODE, so the result code alone does not
        // tell them apart.
        getActivity().startActivityForResult(chooserIntent, WebviewGlobals.CHOOSE_FILE_REQUEST_CODE);
    }

    @JavascriptInterface
    public void chooseFile() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        Intent chooserIntent = Intent.createChooser(i, "File Browser");
        getActivity().startActivityForResult(chooserIntent, WebviewGlobals.CHOOSE_FILE_REQUEST_CODE);
    }

    @JavascriptInterface
    public void openNative(String data) {
        LogUtil.printLog("JS-openFile:" + data);

        JSONObject jsonObject = null;
        try {
            // Expects an object with "action" and "data"; a parse error is only logged and
            // jsonObject stays null.
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.printLog("JS-openFile:" + e);
        }
        String action = JSONHelper.getString(jsonObject, "action", "");

        // Unwraps the context the same way getActivity does; it is held in a local so the
        // anonymous download callback can use it.
        Context contextT = context;
        Activity finalActivity;
        if (contextT instanceof MutableContextWrapper) {
            contextT = ((MutableContextWrapper) contextT).getBaseContext();
            finalActivity = (Activity) contextT;
        } else {
            finalActivity = (Activity) contextT;
        }

        PluginManager pluginManager = DroidGapActivity.getPluginManager();
        if ("$WPS.downAndOpen".equals(action)) {
            JSONObject dataJsonObject = JSONHelper.getJSONObject(jsonObject, "data");
            WPSPlugin plugin = (WPSPlugin) pluginManager.getPlugin("WPSPlugin");
            JSONArray ja = new JSONArray();
            // The plugin reads its arguments as a Cordova array, so the data object goes in as
            // element 0.
            ja.put(dataJsonObject);
            CordovaArgs args = new CordovaArgs(ja);
            // The callback id is the current millis as a string, and the empty sendPluginResult
            // drops every result.
            plugin.downloadAndOpen(context, args, new CallbackContext(System.currentTimeMillis() + "", plugin.webView) {
                @Override
                public void sendPluginResult(PluginResult pluginResult) {
                }
            });
        } else if ("FileTransfer.download".equals(action)) {
            try {
                if (pluginManager == null) {
                    SystemUtils.showToastOnUIThread(context, "插件未找到！");
                    return;
                }
                FileTransfer plugin = (FileTransfer) pluginManager.getPlugin("FileTransfer");
                JSONObject dataJsonObject = JSONHelper.getJSONObject(jsonObject, "data");
                JSONArray arrayT = JSONHelper.getJSONArray(dataJsonObject, "array");
                // Element 0 is the download URL and element 1 the target path.
                String url = arrayT.getString(0);
                String filePath = arrayT.getString(1);
                String localPath = "";
                if (!filePath.contains("emulated")) {
                    localPath = "file:///storage/emulated/0//" + filePath;
                } else {
                    localPath = filePath;
                }
                String targetPath = Uri.parse(localPath).getPath();
                // Rejects targets that resolve outside /storage/emulated, such as
                // "../../../data/x"; these are logged and nothing is downloaded.
                if (targetPath == null || !isInsideFolder(targetPath, "/storage/emulated")) {
                    LogUtil.printLog("action:" + action + "\ninvalid path:" + filePath);
                    return;
                }
                plugin.download(url, localPath, arrayT, new CallbackContext(System.currentTimeMillis() + "", plugin.webView) {
                    @Override
                    public void sendPluginResult(PluginResult pluginResult) {
                        final String msg = pluginResult.getMessage();
                        final JSONObject json = new JSONObject();
                        JSONHelper.put(json, "action", action);
                        // Only a result whose message contains "nativeURL" reaches the page; every
                        // other result is dropped.
                        if (msg.contains("nativeURL") && finalActivity != null && x5WebView != null) {
                            // loadUrl must run on the UI thread, and this callback may arrive on
                            // another thread.
                            finalActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject resultAsObject = new JSONObject(pluginResult.getMessage());
                                        JSONHelper.put(json, "data", resultAsObject);
                                    } catch (JSONException e) {
                                        // A message that is not valid JSON is rethrown unchecked
                                        // on the UI thread.
                                        throw new RuntimeException(e);
                                    }
                                    // JSONObject.quote turns the JSON text into a JavaScript
                                    // string literal, so the page gets a string such as
                                    // "{\"action\":...}" and must parse it itself.
                                    x5WebView.loadUrl("javascript:openNativeResult(" + JSONObject.quote(json.toString()) + ")");
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure here, such as a missing array element, is only logged and nothing is
                // sent to the page.
                LogUtil.printLog("action:" + action + "\ne:" + e);
            }
        } else if ("xsfCommon.dianJuSdk".equals(action)) {
            JSONObject dataJsonObject = JSONHelper.getJSONObject(jsonObject, "data");
            CommonPlugin plugin = (CommonPlugin) pluginManager.getPlugin("xsfCommon");
            // As with WPS, the empty sendPluginResult drops the SDK's results.
            DianjuPluginHelper.openDianju(context, dataJsonObject, new CallbackContext(System.currentTimeMillis() + "", plugin.webView) {
                @Override
                public void sendPluginResult(PluginResult pluginResult) {
                }
            });
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing; the added separator stops
     * "/storage/emulatedX" from matching base "/storage/emulated", while "/storage/emulated/0/a"
     * matches.
     */
    private static boolean isInsideFolder(String path, String folder) throws IOException {
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    private Activity getActivity() {
        Context c = context;
        if (c instanceof MutableContextWrapper) {
            c = ((MutableContextWrapper) c).getBaseContext();
        }
        return (Activity) c;
    }
}
