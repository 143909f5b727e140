/*
 * Shows or hides one app-wide dialog that forbids using the app over Wi-Fi. Each call dismisses
 * the dialog held in BoxApplication.wifiAlert and builds a fresh non-cancelable one into that same
 * field. The new dialog is shown only when asked and when the given activity is in front, and its
 * button opens the Wi-Fi picker.
 */
package com.ue.box.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.ue.box.app.BoxApplication;

import java.util.List;

/**
 * 控制wifi Dialog
 */
public class WifiManagerUtil {
    public static void showWifiDialog(final Activity context, String show) {

        if (BoxApplication.wifiAlert != null) {
            BoxApplication.wifiAlert.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("禁止使用wifi网络访问APP");
        builder.setCancelable(false);
        builder.setNegativeButton("去设置", null);
        BoxApplication.wifiAlert = builder.create();
        // The button's click listener is replaced once the dialog is shown, so tapping it opens
        // the Wi-Fi picker without the dialog's default dismissal, and the dialog is still up when
        // the user returns.
        BoxApplication.wifiAlert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnNo = BoxApplication.wifiAlert.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                        context.startActivity(intent);
                    }
                });
            }
        });
        // show must not be null; any value other than show leaves the new dialog dismissed.
        if (show.equals("show") && isTopActivity(context)) {
            BoxApplication.wifiAlert.show();
        } else {
            BoxApplication.wifiAlert.dismiss();
        }
    }

    private static boolean isTopActivity(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the front task is requested; an empty list counts as not on top, so the dialog
        // stays hidden.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo cinfo = tasks.get(0);
        // Matches by substring of the class name.
        if (cinfo.topActivity.getClassName().contains(activity.getComponentName().getClassName())) {
            return true;
        } else {
            return false;
        }
    }
}
