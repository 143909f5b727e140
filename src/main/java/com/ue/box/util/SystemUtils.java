/*
 * Static helpers over Android system services: toasts shown directly or posted to the UI thread,
 * hiding the soft keyboard, ending the process, and reading drawables, strings and manifest
 * meta-data. They also check Wi-Fi, check which package or activity is on top of the task list,
 * and run chmod through a root shell. The methods share no state beyond the log tag. Most of them
 * check the context for null and then return a default or log an error instead of throwing.
 */
package com.ue.box.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ue.asf.util.Log;

import java.io.DataOutputStream;
import java.util.List;

/**
 * 系统工具类
 */
public class SystemUtils {

    private static final String TAG = SystemUtils.class.getSimpleName();

    /**
     * Toast显示
     * @param context 上下文
     * @param resId 资源ID
     */
    public static void showToast(Context context, final int resId) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
        } else {
            Log.e(TAG, "showToast():context is null. resId=" + resId);
        }
    }

    /**
     * Toast显示
     * @param context 上下文
     * @param text 字符串
     */
    public static void showToast(final Context context, final String text) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            Log.e(TAG, "showToast():context is null. text=" + text);
        }
    }

    /**
     * Toast显示
     * @param context 上下文
     * @param resId 资源ID
     */
    public static void showToastOnUIThread(Context context, final int resId) {

        // Only an Activity offers runOnUiThread, which runs the code at once when already on the
        // UI thread and queues it otherwise. Other contexts are logged, and no toast appears.
        if (context != null
                && context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Log.e(TAG, "showToastOnUIThread():context is null. resId=" + resId);
        }
    }

    /**
     * Toast显示
     * @param context 上下文
     * @param text 字符串
     */
    public static void showToastOnUIThread(final Context context, final String text) {
        if (context != null) {
            // Posting to the main looper lets this be called from any thread. The toast is always
            // queued, even from the main thread, and a null context is silently ignored.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * 隐藏软键盘
     * @param context 上下文
     */
    public static void hideInputWindow(Context context) {
        if (context != null) {
            Activity parentActivity = null;
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (null != imm) {
                // The context is cast to Activity, so callers pass one. The decor view's window
                // token names the window whose keyboard is hidden.
                parentActivity = (Activity) context;
                imm.hideSoftInputFromWindow(parentActivity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    /**
     * 退出并杀死进程
     * @param activity 当前Activity
     */
    public static void exitApplication(@Nullable Activity activity) {
        if (null != activity) {
            activity.finish();
        }
        // The process is killed whether or not an activity was passed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 获取资源Drawable
     * @param fragemnt 当前Fragment
     * @param resId 图片资源ID
     * @return 图像资源
     */
    @Nullable
    public static Drawable getDrawable(@Nullable Fragment fragemnt, int resId) {

        Drawable drawable = null;

        if (null != fragemnt) {
            // getResources needs the fragment attached to its host, so a detached fragment yields
            // null, as does a null fragment.
            if (fragemnt.isAdded()) {
                drawable = fragemnt.getResources().getDrawable(resId);
            }
        }

        return drawable;
    }

    /**
     * 判断程序是否运行在前台
     *
     * @param context 上下文
     * @return boolean 返回值
     */
    public static boolean isFrontRunning(Context context) {

        boolean isFrontRunning = false;

        if (context != null) {
            ActivityManager aManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningTaskInfo> aList = null;
            // Only the top task is requested, and its top activity's package is compared with this
            // app's package.
            aList = aManager.getRunningTasks(1);

            if (!aList.isEmpty()) {
                ComponentName ripActivity = aList.get(0).topActivity;

                if (ripActivity.getPackageName().equals(context.getPackageName())) {
                    isFrontRunning = true;
                }
            }
        } else {
            Log.e(TAG, "isFrontRunning().context is null. context=" + context);
        }
        return isFrontRunning;
    }

    /**
     * 检测WiFi连接
     * @param context 上下文
     * @return 是否有WiFi连接
     */
    public static boolean isWifi(final Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return false;
        }
        // Only the currently active network is checked: no active network, or any type other than
        // Wi-Fi, gives false.
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }

        return false;
    }

    /**
     * 获取字符串
     * @param context 上下文
     * @param resId 资源ID
     * @return 字符串
     */
    @NonNull
    public static String getString(Context context, int resId) {

        String result = "";

        // A null context gives an empty string, which keeps the @NonNull promise.
        if (null != context) {
            result = context.getResources().getString(resId);

        }

        return result;
    }

    /**
     * 获得Application节点下的meta-data节点信息
     *
     * @param context     Context
     * @param metaDataKey 要查询的数据name
     * @return 查询到的值
     * @throws RuntimeException 当找不到应用包信息时，抛出此异常
     */
    public static String getMetaData(Context context, String metaDataKey) {
        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled from the meta-data entries
            // under the manifest's application element.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // A key that is not in the bundle gives null.
            String value = metaData.getString(metaDataKey);
            Log.i("META_DATA", metaDataKey + "=" + value);
            return value;
        } catch (NameNotFoundException ex) {
            Log.e(ex);
            // The checked NameNotFoundException is rethrown as a RuntimeException, so callers need
            // no catch.
            throw new RuntimeException("meta data error in AndroidManifest.xml:" + ex.getMessage());
        }
    }

    /**
     * 判断指定Activity是否正在运行
     *
     * @param context       上下文
     * @param activityClass 指定Activity
     * @return 指定Activity是否正在运行
     */
    public static boolean isActivityRunning(Context context, String activityClass) {
        boolean result = false;
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
            if (taskList != null && taskList.size() > 0) {
                // 获得正在运行的Activity
                ComponentName componentName = taskList.get(0).topActivity;

                // Matches the top activity's fully qualified class name exactly, so activityClass
                // must be the full name, for example a.b.MainActivity rather than MainActivity.
                if (activityClass.equals(componentName.getClassName())) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * 以root权限将文件权限改为777
     *
     * @param filePath 文件路径
     * @return boolean 是否执行成功
     */
    public static boolean root(String filePath) {
        DataOutputStream dos = null;
        Process process = null;

        try {
            String command = "chmod 777 " + filePath;

            // The chmod command is written to the su shell's standard input, followed by exit so
            // that the shell ends and waitFor returns.
            process = Runtime.getRuntime().exec("su");
            dos = new DataOutputStream(process.getOutputStream());
            dos.writeBytes(command + "\n");
            dos.writeBytes("exit\n");
            dos.flush();
            process.waitFor();

            // True means the shell exited after receiving the commands; its exit value is not
            // read. Any exception while starting or writing gives false.
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }

                process.destroy();
            } catch (Exception e) {
            }
        }
    }

}
