/*
 * Process-wide settings for the web layer: base URL, index page, debug, online and version-check
 * flags, plus three file-system paths. getInstance builds the single instance with double-checked
 * locking. On that first call it also sets the web-files path under the app's internal files dir,
 * and the apk and normal-files paths under external storage at data/<package>/. The path fields
 * and the download-dialog flag are static, while the rest live on the instance; setters return the
 * shared instance so calls chain.
 */
package org.apache.cordova.x5engine;

import android.os.Environment;

import com.ue.asf.util.StringHelper;
import com.ue.box.app.ASFApplicationN;

import java.io.File;

public class BiConfig {
    private String baseUrl = "";
    private String indexHtmlPath = "";
    private static String filePath = "";
    private static String webFilePath = "";
    private static String apkFilePath = "";

    private boolean isDebug = false;

    private boolean noCheckVervison = false;

    private static boolean isDownloadShowing;

    private BiConfig() {
        //单例
    }

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * object to other threads.
     */
    private static volatile BiConfig biConfig;
    private boolean isOnline = false;

    public static BiConfig getInstance() {
        if (biConfig == null) {
            synchronized (BiConfig.class) {
                if (biConfig == null) {
                    biConfig = new BiConfig();
                    // ASFApplicationN.self must already be set when getInstance first runs. Any
                    // path set through the static setters before this point is overwritten here,
                    // so call getInstance first.
                    webFilePath = ASFApplicationN.self.getFilesDir().getAbsolutePath() + File.separator + "webfiles";
                    apkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "data" + File.separator + ASFApplicationN.self.getPackageName() + File.separator + "apkfiles";
                    filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "data" + File.separator + ASFApplicationN.self.getPackageName() + File.separator + "normalfiles";
                }
            }
        }
        return biConfig;
    }


    public BiConfig setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return biConfig;
    }

    public BiConfig setIndexHtmlPath(String indexHtmlPath) {
        this.indexHtmlPath = indexHtmlPath;
        return biConfig;
    }

    public BiConfig setWebFilePath(String webFilePath) {
        // A value is stored only if StringHelper.isNotNullAndEmpty accepts it; otherwise the
        // previous path stays.
        if (StringHelper.isNotNullAndEmpty(webFilePath)) {
            BiConfig.webFilePath = webFilePath;
        }
        return biConfig;
    }

    public static String getApkFilePath() {
        return apkFilePath;
    }

    public static BiConfig setApkFilePath(String apkFilePath) {
        if (StringHelper.isNotNullAndEmpty(apkFilePath)) {
            BiConfig.apkFilePath = apkFilePath;
        }
        return biConfig;
    }

    public static String getFilePath() {
        return filePath;
    }

    /**
     * Static, like the path it sets, but it returns the shared instance, which is only assigned
     * once getInstance has run.
     */
    public static BiConfig setFilePath(String filePath) {
        if (StringHelper.isNotNullAndEmpty(filePath)) {
            BiConfig.filePath = filePath;
        }
        return biConfig;
    }

    public BiConfig isDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return biConfig;
    }

    public BiConfig isOnline(boolean isOnline) {
        this.isOnline = isOnline;
        return biConfig;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public String getWebFilePath() {
        return webFilePath;
    }

    public String getIndexHtmlPath() {
        return indexHtmlPath;
    }

    public boolean isNoCheckVervison() {
        return noCheckVervison;
    }

    public BiConfig setNoCheckVervison(boolean noCheckVervison) {
        this.noCheckVervison = noCheckVervison;
        return biConfig;
    }

    public static boolean isDownloadShowing() {
        return isDownloadShowing;
    }

    /**
     * Only stored and read here; the flag is static, so every caller sees the same value.
     */
    public static void setDownloadShowing(boolean isDownloadShowing) {
        BiConfig.isDownloadShowing = isDownloadShowing;
    }
}
