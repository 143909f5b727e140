package com.ue.asf.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ue.asf.activity.util.Update;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.util.ApkHelper;
import com.ue.box.util.OnUpdateLisenter;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.oa.config.Feature;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用升级: checks the update server for a newer version of this app, downloads it (Update) and
 * hands the APK to the system installer.
 * <p>
 * The version file: GET {@code UPDATA_BASE_URL + VERSION_FILE} (or Feature.FEATURE_CHECK_UPDATE_NEW_URL
 * when set) answers JSON {@code {"version": 1.31, "apkName": "box.apk", "required": false, "url": "..."}}.
 * "version" is compared with ASFApplicationN.VERSION_2 (the version name as a number); the APK is
 * downloaded from UPDATA_BASE_URL + apkName, or from "url" when the new check URL is used.
 */
public class APKHelper {
    /** 版本信息文件 (under UPDATA_BASE_URL). */
    private static String VERSION_FILE = "update.json";
    /** Preference key of the downloaded APK's path (read by SplashActivity after request 101). */
    public static final String FILE_APK_NAME = "fileApkName";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Asks the server for the newest version. Newer than this app: the update dialog (Update) opens
     * and owns the listener from then on (its cancel goes on with succeed(false)). Not newer, or the
     * check fails (server down, bad answer): listener.succeed(false) at once, so the start goes on.
     */
    public static void checkUpdate(final Activity activity, final OnUpdateLisenter listener) {
        final String checkUrl = checkUrl(ASFApplicationN.UPDATA_BASE_URL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject info = fetchVersion(checkUrl);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        if (info == null || !isNewer(info)) {
                            listener.succeed(false);
                            return;
                        }
                        Update update = newUpdate(activity, ASFApplicationN.UPDATA_BASE_URL, info);
                        update.setOnUpdateLisenter(listener);
                        update.update();
                    }
                });
            }
        }, "check-update").start();
    }

    /**
     * Downloads and installs at once, without asking (after the storage permission was granted on
     * request 10111). Nothing newer, or no answer: listener.succeed(false).
     */
    public static void update(final Activity activity, final String baseUrl, final OnUpdateLisenter listener) {
        final String checkUrl = checkUrl(baseUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject info = fetchVersion(checkUrl);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (info == null || !isNewer(info)) {
                            listener.succeed(false);
                            return;
                        }
                        Update update = newUpdate(activity, baseUrl, info);
                        update.setOnUpdateLisenter(listener);
                        update.autoInstall(true, (float) info.optDouble("version", 0));
                    }
                });
            }
        }, "update").start();
    }

    /**
     * An APK downloaded earlier that is newer than the installed app is offered for install again.
     *
     * @return true when the installer was started (the start stops here)
     */
    public static boolean checkAndInstall(Activity activity) {
        String path = (String) SharedPreferencesUtil.getData(FILE_APK_NAME, "");
        if (StringHelper.isNullOrEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, 0);
        if (archive != null && activity.getPackageName().equals(archive.packageName)
                && archive.versionCode > installedVersionCode(activity)) {
            install(activity, file);
            return true;
        }
        // Installed already (or not an APK of this app): the file is of no more use.
        file.delete();
        SharedPreferencesUtil.putData(FILE_APK_NAME, "");
        return false;
    }

    public static void install(Activity activity, File file) {
        Update.installApk(activity, file);
    }

    public static boolean isInstanll(Activity activity, String packageName) {
        return ApkHelper.isAppInstalled(activity, packageName);
    }

    /** Installs an APK shipped in the assets, unless the package is installed already. */
    public static void installFromAssets(Context context, String assetName, String packageName) {
        if (ApkHelper.isAppInstalled(context, packageName)) {
            return;
        }
        File file = new File(ASFApplicationN.getExternalWorkDir() + assetName);
        try {
            FileHelper.copyAndCloseStream(context.getAssets().open(assetName), file);
        } catch (Exception e) {
            Log.e(e);
            return;
        }
        if (context instanceof Activity) {
            install((Activity) context, file);
        }
    }

    static String checkUrl(String baseUrl) {
        if (StringHelper.isNotNullAndEmpty(Feature.FEATURE_CHECK_UPDATE_NEW_URL)) {
            return Feature.FEATURE_CHECK_UPDATE_NEW_URL;
        }
        return baseUrl + VERSION_FILE;
    }

    static boolean isNewer(JSONObject info) {
        return info.optDouble("version", 0) > ASFApplicationN.VERSION_2
                && StringHelper.isNotNullAndEmpty(info.optString("apkName", ""));
    }

    static Update newUpdate(Activity activity, String baseUrl, JSONObject info) {
        String apkName = info.optString("apkName");
        String url = StringHelper.isNotNullAndEmpty(Feature.FEATURE_CHECK_UPDATE_NEW_URL)
                ? info.optString("url") : baseUrl;
        SharedPreferencesUtil.putData(FILE_APK_NAME, ASFApplicationN.getExternalWorkDir() + apkName);
        return new Update(activity, url, apkName, info.optBoolean("required", false));
    }

    /** The version JSON, or null when the server cannot be reached or answers something else. */
    static JSONObject fetchVersion(String url) {
        if (StringHelper.isNullOrEmpty(url) || url.startsWith("null")) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return new JSONObject(StreamHelper.streamToString(in));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e("APKHelper", "check update " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static long installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
