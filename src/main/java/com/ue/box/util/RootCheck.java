/*
 * Treats the device as rooted when an su binary exists and is executable in /system/bin or
 * /system/xbin. checkisRoot turns that into a dialog whose only button finishes the calling
 * activity, when a feature flag forbids rooted devices.
 */
package com.ue.box.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ue.oa.config.Feature;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootCheck {
    private static final String TAG = "RootUtil";

    /**
     * Check if su exists in some directories
     * @return if phone has been rooted
     */
    public static boolean isRoot() {

        if ((new File("/system/bin/su")).exists() && isExecutable("/system/bin/su")) {
            return true;
        }
        if ((new File("/system/xbin/su")).exists() && isExecutable("/system/xbin/su")) {
            return true;
        }
        return false;
    }
     
    /**
     * Check if it is executable
     * @param filePath 文件路径
     * @return 是否可执行
     */
    private static boolean isExecutable(String filePath) {
        Process p = null;
        try {
            // The executable flag is read from ls -l output. Index 3 is the owner execute
            // position: "-rwsr-xr-x" gives 's' (setuid) and "-rwxr-xr-x" gives 'x'.
            p = Runtime.getRuntime().exec("ls -l " + filePath);
            // 获取返回内容  
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = in.readLine();
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return false;
    }
    
    public static  boolean  checkisRoot(Activity context) {
    	//判断是否Root,并且配置是否允许使用Root
		if (Feature.FEATURE_DEVICE_IS_ROOT == true && RootCheck.isRoot()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示");
			builder.setMessage("禁止使用Root设备访问！");
			builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					context.finish();
				}
			});
			builder.create().show();
			return true;
		}

		return false;
	}
}
