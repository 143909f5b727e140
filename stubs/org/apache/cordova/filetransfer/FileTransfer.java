// Stand-in for cordova-plugin-file-transfer's FileTransfer plugin (npm plugin: its download and
// error helpers are private and it needs classes gone from cordova-android 10). Registered as the
// service "FileTransfer". download really fetches an http(s) URL (or copies a file: URI) into the
// target file, sending keep-callback progress ({lengthComputable, loaded, total}) and then a
// file entry {isFile, isDirectory, name, fullPath, nativeURL}; errors are
// {code, source, target, http_status, body, exception}.
package org.apache.cordova.filetransfer;

import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FileTransfer extends CordovaPlugin {
    /**
     * The public plugin also defines ABORTED_ERR (4); this stub has no abort, so that code is
     * missing here.
     */
    public static int FILE_NOT_FOUND_ERR = 1;
    public static int INVALID_URL_ERR = 2;
    public static int CONNECTION_ERR = 3;
    public static int NOT_MODIFIED_ERR = 5;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Only download is handled; the public plugin also answers upload and abort, which make
        // this stub return false.
        if ("download".equals(action)) {
            download(args.getString(0), args.getString(1), args, callbackContext);
            return true;
        }
        return false;
    }

    /**
     * Apart from source and target, the args array is ignored here, so the trust-all-hosts flag
     * and request headers that the public plugin reads from it have no effect.
     */
    public void download(final String source, final String target, JSONArray args, final CallbackContext callbackContext) {
        Runnable job = new Runnable() {
            @Override
            public void run() {
                runDownload(source, target, callbackContext);
            }
        };
        if (cordova != null) {
            cordova.getThreadPool().execute(job);
        } else {
            new Thread(job).start();
        }
    }

    private void runDownload(String source, String target, CallbackContext callbackContext) {
        Uri sourceUri = Uri.parse(source);
        Uri targetUri = Uri.parse(target);
        File file = new File(targetUri.getScheme() == null ? target : targetUri.getPath());
        String scheme = sourceUri.getScheme();
        if (scheme == null || !(scheme.equals("http") || scheme.equals("https") || scheme.equals("file"))) {
            callbackContext.error(createFileTransferError(INVALID_URL_ERR, source, target, null, 0, null));
            return;
        }
        HttpURLConnection connection = null;
        try {
            InputStream in;
            FileProgressResult progress = new FileProgressResult();
            if ("file".equals(scheme)) {
                File src = new File(sourceUri.getPath());
                progress.setLengthComputable(true);
                progress.setTotal(src.length());
                in = new FileInputStream(src);
            } else {
                connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setRequestMethod("GET");
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    callbackContext.error(createFileTransferError(NOT_MODIFIED_ERR, source, target, connection, null));
                    return;
                }
                if (code >= 400) {
                    callbackContext.error(createFileTransferError(FILE_NOT_FOUND_ERR, source, target, connection, null));
                    return;
                }
                if (connection.getContentLength() != -1) {
                    progress.setLengthComputable(true);
                    progress.setTotal(connection.getContentLength());
                }
                in = connection.getInputStream();
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long loaded = 0;
            try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    loaded += n;
                    progress.setLoaded(loaded);
                    PluginResult p = new PluginResult(PluginResult.Status.OK, progress.toJSONObject());
                    p.setKeepCallback(true);
                    callbackContext.sendPluginResult(p);
                }
            }
            JSONObject entry = new JSONObject();
            entry.put("isFile", true);
            entry.put("isDirectory", false);
            entry.put("name", file.getName());
            entry.put("fullPath", file.getAbsolutePath());
            entry.put("nativeURL", Uri.fromFile(file).toString());
            callbackContext.success(entry);
        } catch (Exception e) {
            callbackContext.error(createFileTransferError(
                    e instanceof IOException && connection == null ? FILE_NOT_FOUND_ERR : CONNECTION_ERR,
                    source, target, connection, e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static JSONObject createFileTransferError(int errorCode, String source, String target,
                                                     URLConnection connection, Throwable throwable) {
        int httpStatus = 0;
        String body = null;
        if (connection instanceof HttpURLConnection) {
            try {
                httpStatus = ((HttpURLConnection) connection).getResponseCode();
                InputStream err = ((HttpURLConnection) connection).getErrorStream();
                if (err != null) {
                    try (InputStream in = err) {
                        body = new String(in.readAllBytes(), "UTF-8");
                    }
                }
            } catch (IOException ignored) {
                // status stays 0
            }
        }
        return createFileTransferError(errorCode, source, target, body, httpStatus, throwable);
    }

    public static JSONObject createFileTransferError(int errorCode, String source, String target,
                                                     String body, Integer httpStatus, Throwable throwable) {
        JSONObject error = new JSONObject();
        try {
            error.put("code", errorCode);
            error.put("source", source);
            error.put("target", target);
            if (body != null) {
                error.put("body", body);
            }
            if (httpStatus != null) {
                error.put("http_status", httpStatus);
            }
            if (throwable != null) {
                error.put("exception", String.valueOf(throwable.getMessage()));
            }
        } catch (JSONException ignored) {
            // keys are fixed strings
        }
        return error;
    }
}
