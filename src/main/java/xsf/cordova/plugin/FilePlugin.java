/*
 * Downloads a remote file on a background thread into a folder under the app's temp directory, and
 * reports the outcome to the page as JSON with status "1" or "0" and a message. download checks
 * storage permission and builds the target path from the optional "target" argument. It rejects
 * paths that resolve outside that folder, prepares the file, then runs HttpClientEx.downFile.
 * showError builds every failure reply.
 */
package xsf.cordova.plugin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ue.asf.util.StringHelper;
import com.ue.box.app.ASFApplicationN;
import com.ue.oa.http.HttpClientEx;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class FilePlugin extends BaseCordovaPlugin {

    @Override
    public void execute(String action, JSONObject args, CallbackContext callbackContext) throws JSONException {
        if ("download".equals(action)) {
            download(args, callbackContext);
        }
    }


    public void download(JSONObject jsonObj, final CallbackContext callbackContext) {
        // Without write permission on API 23+, the permission is requested with code 10023 and the
        // call returns without answering the callback, so the page must call download again after
        // granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //1.检查是否已经授权
            boolean b = cordova.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!b) {
                //2.未授权去申请权限
                cordova.getActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10023);
                return;
            }
        }
        String remoteFileAddr = null;
        String filepath = ASFApplicationN.getTempDir() + "file/";
        final String baseDir = filepath;
        // With no target, the file is named by the current time in milliseconds and placed
        // directly in baseDir.
        String filename = System.currentTimeMillis() + "";

        try {
            // A missing remoteFileAddr throws JSONException, which is reported through showError.
            remoteFileAddr = jsonObj.getString("remoteFileAddr");
            String target = jsonObj.optString("target", "");
            if (StringHelper.isNotNullAndEmpty(target)) {

                // The target is split at its last slash: "docs/a.pdf" appends "docs/" to the
                // folder and names the file "a.pdf". With no slash, lIndex is -1, nothing is
                // appended and the whole target becomes the name.
                int lIndex = target.lastIndexOf("/");
                filepath += target.substring(0, lIndex + 1);
                filename = target.substring(lIndex + 1);
            }
            File file = new File(filepath + filename);
            // Rejects targets that escape baseDir. For example, "../x" yields ".../file/../x",
            // whose canonical path lies outside the folder.
            if (!isInsideDir(new File(baseDir), file)) {
                showError(callbackContext, "下载失败");
                return;
            }
            // An existing file is deleted so the download rewrites it; otherwise the missing
            // parent folders and an empty file are created first.
            if (file.exists()) {
                file.delete();
            } else {
                file.getParentFile().mkdirs();
                try {
                    boolean a = file.createNewFile();
                } catch (IOException e) {

                    showError(callbackContext,e.getMessage());
                    e.printStackTrace();
                    return;
                }
            }
        } catch (JSONException e) {

            showError(callbackContext,e.getMessage());
            e.printStackTrace();
            return;
        }


        final String finalFilepath = filepath;
        final String finalFilename = filename;
        final String finalRemoteFileAddr = remoteFileAddr;

        // Message 1 goes to mHandler before the thread starts, and message 0 after downFile
        // returns, whatever its outcome.
        mHandler.sendEmptyMessage(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String outputPath = finalFilepath + finalFilename;
                boolean tag = HttpClientEx.downFile(finalRemoteFileAddr, outputPath);
                mHandler.sendEmptyMessage(0);
                if (tag) {

                    JSONObject result = new JSONObject();
                    try {
                        result.put("status", "1");
                        result.put("message", "文件下载成功");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    callbackContext.success(result);

                } else {
                    showError(callbackContext,"下载失败");
                }
            }
        }).start();
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // The trailing separator stops a sibling such as ".../file2" from matching the prefix
            // ".../file". Any IOException while resolving paths counts as outside.
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void showError(CallbackContext callbackContext,String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", "0");
            result.put("message", message);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        callbackContext.error(result);
    }
}
