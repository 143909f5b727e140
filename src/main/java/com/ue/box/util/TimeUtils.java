/*
 * Pads a number to two digits, and deletes files older than three days from the "file" folder
 * under the application temp directory.
 */
package com.ue.box.util;

import android.util.Log;

import com.ue.box.app.ASFApplicationN;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtils {
    public String timeAt(int time) {
        String currentTime = time + "";
        // Values below 10 get a leading zero: 7 gives "07", while 12 stays "12".
        if (time < 10) {
            currentTime = "0" + time;
        }
        return currentTime;
    }

    public static void getModifiedTime() {

        String filePath = ASFApplicationN.getTempDir() + "file";
        File f = new File(filePath);
        long time = System.currentTimeMillis();
        try {
            Calendar cal = Calendar.getInstance();
            if (f.exists()) {
                File[] files = f.listFiles();
                for (File file : files) {
                    long lastModifiedTime = file.lastModified();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    cal.setTimeInMillis(lastModifiedTime);
                    Log.i("sadasdasd", "修改时间[2]" + dateFormat.format(cal.getTime()));
                    Log.i("sadasdasd", "修改时间[2]" + lastModifiedTime);

                    Log.i("sadasdasd", "修改时间[2]" + time);

                    // 删除修改时间超过3天的文件
                    if (time - lastModifiedTime > 3 * 24 * 3600 * 1000) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the remaining files from being checked and is only printed.
            e.printStackTrace();
        }
    }
}
