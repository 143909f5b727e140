package com.ue.oa.util;

import com.ue.box.app.ASFApplicationN;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 日志上传: sends the app's log files (LogUtil's in the work dir) to a server URL as one
 * multipart/form-data POST, on a background thread.
 */
public class UploadLogUtil {

    public static void uploadXLog(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(url, logFiles());
            }
        }, "upload-log").start();
    }

    static List<File> logFiles() {
        List<File> files = new ArrayList<File>();
        String[] names = {LogUtil.LOG_FILE, LogUtil.LOG_FILE_TRUNCATED, LogUtil.LOG_FILE_VPN,
                LogUtil.LOG_FILE_CRASH};
        for (String name : names) {
            File f = new File(ASFApplicationN.getWorkDir() + name);
            if (f.isFile()) {
                files.add(f);
            }
        }
        return files;
    }

    /** @return the HTTP status, or -1 when the request failed */
    static int upload(String url, List<File> files) {
        String boundary = "----" + UUID.randomUUID();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            byte[] buffer = new byte[8192];
            for (File f : files) {
                out.writeBytes("--" + boundary + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + f.getName() + "\"\r\n");
                out.writeBytes("Content-Type: text/plain\r\n\r\n");
                InputStream in = new FileInputStream(f);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.writeBytes("\r\n");
            }
            out.writeBytes("--" + boundary + "--\r\n");
            out.flush();
            out.close();
            int code = conn.getResponseCode();
            LogUtil.printLog("uploadXLog " + url + " -> " + code);
            return code;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
