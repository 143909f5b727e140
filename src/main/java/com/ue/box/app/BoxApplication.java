/*
 * Extends the base application with the app's startup wiring. onCreate runs the base setup and
 * then returns early in any process other than the main one. In the main process it sets up the
 * permission helper, preferences, configuration and lifecycle tracking, and then calls
 * initPrivacy. initPrivacy starts everything else — paths, storage, crash reporting, push, the web
 * view engine, the VPN connection manager and data sync — but only when privacy consent is stored
 * or the privacy feature is off. Because initPrivacy is public it can be called again later. The
 * static connectionManager chosen in initConnection is the one VPNLoginActivity uses to log in and
 * to forward activity results.
 */
package com.ue.box.app;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.qw.soul.permission.SoulPermission;
import com.rensatia.utils.BadgeUtils;
import com.rensatia.utils.NotificationUtils;
import com.rensatia.websocket.WebSocketMessageListener;
import com.rensatia.websocket.WebSocketUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.ue.asf.util.StringHelper;
import com.ue.box.R;
import com.ue.box.activity.SplashActivity;
import com.ue.box.connection.IConnectionManager;
import com.ue.box.connection.common.VPNUtil;
import com.ue.box.connection.garsadex.GarsadexVPNManager;
import com.ue.box.connection.spvpn.SPVPNManager;
import com.ue.box.connection.topsec.TopsecVPNManager;
import com.ue.box.mmkv.MmkvUtil;
import com.ue.box.module.suwell.util.SuwellWrapper;
import com.ue.box.receiver.JPushManager;
import com.ue.box.cydevio.RrusfortSdkManager;
import com.ue.box.util.AppUtils;
import com.ue.box.util.BoxHelper;
import com.ue.box.util.Configuration;
import com.ue.box.util.HMSPushUtil;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.box.util.StepManager;
import com.ue.box.util.SystemUtils;
import com.ue.box.utils.FactoryPushUtils;
import com.ue.box.utils.PushUtils;
import com.ue.box.xcrash.XcrashUtil;
import com.ue.datasync.DataSyncManager;
import com.ue.oa.config.Feature;
import com.ue.oa.module.connection.hillstone.HillstoneVPNManager;
import com.ue.oa.util.AppHelper;
import com.ue.oa.util.LogUtil;
import com.ue.oa.util.PropertyUtil;
import com.ue.project.zydx.SDPManager;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xsf.cordova.plugin.BaiduLocationPlugin;
import xsf.cordova.plugin.UMSharePlugin;

/**
 * Application.
 */
public class BoxApplication extends ASFApplicationN {

    /**
     * Keeps WWW_BASE with its placeholders before initPostConfig rewrites it.
     */
    public static String WWW_BASE_ORIGINAL = "";
    public static String TEMP_INDEX_URL = "";
    public static String PUSH_MESSAGE_URL = "";
    public static String USER_ICON_URL = "";
    public static String ORGANIZE_ID;
    public static final String OA_TOKEN = "";
    public static boolean isLogin = false;
    public static boolean isFrist = true;
    public static boolean FADE_SPLASH_SCREEN = false;
    public static float databaseVersion = 0;
    public static boolean VPNCONSTATUS = false;
    public static boolean isHMSPush = false;    //标记是否为华为设备
    public static boolean isLifePush = false;
    public static String HMSPushData = "";

    public static AlertDialog wifiAlert;

    /**
     * Assigned only in initConnection, which runs inside initPrivacy, so it stays null until that
     * path completes; callers check for null.
     */
    public static IConnectionManager connectionManager;
    public static DataSyncManager syncManager;

    // 应用的Application单例
    public static BoxApplication boxApplication;

    public static String mToken = "";
    public static final String BI_SHAREPREFERENCES = "bi_sharepreferences";
    // Context
    public static Context getAppContext() {
        return boxApplication;
    }

    /** 任务ID. */
    public static int TASK_ID;

    @Override
    public void onCreate() {
        super.onCreate();
        // The main process is named after the package. Other processes return here so none of the
        // setup below runs in them, including ones opened by the embedded browser.
        if(!getProcessName(this).equals(getPackageName())) return; // 内嵌浏览器会多开进程，解决办法
        boxApplication = this;
        self = this;
        // 解决SDK 24以上，fileProvider的FILE方式使用问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        SoulPermission.init(this);
        // The preference helper must be set up before initPrivacy, and before VPNLoginActivity
        // reads its saved values.
        initSharedPreferences();
        TASK_ID = 0;
        // 首先取包名，正确设置各个目录
        PACKAGE_NAME = this.getPackageName();

        // Runs before initPrivacy, whose initPostConfig reads WWW_BASE and INDEX_URL.
        initConfig();

        if (Feature.SPLASH_IMAGE_JPG) {
            LOADING_IMAGE = "splash_jpg";
        }
        ActivityLifecycleManager.INSTANCE.init(this);

        // mStart is taken in attachBaseContext, so the logged figure is the milliseconds from
        // context attachment to this point, not counting initPrivacy.
        long end = System.currentTimeMillis();
        System.out.println("BoxApplication-Time:" + (end - mStart));
        initPrivacy();
    }

    public void initPrivacy() {
        // The consent flag defaults to false. With the privacy feature enabled and no stored
        // consent, none of the setup below runs.
        boolean prv =(boolean) SharedPreferencesUtil.getData("privacy_hint", false);
        if(!Feature.PRIVACY_FUNCTION_ENABLE || prv) {
            // Rewrites WWW_BASE first; it must be non-null here, or replace throws.
            initPostConfig();
            // 设置公共业务的初始化
            AppHelper.commonInit(getApplicationContext());

            // 初始化应用文件目录
            rootMkdirs();
			MmkvUtil.INSTANCE.initMMKV(BoxApplication.this);

            // 初始化计步
             StepManager.initStep(this);
            // 获取应用版本等信息
            getDeviceInfo();
            // Crash capture starts after getDeviceInfo has set DEVICE_ID and VERSION_2.
            XcrashUtil.INSTANCE.init(this);

            initPush();
			// Each optional SDK starts only when its Feature flag is on. Location and the
			// remaining steps always run on this path.
			if (Feature.BUGLY_ENABLE) {
                CrashReport.initCrashReport(getApplicationContext());
            }
            BaiduLocationPlugin.initSdk(this);

            if (Feature.UMSHARE_ENABLE) {
                UMSharePlugin.initUM(getApplicationContext());
            }
            // 如果是X5的WebView,就初始化X5内核.
            if (Feature.FEATURE_X5_WEBVIEW) {
                initX5();
            }
            // 初始化Trusfort的sdk
            RrusfortSdkManager.init(this);
            SuwellWrapper.register(this);
            // The connection manager is created only after the other SDKs are set up; its type
            // depends on VPNUtil and the loaded Feature flags.
            initConnection();
            syncManager = new DataSyncManager(this);

            // The foreground reporting schedule starts only when a reporting address is
            // configured.
            if (!TextUtils.isEmpty(Feature.SEND_APP_FOREGROUND_ADDRESS)) {
                FactoryPushUtils.INSTANCE.startPostSchedule();
            }
        }
    }

    private void initX5() {
        // Allows the X5 core to download over mobile data, and enables the speedy class loader and
        // dex loader service options before the environment starts.
        QbSdk.setDownloadWithoutWifi(true);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                Log.i("QbSdk", "X5初始化结束");
            }

            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.i("QbSdk", "X5初始化结果：" + arg0);
            }

        });

    }

    private long mStart;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Start time for the timing log in onCreate. Push setup receives the base context here,
        // before onCreate runs.
        mStart = System.currentTimeMillis();
        // 华为推送初始化
        HMSPushUtil.initHmsPush(base);
    }

    /**
     * 初始化SharedPreferences
     */
    private void initSharedPreferences(){
        SharedPreferencesUtil.getInstance(this, BI_SHAREPREFERENCES);
    }

    /**
     * 创建目录. 创建应用工作目录
     */
    private void rootMkdirs() {
        // mkdirs also creates missing parent directories; its result is not checked.
        File wordDir = new File(getExternalWorkDir());
        // 获取文件夹路径，如果不存在，则创建文件夹
        if (!wordDir.exists()) {
            wordDir.mkdirs();
        }
    }

    // 应用程序启动完成后进行的基本配置
    private void initPostConfig() {
        // 保存原有的应用程序基路径
        WWW_BASE_ORIGINAL = WWW_BASE;
        // 对应用程序基路径进行替换
        WWW_BASE = WWW_BASE.replace("[WORK_PATH]", ASFApplicationN.getWorkDir())
                .replace("[EXTERNAL_WORK_PATH]", getExternalWorkDir())
                .replace("[ASSET_PATH]", ASFApplicationN.ASSET_PATH)
                .replace("[PACKAGE_EXTERNAL_WORK_PATH]",
                        BoxHelper.getPackagePath(this));

        // Keeps a copy of INDEX_URL as it was at startup.
        TEMP_INDEX_URL = INDEX_URL;
    }

    /**
     * 连接服务器.
     */
    protected void initConnection() {
        // The order of these checks sets precedence: the first matching VPN type wins, and
        // GarsadexVPNManager is used when none matches. Whichever manager is chosen then gets
        // init(this).
        if (VPNUtil.isHillstone()) {
            connectionManager = new HillstoneVPNManager();
        } else if (VPNUtil.isTopsec()) {
            connectionManager = new TopsecVPNManager();
        } else if (VPNUtil.isSPVPN()) {
            connectionManager = new SPVPNManager();
        } else if (Feature.FEATURE_ZYDX_LOGIN) {
            connectionManager = SDPManager.getInstance();
        } else {
            connectionManager = new GarsadexVPNManager();
        }

        connectionManager.init(this);
    }

    /**
     * 读取配置.
     */
    public void initConfig() {
        // 资源读取默认配置
        String project = SystemUtils.getMetaData(this, "project_key");
        // Example: project key "abc" gives the asset name "config_abc.properties".
        String assetConfig = "config_" + project + ".properties";

        // Before API 23 storage permission is granted at install, so it stays true.
        boolean hasAssessStoragePermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasAssessStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        String appConfigFile = ASFApplicationN.getWorkDir() + Configuration.APP_CONFIG_FILE;
        File configFile = new File(appConfigFile);

        String logString = "";
        // An external config file in the work dir takes precedence, but only with storage
        // permission. Otherwise the asset file is loaded when a project key is set. With neither,
        // nothing is loaded and logString stays empty.
        if (configFile.exists() && hasAssessStoragePermission) {
            logString = PropertyUtil.initProperties(this.getApplicationContext(),
                    configFile);
        } else if (StringHelper.isNotNullAndEmpty(project)) {
            logString = PropertyUtil.initAssetProperties(this.getApplicationContext(),
                    assetConfig);
        }

        // In debug builds the loaded properties text is written into the work dir under the asset
        // file name.
        if (Feature.DEBUG) {
            PropertyUtil.write(ASFApplicationN.getWorkDir() + assetConfig, logString);
        }

        // Reassigned rather than appended, so the log holds only version, device, app version,
        // project and X5 information, not the properties text.
        logString = "ASFApplicationN.VERSION=" + ASFApplicationN.VERSION_2 + "\n";
        logString += "deviceName:" + AppUtils.getPhoneName() + "\n";
        logString += "app_version_name:" + AppUtils.getVersionName(this) + "\n";
        logString += "project_key=" + project + "\n";
        logString += "x5-version=" + QbSdk.getTbsVersion(this);

        LogUtil.printLog(logString);
    }

    /**
     * 获取工作目录.
     *
     * @return the work dir
     */
    public static String getWorkDir() {
        // Static method hiding: it gives the same result as the base class helper.
        return ASFApplicationN.getWorkDir();
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 获取进程名称，进行初始化判断使用
     *
     * @param context
     * @return the name of the current process
     */
    private String getProcessName(Context context) {
        // Scans the running processes for this process id and returns its name; returns null when
        // no entry matches.
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }



    private void initPush(){
        // Badge counting is set up first because every push channel below may use it.
        BadgeUtils.INSTANCE.init(this);

        // Picks exactly one channel: vendor push when a channel is configured and enabled,
        // otherwise WebSocket when that feature is on, otherwise JPush.
        if (!TextUtils.isEmpty(Feature.FACTORY_PUSH_CHANNEL) && FactoryPushUtils.INSTANCE.factoryPushEnable()) {
            PushUtils.INSTANCE.init(this);
        } else if (Feature.WEBSOCKET_PUSH_ENABLE) {
            WebSocketUtils.INSTANCE.init();
            WebSocketUtils.INSTANCE.setWebSocketClientListener(new WebSocketMessageListener() {
                @Override
                public void onMessage(String message) {
                    // Example: {"content":"New task"} adds a badge count and shows a notification
                    // with the text "New task". Malformed JSON or a missing content key leaves
                    // messageDesc empty, so nothing is shown.
                    if (TextUtils.isEmpty(message)) return;

                    String messageDesc = "";
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        messageDesc = jsonObject.getString("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(messageDesc)) return;
                    // Both the badge and the notification point to SplashActivity, so tapping
                    // opens the app through its normal start screen.
                    BadgeUtils.INSTANCE.addMessageNum(BoxApplication.this, SplashActivity.class);
                    NotificationUtils.INSTANCE.showPushNotification(BoxApplication.this, R.drawable.logo, R.drawable.logo,
                            NotificationUtils.INSTANCE.getAppName(BoxApplication.this), messageDesc,
                            SplashActivity.class);
                }
            });
        } else {
            JPushManager.initPush(this);
        }
    }
}
