/*
 * Sets the app icon's badge count using a launcher-specific mechanism chosen from the lowercased
 * device brand. addBadge stores the count in the shared static lastBadgeNum and then dispatches:
 * one brand group gets a content-provider call, another gets a broadcast sent from a new thread,
 * and other brands only have the count stored. setLastBadge replays the stored count through
 * addBadge. Exceptions in the content-provider and dispatch paths are caught and logged rather
 * than thrown to the caller. getSystemProperty reads a system property by running the getprop
 * shell command and returning its first output line.
 */
package com.ue.box.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.ue.box.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

/**
 * 角标
 */
public class HMSBadgeUtil {

    private static final String PHONE_MEIZU = "meizu";
    private static final String PHONE_XIAOMI = "xiaomi";
    private static final String PHONE_SMARTISAN = "smartisan";

    private static final String PHONE_HUAWEI = "huawei";
    private static final String PHONE_HONOR = "honor";
    private static final String PHONE_NOVA = "nova";

    private static final String PHONE_VIVO = "vivo";
    private static final String PHONE_OnePlus = "oneplus";
    private static final String PHONE_OPPO = "oppo";
    private static final String mainPage = "com.ue.box.activity.SplashActivity";
    /**
     * Shared by addBadge and setLastBadge, and written on every addBadge call even when no brand
     * branch matches; zero means there is nothing to replay.
     */
    private static int lastBadgeNum = 0;

    public static void addBadge(Context context, int num) {
        try {
            lastBadgeNum = num;
            // Comparisons are exact string equality, so a BRAND of "HONOR" lowercases to "honor"
            // and takes the first branch, but a brand with any extra suffix matches no branch.
            String brand = Build.BRAND.toLowerCase();
            if (brand.toLowerCase(Locale.ROOT).equals(PHONE_HUAWEI) || brand.equals(PHONE_HONOR) || brand.equals(PHONE_NOVA)) {
                setHUAWEIBadge(context, num);
            } else if (brand.equals(PHONE_XIAOMI)) {
            } else if (brand.equals(PHONE_VIVO)) {
                setVIVOBadge(context, num);
            } else if (brand.equals(PHONE_OPPO)) {
            }
        } catch (Exception e) {
            // Any exception from the brand lookup or dispatch stops here, so callers never see a
            // failure.
            e.printStackTrace();
        }
    }

    public static void setLastBadge(Context context) {
        // A count of zero is never replayed, so after addBadge(context, 0) this method does
        // nothing.
        if (lastBadgeNum == 0) return;
        addBadge(context, lastBadgeNum);
    }

    /**
     * Sends the package name, the launcher entry activity class and the count in a Bundle to the
     * launcher provider's "change_badge" method; if that provider is absent the call throws and
     * only an info log is written.
     */
    private static void setHUAWEIBadge(Context context,int badgeCount){
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            bundle.putString("class",mainPage);
            bundle.putInt("badgenumber",badgeCount);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
            Log.i("addBadge","\u5f53\u524d\u4e0d\u662f\u534e\u4e3a\u8bbe\u5907\u89d2\u6807\u8bbe\u7f6e\u5931\u8d25");
        }
    }

    private static void setVIVOBadge(Context context,int badgeCount) {
        // Each call starts its own thread to send the broadcast, so two quick calls may be
        // delivered in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
                intent.putExtra("packageName", context.getPackageName());
                intent.putExtra("className", mainPage);
                intent.putExtra("notificationNum", badgeCount);
                context.sendBroadcast(intent);
            }
        }).start();
    }

    private static void setMIUIBadge(Context context,int badgeCount) {
        String rom_code = getSystemProperty("ro.miui.ui.version.code");
        String rom_name = getSystemProperty("ro.miui.ui.version.name");
        try {
            // The version name is stripped of "V" and parsed: "V10" gives 10 and takes the
            // reflection path, "V12" gives 12 and takes the notification path. A null or
            // non-numeric name throws an exception that is not among those caught here, so it
            // reaches the caller.
            int miui_code = Integer.parseInt(rom_name.replace("V", ""));
            if (miui_code >= 6 && miui_code <= 11) {
                Notification notification = new Notification();
                // Reads the extraNotification field of a fresh Notification by reflection and
                // calls setMessageCount on that object with the count.
                Object obj = notification.getClass().getDeclaredField("extraNotification").get(notification);
                Class<?> clazz = obj.getClass();
                clazz.getDeclaredMethod("setMessageCount", int.class).invoke(obj, badgeCount);
            } else if (miui_code >= 12) {
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationManagerCompat manager = NotificationManagerCompat.from(context);
                    NotificationChannel notificationChannel = new NotificationChannel("1992", "badge", NotificationManager.IMPORTANCE_DEFAULT);
                    manager.createNotificationChannel(notificationChannel);
                    // Cancelling all of this app's notifications first leaves at most the one
                    // badge notification below; for a count of zero nothing is posted, which
                    // clears the badge.
                    manager.cancelAll();
                    if (badgeCount == 0) {
                        manager.cancelAll();
                    } else {
                        Notification notification = new Notification.Builder(context, "1992")
                                .setSmallIcon(R.drawable.logo)
                                .setContentTitle("\u672a\u8bfb\u6d88\u606f")
                                .setContentText("\u672a\u8bfb\u6d88\u606f\uff0c\u8bf7\u67e5\u770b")
                                .setNumber(badgeCount)
                                .setAutoCancel(true)
                                .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                                .build();
                        // The count travels in setNumber on notification id 0; the posted
                        // notification replaces the previous one that has the same id.
                        manager.notify(0, notification);
                    }
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static String getSystemProperty(String key) {
        String line;
        BufferedReader input = null;
        try {
            // Blocks until the first output line arrives; returns null when the command cannot be
            // started or produces no output, and the finally block closes the reader on every
            // path.
            Process p = Runtime.getRuntime().exec("getprop " + key);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }
}
