/*
 * Installs a bundled auxiliary package, schedules power actions and opens other apps. Silent
 * install and uninstall pipe a pm command into a root shell. checkAuxiliaryApp copies an APK from
 * assets and installs it, but only when that package is not found. startAlarm reads a JSON option,
 * works out the shutdown and boot times and sets wake-up alarms that start ApkService with the
 * matching action extra. sendShutDown and sendBoot broadcast the same action strings at once
 * instead of scheduling them.
 */
package com.ue.box.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ue.asf.task.Result;
import com.ue.asf.util.StringHelper;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.utils.JSONHelper;
import com.ue.oa.config.Feature;
import com.ue.rkpad.ApkService;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ApkHelper {
    /**
     * installSlient resets this to false after every call that gets past its empty-path check,
     * even when the command threw, because the reset comes after the try/finally.
     */
    public static boolean IS_RUN_INSTALL = false;
    public static final String ACTION_DATA = "ACTION_DATA";
    public static final String POWER_MANAGER_BOOT = "BOOT";
    public static final String POWER_MANAGER_SHUT_DOWN = "SHUT_DOWN";
    public static final int POWER_MANAGER_DATA = 100013;
    public static final String POWER_MANAGER_ACTION = "com.android.broadcast.PowerManager";
    public static final String BOX_AUXILIARY_PACKAGENAME = "com.dream.box.auxiliary";
    public static final String BOX_APKAUXILIARY_SERVICE = "com.dream.box.auxiliary.ApkAuxiliaryService";
    public static final String BOX_APKAUXILIARY_APK_SERVICE = "com.dream.box.auxiliary.ApkReceiver";
    /**
     * These request codes keep the boot and shutdown PendingIntents separate, so scheduling one
     * does not cancel or replace the other.
     */
    public static final int POWER_MANAGER_BOOT_ID = 100011;
    public static final int POWER_MANAGER_SHUT_DOWN_ID = 100010;
    public static final String ACTION = "action";
    public static final int APP_NOTIFICATION_ID = 100014;
    public static final String START_SERVICE = "START_SERVICE";

    public static Activity ACTIVITY;

    /**
     * Runs "pm install -r <path>" in a root shell; -r lets the package replace an existing
     * install. The calling thread blocks until the shell exits. The outcome is never returned, and
     * failures are only printed.
     */
    public static void installSlient(String filePath) {
        if (StringHelper.isNullOrEmpty(filePath)) {
            return;
        }
        String command = "pm install -r " + filePath;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            os.writeBytes("\n");
            // Without this trailing exit the su shell would keep waiting for input and waitFor
            // would not return.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // Both streams are read only to drain them, and their text is thrown away.
            while (successResult.readLine() != null) {
            }
            while (errorResult.readLine() != null) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each resource is released only if it was created. An exception while closing is
            // printed and not rethrown.
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        IS_RUN_INSTALL = false;
    }

    /**
     * Same root-shell pattern as installSlient, running "pm uninstall <package>". It is an
     * instance method and leaves IS_RUN_INSTALL untouched.
     */
    private void uninstallSlient(String packageName) {
        String command = "pm uninstall " + packageName;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            os.writeBytes("\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            while (successResult.readLine() != null) {
            }
            while (errorResult.readLine() != null) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 实现发布关机广播
     *
     * @param context
     */
    public static void sendShutDown(Context context) {
        // Receivers registered for POWER_MANAGER_ACTION tell shutdown from boot by the ACTION
        // extra.
        Intent intent = new Intent(POWER_MANAGER_ACTION);
        intent.putExtra(ACTION, POWER_MANAGER_SHUT_DOWN);
        context.sendBroadcast(intent);
    }

    public static void sendBoot(Context context) {
        Intent intent = new Intent(POWER_MANAGER_ACTION);
        intent.putExtra(ACTION, POWER_MANAGER_BOOT);
        context.sendBroadcast(intent);
    }

    /**
     * Sets a single RTC_WAKEUP alarm at an absolute wall-clock time in milliseconds. Cancelling
     * first removes any earlier boot alarm with the same request code, so only one stays pending.
     * Unlike the shutdown variant, the data argument is not put on the intent.
     */
    public static void startBootService(Context context, long time, JSONObject data) {
        Intent dialogIntent = new Intent(context, ApkService.class);
        dialogIntent.putExtra(ACTION, POWER_MANAGER_BOOT);

        PendingIntent pendingIntent = PendingIntent.getService(context, POWER_MANAGER_BOOT_ID, dialogIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingIntent);
        alarm.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    public static void startShutDownService(Context context, long time, JSONObject data) {
        Intent dialogIntent = new Intent(context, ApkService.class);
        dialogIntent.putExtra(ACTION, POWER_MANAGER_SHUT_DOWN);
        // data must be non-null, or toString throws NullPointerException before any alarm is set.
        dialogIntent.putExtra("DATA", data.toString());
        // FLAG_CANCEL_CURRENT drops any existing matching PendingIntent, so the new DATA extra is
        // the one delivered.
        PendingIntent pendingIntent = PendingIntent.getService(context, POWER_MANAGER_SHUT_DOWN_ID, dialogIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingIntent);
        alarm.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    /**
     * Checks only the single top task. It returns false for a null context, an empty task list or
     * a package mismatch, and also for a null pkgName, because equals(null) is false.
     */
    public static boolean isForeground(Context context, String pkgName) {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (list.isEmpty()) {
                return false;
            }
            ComponentName componentInfo = list.get(0).topActivity;
            String packageTmp = componentInfo.getPackageName();
            if (!TextUtils.isEmpty(packageTmp) && packageTmp.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过scheme打开应用
     */
    public static Result openAppByScheme(Context context, String scheme) {
        Result result = new Result(true, "打开成功");
        try {
            Intent openApp = new Intent();
            openApp.setAction(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the context passed in may not be an Activity.
            openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openApp.setData(Uri.parse(scheme));
            context.startActivity(openApp);
        } catch (ActivityNotFoundException notFound) {
            result = new Result(false, "打开失败，应用未安装");
            notFound.printStackTrace();
        } catch (Exception e) {
            result = new Result(false, "打开失败:" + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过包目打开应用
     */
    public static Result openAppByPackage(Context context, String packageName, Bundle bundle) {
        Result result = new Result(true, "打开成功");
        try {
            //参数是包名
            if (context != null) {
                // Returns null when the package is missing or has no launcher activity; that case
                // becomes a failure result rather than an exception.
                Intent performIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (performIntent != null) {
                    if (bundle != null)
                        performIntent.putExtras(bundle);
                    context.startActivity(performIntent);
                } else
                    result = new Result(false, "打开失败");
            } else
                result = new Result(false, "打开失败");
        } catch (Exception e) {
            result = new Result(false, "打开失败");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 注册关机工作
     *
     * @param context
     */
    public static void startAlarm(Context context, String option) {
        try {
            if (StringHelper.isNotNullAndEmpty(option)) {
                JSONObject data = new JSONObject(option);
                int isGlobal = JSONHelper.getInt(data, "type", 1);
                String shutdownTime = JSONHelper.getString(data, "shutdownTime", ""); //关机时间
                String bootTime = JSONHelper.getString(data, "bootTime", ""); //开机时间
                if (StringHelper.isNotNullAndEmpty(shutdownTime) && StringHelper.isNotNullAndEmpty(bootTime)) {
                    Date nowDate = new Date();
                    if (isGlobal == 0) {
                        // "-1" means shut down now: the current moment is formatted with
                        // DatePattern2. Any other value goes through formatTimeToDay. Both strings
                        // are parsed back with DatePattern2 below.
                        shutdownTime = "-1".equals(shutdownTime) ? DateUtil.getDate(nowDate, DateUtil.DatePattern2) : DateUtil.formatTimeToDay(shutdownTime);
                        Date tomorrowDate = new Date();
                        Calendar cal = Calendar.getInstance();
                        // Normally cal moves one day ahead, so a call made on day D builds the
                        // boot time on day D+1. With Feature.TEST set, cal stays at the current
                        // time and the boot time falls on the same day.
                        if (!Feature.TEST) {
                            cal.setTime(tomorrowDate);
                            cal.add(Calendar.DATE, 1);
                        }
                        bootTime = DateUtil.formatTimeToDay(cal.getTime(), bootTime);

                        Date shutdownDate = DateUtil.convertStringToDate(shutdownTime, DateUtil.DatePattern2);
                        Date bootDate = DateUtil.convertStringToDate(bootTime, DateUtil.DatePattern2);
                        // The shutdown alarm depends on one DateCompare check against now. The
                        // boot alarm also needs a check of the shutdown date against the boot
                        // date, so the boot alarm can be set while the shutdown alarm is not.
                        if (DateUtil.DateCompare(nowDate, shutdownDate)) {
                            ApkHelper.startShutDownService(context, shutdownDate.getTime(), data);
                        }
                        if (DateUtil.DateCompare(nowDate, bootDate) && DateUtil.DateCompare(shutdownDate, bootDate)) {
                            ApkHelper.startBootService(context, bootDate.getTime(), data);
                        }
                        data.toString();
                    }
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }


    /**
     * 开启副助应用服务
     *
     * @param context 上下文
     * @param isStart true开启，false不开启
     * @descrpition 根据参数来开启或者不开启
     */
    public static void startAuxiliaryService(Context context, boolean isStart) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(Integer.MAX_VALUE);
        boolean isServiceRunning = false;
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
            ComponentName service = serviceInfo.service;
            String serviceName = service.getClassName();
            if (BOX_APKAUXILIARY_SERVICE.equals(serviceName) || BOX_APKAUXILIARY_APK_SERVICE.equals(serviceName)) {
                isServiceRunning = true;
            }
        }

        if (isStart || !isServiceRunning) {
            //启动服务
            Intent service = new Intent();
            ComponentName componentName = new ComponentName(BOX_AUXILIARY_PACKAGENAME, BOX_APKAUXILIARY_SERVICE);
            service.setComponent(componentName);
            context.startService(service);
        }
    }


    public static void checkAuxiliaryApp(Context context) {
        if (!isAppInstalled(context, BOX_AUXILIARY_PACKAGENAME)) {
            String fileName = "boxAuxiliary.apk";
            // The destination is a plain string join with no separator added between the directory
            // and the file name.
            String dstPath = ASFApplicationN.getExternalWorkDir() + fileName;
            boolean result = CopyAssetsFile(context, fileName, dstPath);
            // The install is attempted only after a complete copy. It runs synchronously and
            // blocks on the root shell.
            if (result) {
                ApkHelper.installSlient(dstPath);
            }
        }
    }

    /**
     * FileOutputStream truncates any existing file at dstPath. On failure it returns false and may
     * leave a partly written file. Close errors are printed but do not change the result.
     */
    private static boolean CopyAssetsFile(Context context, String fileName, String dstPath) {
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        boolean success = true;
        try {
            in = assetManager.open(fileName);
            out = new FileOutputStream(dstPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    public static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo = getPackageInfo(context, packagename);
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Scans every installed package with no extra flags and returns the first entry whose name
     * matches, or null. A null packagename throws NullPointerException once the list is non-empty.
     * On Android 11 and later the list holds only packages visible to this app.
     */
    public static PackageInfo getPackageInfo(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packlist = pm.getInstalledPackages(0);
        List<String> nameList = new ArrayList<String>();
        if (packlist != null) {
            for (int i = 0; i < packlist.size(); i++) {
                PackageInfo pi = packlist.get(i);
                if (packagename.equals(pi.packageName)) {
                    return pi;
                }
            }
        }
        return null;
    }

}
