/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils), which is not served on Maven Central.
 * Written from the callers (Update, FileDownUtils): download() really fetches the URL over HTTP on
 * a background thread into the target file and reports onStart / onLoading / onSuccess /
 * onFailure on the main thread, like the library.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * @param autoResume continue a partial target file with a Range request
     * @param autoRename ignored: the callers hand on the target file they named
     */
    public void download(final String url, final String target, final boolean autoResume,
                         final boolean autoRename, final RequestCallBack<File> callBack) {
        // download returns nothing in this stub, so a started transfer cannot be stopped; in
        // xUtils 2 it returns an HttpHandler whose cancel ends it.
        MAIN.post(callBack::onStart);
        new Thread(() -> run(url, target, autoResume, callBack), "xutils-download").start();
    }

    private void run(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
        File file = new File(target);
        HttpURLConnection conn = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long start = autoResume && file.isFile() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                final int c = code;
                final String msg = conn.getResponseMessage();
                MAIN.post(() -> callBack.onFailure(new HttpException(c, msg), msg));
                return;
            }
            boolean append = start > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                start = 0;
            }
            long length = conn.getContentLengthLong();
            final long total = length < 0 ? -1 : start + length;
            long current = start;
            long lastReport = 0;
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport > 200) {
                        lastReport = now;
                        final long cur = current;
                        MAIN.post(() -> callBack.onLoading(total, cur, false));
                    }
                }
            }
            final long done = current;
            MAIN.post(() -> callBack.onLoading(total < 0 ? done : total, done, false));
            final ResponseInfo<File> info = new ResponseInfo<>();
            info.result = file;
            MAIN.post(() -> callBack.onSuccess(info));
        } catch (IOException e) {
            final String msg = String.valueOf(e.getMessage());
            MAIN.post(() -> callBack.onFailure(new HttpException(e), msg));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
