/*
 * Resolves the storage root and the app's working-directory paths, and tests text for Chinese
 * characters. getActualWorkPath picks among three directory sources by which placeholder appears
 * in BoxApplication.WWW_BASE_ORIGINAL.
 */
package com.ue.box.util;

import android.content.Context;
import android.os.Environment;

import com.ue.box.app.ASFApplicationN;
import com.ue.box.app.BoxApplication;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoxHelper {
    /**
     * 获取SD卡根目录路径，不可用时返回null
     */
    public static String getSDPath() {

        String sdcard = null;
        // A path is returned when storage is mounted or is non-removable, such as emulated
        // internal storage. Otherwise the result is null.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)
                || !Environment.isExternalStorageRemovable()) {
            // 获取sd卡的文件夹路径
            File SDCardPath = Environment.getExternalStorageDirectory();
            if (SDCardPath != null) {
                sdcard = SDCardPath.getPath() + "/";
            }
        }
        return sdcard;
    }

    public static String getPackagePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // Falls back to internal files storage when the external files directory is unavailable
        // (null). The result always ends in "/".
        return (dir != null ? dir : context.getFilesDir()).getPath() + "/";//包名路径
    }

    public static String getActualWorkPath(Context context) {
        String workPath = "";
        if (BoxApplication.WWW_BASE_ORIGINAL != null) {     //读取配置文件
            // The package placeholder is checked first. A value such as
            // "[PACKAGE_EXTERNAL_WORK_PATH]/www" selects the package path, and a null value or one
            // with neither placeholder uses getWorkDir.
            if (BoxApplication.WWW_BASE_ORIGINAL.contains("[PACKAGE_EXTERNAL_WORK_PATH]")) {    //如果配置的是包名路径
                workPath = BoxHelper.getPackagePath(context);
            } else if (BoxApplication.WWW_BASE_ORIGINAL.contains("[EXTERNAL_WORK_PATH]")) { //如果配置的是外部存储路径
                workPath = ASFApplicationN.getExternalWorkDir();
            } else {
                workPath = ASFApplicationN.getWorkDir();
            }
        } else {
            workPath = ASFApplicationN.getWorkDir();
        }
        return workPath;
    }

    /**
     * 包含中文
     * @param str
     * @return true 包含 false不包含
     */
    public static boolean isContainChinese(String str) {

        // Matches ideographs from U+4E00 to U+9FA5 only; Chinese punctuation and later extension
        // blocks are not matched. A null str throws NullPointerException in matcher.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }
}
