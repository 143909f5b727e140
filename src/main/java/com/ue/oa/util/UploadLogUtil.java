package com.ue.oa.util;

import com.ue.box.app.ASFApplicationN;
import com.ue.oa.http.HttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志上传: sends the app's log files (LogUtil's in the work dir) to a server URL as one
 * multipart/form-data POST (HttpClient.postFile), on a background thread.
 */
public class UploadLogUtil {

    public static void uploadXLog(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new HttpClient().postFile(url, logFiles().toArray(new File[0]), null);
                LogUtil.printLog("uploadXLog " + url + " -> " + result);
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
}
