/*
 * Drives the launch screen from creation to the hand-off to DroidGapActivity, passing through an
 * optional fingerprint lock, a one-time privacy prompt, runtime permissions, a pending APK install
 * check, and one of several connection or credential paths picked by static feature flags. Control
 * moves through callbacks: onCreate leads to dealPrivacy, next and initData, the inherited splash
 * flow calls the init and go overrides, and network outcomes return through the connection
 * listener or as EventBus events handled in getEvent on the main thread. Successful connection or
 * credential results lead to the inherited update(), and start() finishes this screen after
 * launching the main activity.
 */
package com.ue.box.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.ue.asf.activity.BaseSplashActivity;
import com.ue.asf.activity.util.Update;
import com.ue.asf.util.APKHelper;
import com.ue.asf.util.DensityUtils;
import com.ue.asf.util.FileHelper;
import com.ue.asf.util.StringHelper;
import com.ue.box.EventBusModel;
import com.ue.box.R;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Config;
import com.ue.box.config.Project;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.common.VPNConstants;
import com.ue.box.connection.common.VPNUtil;
import com.ue.box.connection.garsadex.Constants;
import com.ue.box.connection.garsadex.GarsadexVPNAuth;
import com.ue.box.connection.garsadex.GarsadexVPNManager;
import com.ue.box.receiver.JPushManager;
import com.ue.box.third.TingYunManager;
import com.ue.box.util.AppUtils;
import com.ue.box.util.LocalSharedPreference;
import com.ue.box.util.RootCheck;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.box.util.SsoUtils;
import com.ue.box.util.SystemUtils;
import com.ue.box.utils.CheckIsPadUtils;
import com.ue.box.utils.FingerprintLockUtil;
import com.ue.box.utils.JSONHelper;
import com.ue.box.utils.PermissionUtils;
import com.ue.box.utils.SSOLoginUtil;
import com.ue.box.utils.WifiManagerUtil;
import com.ue.box.view.PrivacyHintPop;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.config.Feature;
import com.ue.oa.http.HttpUtilEx;
import com.ue.oa.util.AssetsUtiles;
import com.ue.oa.util.LogUtil;
import com.ue.oa2020.sanfor.CtpassManagerActivity;
import com.ue.project.zydx.VPNAutoLogin;
import com.ralvalor.credential.UaCredentialApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.statusbar.StatusBarUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 启动页<br/>
 * VPN 登录成功后再执行 update 下载程序包
 */
public class SplashActivity extends BaseSplashActivity {

    /**
     * Preference key for the stored boolean that turns on the fingerprint gate in onCreate; it is
     * read with a default of false, so a missing entry skips the lock.
     */
    public static final String HAS_FINGER_LOCK = "HAS_FINGER_LOCK";
    /**
     * Key of the flag stored once the user confirms the privacy prompt; while it is true,
     * dealPrivacy goes straight to next().
     */
    public static final String PRIVACY_HINT = "privacy_hint";
    /**
     * Request code whose result re-runs initData on API 30 and above.
     */
    private static final int REQUEST_CODE_R = 30;
    /**
     * Set in onCreate after the root check and cleared in onDestroy; initVPNLoading also uses it
     * as the dialog's context, so the loading dialog can only be built after onCreate has got that
     * far.
     */
    private static Activity instance;
    /**
     * Stays null until initData registers it, which is why onDestroy checks it before
     * unregistering.
     */
    private FinshReceiver mFinshReceiver;
    /**
     * Last event received by getEvent, whatever its name; when non-null, start() forwards its
     * value as the extras instead of the launch intent's EXTRAS.
     */
    private EventBusModel mEventBusModel;
    /**
     * 启动进度框
     */
    private ProgressDialog mProgressDialog;
    private LocalSharedPreference mLocalSharedPreference;
    private boolean mFinger;
    /**
     * Root view that anchors the privacy popup; its post queue also defers showing the popup until
     * the view can take it.
     */
    private View mainView;
    /**
     * Created lazily and reused, so repeated calls to showPrivacyHint only replace the listener.
     */
    private PrivacyHintPop privacyHintPop;

    /**
     * The base class receives the splash layout and the R.raw.database resource; init() later
     * calls the inherited copyDataBase.
     */
    public SplashActivity() {
        super(R.layout.activity_flash, R.raw.database);
    }

    /**
     * 开启者在关闭SplashActivity的时候需要检测此变量 <br/>
     * 如果实例不为空表示此时SplashActivity还活着
     *
     * @return Splash界面实例
     */
    public static Activity getInstance() {
        // Returns null before onCreate passes the root check and again after onDestroy has run.
        return instance;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Launch data URI captured in onCreate and forwarded by start() as the LAUNCH_URI extra; null
     * when the intent carried none.
     */
    private Uri uri;

    /**
     * Start time in milliseconds; start() prints the time elapsed since this value.
     */
    private long mStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Taken before any other work, so the timing printed in start() covers the whole sequence,
        // including permission and login waits.
        mStart = System.currentTimeMillis();

        // Portrait is locked only when the feature flag asks for it and the device is not detected
        // as a tablet, so tablets keep rotating.
        if (Feature.FEATURE_PHONE_PORTRAIT && !CheckIsPadUtils.isPad(this.getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Applied here and again in onConfigurationChanged, so the background follows each
        // orientation change.
        if (Feature.START_LAND_PORT_SPLASH) {
            AppUtils.setBackgroundThemeLandPort(this);
        }

        super.onCreate(savedInstanceState);
        // On a rooted device nothing below runs: no view lookup, bus registration, instance
        // assignment or dealPrivacy.
        if (RootCheck.checkisRoot(this)) {
            return;
        }
        mainView = findViewById(R.id.main);

        // Registered before any path that posts events, so getEvent receives the VPN and
        // credential results produced later in the sequence.
        EventBus.getDefault().register(this);
        try {
            // A launch intent without data leaves uri null; start() only adds the extra when it is
            // non-null.
            uri = getIntent().getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored under CurrentscreenWidth; onConfigurationChanged overwrites the same key after
        // converting the new dp width with dip2px.
        SharedPreferencesUtil.putData("CurrentscreenWidth", DensityUtils.getWidth(this));
        instance = this;

        AssetsUtiles.copyAssetsFontsToSd(this);

        mLocalSharedPreference = new LocalSharedPreference(this);
        mFinger = mLocalSharedPreference.getData(HAS_FINGER_LOCK, false);

        // The fingerprint gate applies only from API 23; on older versions a stored true flag is
        // ignored and the flow continues straight to dealPrivacy.
        if (mFinger) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                new FingerprintLockUtil(SplashActivity.this, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // dealPrivacy runs whenever FingerprintLockUtil delivers a message to this
                        // callback; the message content is not examined.
                        dealPrivacy();
                        return false;
                    }
                });
            } else {
                dealPrivacy();
            }
        } else {
            dealPrivacy();
        }
    }

    /**
     * With the privacy feature off, or once PRIVACY_HINT is stored as true, this goes straight to
     * next(); otherwise the popup's confirm button is the only way onward and its cancel button
     * finishes the activity.
     */
    private void dealPrivacy() {
        if (!Feature.PRIVACY_FUNCTION_ENABLE) {
            next();
        } else {
            // Default false, so the first launch shows the prompt.
            boolean hasShow = (boolean) SharedPreferencesUtil.getData(PRIVACY_HINT, false);
            if (hasShow) {
                next();
            } else {
                showPrivacyHint();
            }
        }
    }

    /**
     * On API 23+ without PERMISSION_USED_REQUEST, initData runs only after every requested
     * permission is granted; a denial either shows an alert through PermissionUtils or toasts and
     * finishes, depending on ALERT_PERMISSION_DENIED. On older versions, or with that flag set,
     * initData runs at once. onActivityResult calls next() again for request code 10111, so the
     * check can repeat after the user returns.
     */
    private void next() {
        //6.0动态获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Feature.PERMISSION_USED_REQUEST) {
            // Project flags add entries before the two permissions every build asks for; for
            // HEILONGJIANG_RAMQ the list becomes camera, audio, storage and phone state.
            List<String> permList = new ArrayList<>();
            //--------------------- 各个定制化需求专用--------------
            if (Project.PROJECT_SH_QHJYS) {
                permList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (Project.HEILONGJIANG_RAMQ) {
                permList.add(Manifest.permission.CAMERA);
                permList.add(Manifest.permission.RECORD_AUDIO);
            }
            //-----------------------------------------------------------------------

            permList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permList.add(Manifest.permission.READ_PHONE_STATE);
            Permissions permissions = Permissions.build(permList.toArray(new String[permList.size()]));
            SoulPermission.getInstance().checkAndRequestPermissions(permissions, new CheckRequestPermissionsListener() {
                @Override
                public void onAllPermissionOk(Permission[] allPermissions) {
                    initData();
                }

                @Override
                public void onPermissionDenied(Permission[] refusedPermissions) {
                    if (Feature.ALERT_PERMISSION_DENIED) {
                        PermissionUtils.INSTANCE.showPermissionAlert(SplashActivity.this, refusedPermissions, true);
                    } else {
                        SystemUtils.showToast(SplashActivity.this, "权限获取失败");
                        SplashActivity.this.finish();
                    }
                }
            });
        } else {
            initData();
        }
    }

    /**
     * 登录前隐私协议弹窗
     */
    private void showPrivacyHint() {
        if (privacyHintPop == null) {
            privacyHintPop = new PrivacyHintPop(this);
        }
        // Set on every call, replacing any listener left on the reused popup.
        privacyHintPop.setOnBtnClickListener(new PrivacyHintPop.OnBtnClickListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm() {
                // Stored first so later launches skip the prompt; initPrivacy on the application
                // is called here only after consent.
                SharedPreferencesUtil.putData(PRIVACY_HINT, true);
                BoxApplication.boxApplication.initPrivacy();
                next();
            }
        });
        // The isShowing check stops a second show when this method runs while the popup is already
        // open.
        if (privacyHintPop != null && !privacyHintPop.isShowing()) {
            mainView.post(new Runnable() {
                @Override
                public void run() {
                    privacyHintPop.show(mainView);
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored under the same key as in onCreate, so later readers see the width for the current
        // orientation.
        SharedPreferencesUtil.putData("CurrentscreenWidth", DensityUtils.dip2px(this, newConfig.screenWidthDp));


        if (Feature.START_LAND_PORT_SPLASH) {
            AppUtils.setBackgroundThemeLandPort(this);
        }
    }

    /**
     * When APKHelper.checkAndInstall returns true the method stops, so configFileToast and the
     * finish receiver are skipped for this pass; a REQUEST_CODE_R result calls initData again on
     * API 30+.
     */
    private void initData() {
        // APPupdate
        if (APKHelper.checkAndInstall(this)) {
            return;
        }
        configFileToast();

        // Registered last, so the finish broadcast can only close this screen after permissions
        // are granted and no install check has stopped the pass.
        initFinshReceiver();
    }

    /**
     * 拷贝数据库 创建目录
     */
    @Override
    protected void init() {

        // Order: directories, optional temp-file clearing, database copy unless in offline mode,
        // database update through syncManager, then the connection branch. Branches are tried in a
        // fixed order: new SIM VPN, general VPN (skipped once GarsadexVPNAuth.VPN_CONECTION is
        // true), VPNAutoLogin, credential login, and finally a plain update().
        mkdirs();
        if (Feature.START_CLEAR_FILE) {
            clearFileDir();
        }

        if (!Feature.FEATURE_OFFLINE_DATABASE_MODE) {
            //拷贝数据库
            copyDataBase();
        }

        // With a null syncManager the database update is skipped with a console message and the
        // flow still continues.
        if (BoxApplication.syncManager != null) {
            BoxApplication.syncManager.updateDatabase();
        } else {
            System.out.println("SplashActivity.init() syncManager is null");
        }
        // With this flag every later branch is bypassed: an existing connection (VPNCONSTATUS)
        // goes to update(), otherwise CtpassManagerActivity opens and this screen finishes.
        if (VPNConstants.FEATURE_VPN_SIM_CHINAMOBILE_NEW) {
            if (BoxApplication.VPNCONSTATUS) {
                update();
            } else {
                Intent intent = new Intent(this, CtpassManagerActivity.class);
                startActivity(intent);
                finish();
            }
            return;
        }
        //VPN 判断
        if (Feature.FEATURE_VPN && !GarsadexVPNAuth.VPN_CONECTION) {
            // Config is loaded first; FEATURE_VPN_SHOW_SETTING then opens the settings screen and
            // ends init without calling update().
            VPNUtil.initVPNConfig(this);
            if (Feature.FEATURE_VPN_SHOW_SETTING) {
                VPNUtil.startVPNSetting(SplashActivity.this, true);
                return;
            }

            if (VPNConstants.FEATURE_VPN_SIM_CHINA_UNICOM) {
                VPNUtil.startVPNSetting(this, true);
            } else if (Constants.VPN_AUTH_TYPE == 1) {
                if (StringHelper.isNullOrEmpty(Constants.VPN_PASSWORD)) {
                    if (Project.PROJECT_ZHEJ_DX) {  // 浙大 VPN 登录
                        VPNUtil.setting(SplashActivity.this, listening);
                    } else {
                        // The observer is added only when the connection manager is a
                        // GarsadexVPNManager; with any other manager this branch attaches nothing.
                        if (listening != null && BoxApplication.connectionManager instanceof GarsadexVPNManager) {
                            ((GarsadexVPNManager) BoxApplication.connectionManager).getVPNAuth().addObserver(listening);
                        }

                        if (!Constants.FEATURE_AUTO_LOGIN_SETTING) {
                            VPNUtil.startVPNSetting(SplashActivity.this, true);
                            return;
                        } else {
                            update();
                            return;
                        }
                    }
                } else {
                    showDialog();
                    vpnConnection();
                }
            } else {
                showDialog();
                vpnConnection();
            }
        } else if (Feature.FEATURE_ZYDX_LOGIN) {  // 校园vpn自动登录
            // Only a successful login continues to update(); on failure nothing further happens
            // here.
            VPNAutoLogin autoLogin = new VPNAutoLogin(this);
            autoLogin.login(new VPNAutoLogin.LoginCallback() {
                @Override
                public void callback(boolean isSuccess) {
                    if (isSuccess) {
                        update();
                    }
                }
            });
        } else if (Feature.XDJA_CREDENTIAL) {    //信大捷安
            // Dialog shown before the request; reqCredential dismisses it on both the failure and
            // the request path.
            showDialog();
            reqCredential();
        } else {
            update();
        }
    }

    /**
     * 连接VPN
     */
    private void vpnConnection() {
        // VPNUtil.isTopsec and isHillstone decide the context: those two types get this activity,
        // every other type the application context.
        if (VPNUtil.isTopsec() || VPNUtil.isHillstone()) {
            BoxApplication.connectionManager.connection(this, listening);
        } else {
            BoxApplication.connectionManager.connection(getApplicationContext(), listening);
        }
    }


    /**
     * VPN 连接监听
     */
    private ConnectionListening listening = new ConnectionListening() {

        // State 1 continues to update() and is the only case that returns true; -3 shows a network
        // error; any other value reopens the VPN settings with this same listener, unless
        // PROJECT_HEBEI_TJJ or FEATURE_VPN_SIM_CTPASS is set.
        @Override
        public boolean connection(int state) {
            // The dialog is closed for every state before the branch is chosen.
            dismissDialog();
            if (state == 1) {
                SplashActivity.this.update();
                return true;
            }
            if (state == -3) {
                VPNUtil.showNetWorkError(SplashActivity.this);
                return false;
            }
            dismissDialog();
            //PROJECT_HEBEI_TJJ 与 VPN_SIM_CTPASS 不弹出 VPN 设置
            if (!Project.PROJECT_HEBEI_TJJ & !VPNConstants.FEATURE_VPN_SIM_CTPASS) {
                // Passing the same listener means a retry from settings reports back through this
                // method again.
                VPNUtil.setting(SplashActivity.this, listening);
            }
            return false;
        }
    };

    /**
     * 信大捷安xdja credential获取登录，调用busLogin
     */
    private void reqCredential() {
        // Built with the fixed version "1" and the app, org and network area codes from Config.
        UaCredentialApi mUaCredentialApi = new UaCredentialApi.Builder(this)
                .setVersion("1")
                .setAppId(Config.XDJA_APP_ID)
                .setOrgId(Config.XDJA_ORG_ID)
                .setNetworkAreaCode(Config.XDJA_NETWORK_AREA_CODE)
                .build();
        mUaCredentialApi.reqCredential(new UaCredentialApi.CredentialReqCallBack() {
            @Override
            public void onCredentialCallBack(int ret, String msg, String userCredential, String appCredential) {
                // A non-zero ret is a failure; its message reaches getEvent as
                // XDJA_CREDENTIAL_FAIL, which shows the failure dialog on the main thread.
                if (ret != 0) {
                    // 授权失败
                    dismissDialog();
                    EventBus.getDefault().post(new EventBusModel("XDJA_CREDENTIAL_FAIL", msg));
                    return;
                }

                //授权成功
                LogUtil.printLog("获取票据成功");
                // Both credentials are kept in Config statics, and the request body below reads
                // them from there.
                Config.XDJA_APP_CREDENTIAL = appCredential;
                Config.XDJA_USER_CREDENTIAL = userCredential;

                // A single-thread pool runs the blocking post off the callback thread; shutdown
                // right after execute lets the queued task finish and then releases the thread.
                ExecutorService mThreadPool = Executors.newFixedThreadPool(1);
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        JSONHelper.put(jsonObject, "appCredential", Config.XDJA_APP_CREDENTIAL);
                        JSONHelper.put(jsonObject, "userCredential", Config.XDJA_USER_CREDENTIAL);
                        String result = HttpUtilEx.doPost(SplashActivity.this.getApplicationContext(), true,
                                Config.XDJA_BUS_LOGIN_URL, jsonObject.toString());
                        LogUtil.printLog("busLogin== " + result);
                        // Called from the worker thread; dismissDialog hands the work to the UI
                        // thread.
                        dismissDialog();
                        if (StringHelper.isNotNullAndEmpty(result)) {
                            try {
                                JSONObject jsonData = new JSONObject(result);
                                String code = JSONHelper.getString(jsonData, "code", "");
                                String message = JSONHelper.getString(jsonData, "message", "");
                                String redirectUrl = JSONHelper.getString(jsonData, "redirectUrl", "");
                                // The server message is toasted for every parsed response, success
                                // or not.
                                SystemUtils.showToastOnUIThread(SplashActivity.this.getApplicationContext(), message);
                                // Only code "200" counts as success. For example, "200" with a
                                // non-empty redirectUrl replaces WWW_BASE with it and empties
                                // INDEX_URL before XDJA_CREDENTIAL_SUCCESS leads to update();
                                // "401" posts the failure event with the server message.
                                if (code.equals("200")) {
                                    if (StringHelper.isNotNullAndEmpty(redirectUrl)) {
                                        ASFApplicationN.WWW_BASE = redirectUrl;
                                        ASFApplicationN.INDEX_URL = "";
                                    }
                                    EventBus.getDefault().post(new EventBusModel("XDJA_CREDENTIAL_SUCCESS", "信大捷安授权成功"));
                                } else {
                                    EventBus.getDefault().post(new EventBusModel("XDJA_CREDENTIAL_FAIL", message));
                                }

                            } catch (Exception e) {
                                // A parse error becomes a failure event carrying the exception
                                // message.
                                EventBus.getDefault().post(new EventBusModel("XDJA_CREDENTIAL_FAIL", e.getMessage()));
                                e.printStackTrace();
                            }
                        } else {
                            // A null or empty response is reported as a network error.
                            EventBus.getDefault().post(new EventBusModel("XDJA_CREDENTIAL_FAIL",
                                    "网络连接错误，请检查网络后重新登录！"));
                        }
                    }
                });
                mThreadPool.shutdown();
            }
        });

    }

    /**
     * 信大捷安授权结果弹窗
     *
     * @param message message
     */
    private void setDialogReqCredential(String message) {
        // Non-cancelable, so the only way out is the button, which finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("授权失败，请联系管理员");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show(); //显示对话框
    }


    /**
     * Builds the DroidGapActivity intent, lets JPushManager.handleOpenClick return the intent
     * actually used, adds the launch URI, starts it, posts IS_DEAD with the chosen extras and
     * finishes. The extras come from the launch intent's EXTRAS unless getEvent has stored an
     * event, whose value wins.
     */
    public void start() {
        TingYunManager.INSTANCE.init(this);
        if (Feature.DEBUG) {
            System.out.println("[SplashActivity] start DroidGapActivity");
        }
        Intent intent = new Intent(SplashActivity.this, DroidGapActivity.class);
        String extras = getIntent().getStringExtra("EXTRAS");

        if (mEventBusModel != null) {
            extras = mEventBusModel.getValue();
        }

        intent = JPushManager.handleOpenClick(this, intent);

        if (Feature.EEDS_DSQ_LOGIN) {
            // Starts the main activity in a cleared task, so no earlier activities remain behind
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        if (uri != null) {
            intent.putExtra("LAUNCH_URI", uri);
        }

        startActivity(intent);
        // This activity is still registered here, so its own getEvent also receives IS_DEAD and
        // stores it.
        EventBus.getDefault().post(new EventBusModel("IS_DEAD", extras));
        finish();
        long l = System.currentTimeMillis();
        // Milliseconds since onCreate; for example, a start at 1000 and a current time of 3500
        // prints 2500.
        System.out.println("SplashActivity-Time:" + (l - mStart));
    }

    /**
     * ZZYLogin must return true for start() to run; EmmLogin continues through mCallback; the EEDS
     * and ITS branches store whatever token they obtain and call start() even when none was found,
     * only logging or toasting the problem.
     */
    @Override
    protected void go() {
        //淡入淡出转场动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if (Feature.FEATURE_STHJB_LOGIN) {
            if (SSOLoginUtil.ZZYLogin(this)) {
                start();
            }
        } else if (Feature.FEATURE_SSO_LOGIN) {
            SSOLoginUtil.EmmLogin(this, mCallback);
        } else if (Feature.EEDS_DSQ_LOGIN) {
            Uri data = getIntent().getData();
            if (data != null) {
                // Read from the launch URI's token query parameter; an absent parameter stores
                // null.
                BoxApplication.mToken = data.getQueryParameter("token");
                LogUtil.printLog("FEATURE_SSO_LOGIN:token获取成功！");
            } else {
                LogUtil.printLog("FEATURE_SSO_LOGIN:参数获取失败！data=null！");
            }
            start();
        } else if (Feature.FEATURE_ITS_LOGIN) {
            try {
                SsoUtils ssoUtils = new SsoUtils();
                SsoUtils.SsoData ssoData = ssoUtils.getSsoData(SplashActivity.this);
                if (ssoData != null) {
                    if (StringHelper.isNotNullAndEmpty(ssoData.ssoToken)) {
                        BoxApplication.TOKEN = ssoData.ssoToken;
                    } else {
                        SystemUtils.showToast(SplashActivity.this, ssoData.errmsg + "errcode:" + ssoData.errcode);
                    }
                } else {
                    SystemUtils.showToast(SplashActivity.this, "ssoData:" + null);
                }
            } catch (Exception e) {
                SystemUtils.showToast(SplashActivity.this, "auth_code:" + null);
                e.printStackTrace();
            }
            start();
        } else {
            start();
        }
    }

    /**
     * Continuation for EmmLogin: any message it receives leads to start().
     */
    Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            start();
            return false;
        }
    };

    /**
     * Creates the internal and external work directories with their www subfolders, then the temp
     * directory.
     */
    private void mkdirs() {
        FileHelper.mkdirs(new String[]{ASFApplicationN.getWorkDir(), ASFApplicationN.getWorkDir() + "www"});
        FileHelper.mkdirs(new String[]{ASFApplicationN.getExternalWorkDir(), ASFApplicationN.getExternalWorkDir() + "www"});
        FileHelper.mkdirs(new String[]{ASFApplicationN.getTempDir()});
    }

    private void initFinshReceiver() {
        mFinshReceiver = new FinshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Config.INTENT_ACTION_FINISH);
        // Sent from within the app only (VPNSettingActivity); from API 33 the flag says so, and apps
        // targeting 34 must give it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mFinshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mFinshReceiver, filter);
        }
    }

    public class FinshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Disables the exit animation for every finish path, since each one goes through this
        // override.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Releases the AssetsUtiles instance before the base teardown.
        AssetsUtiles.getInstance(this).relesae();
        super.onDestroy();
        LogUtil.printLog("SplashActivity onDestroy:1");
        if (null != mFinshReceiver) {
            unregisterReceiver(mFinshReceiver);
        }
        if (BoxApplication.connectionManager != null) {
            // Calls finishActivity on the shared connection manager whenever one exists.
            BoxApplication.connectionManager.finishActivity();
        }
        instance = null;
        EventBus.getDefault().unregister(this);
        LogUtil.printLog("SplashActivity onDestroy:2");
    }

    /**
     * Stores every event before dispatch, then maps names: WIFI_STATE opens the Wi-Fi dialog with
     * the event value, VPN_LOGIN retries the connection behind the loading dialog,
     * TNA_STATUS_LOGIN_SUCCESS and XDJA_CREDENTIAL_SUCCESS continue to update(), and
     * XDJA_CREDENTIAL_FAIL shows the failure dialog. Other names, such as IS_DEAD, are only
     * stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(EventBusModel eventBusModel) {
        mEventBusModel = eventBusModel;
        if (eventBusModel.getName().equals("WIFI_STATE")) {
            WifiManagerUtil.showWifiDialog(this, eventBusModel.getValue());
        } else if (eventBusModel.getName().equals("VPN_LOGIN")) {
            showDialog();
            vpnConnection();
        } else if (eventBusModel.getName().equals("TNA_STATUS_LOGIN_SUCCESS")) {
            update();
        } else if (eventBusModel.getName().equals("XDJA_CREDENTIAL_SUCCESS")) {
            update();
        } else if (eventBusModel.getName().equals("XDJA_CREDENTIAL_FAIL")) {
            setDialogReqCredential(eventBusModel.getValue());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 101 handles the install-unknown-apps permission on API 26+: when it is granted, the
        // APK is installed from Update.mApkPath if that is set and the file exists, otherwise from
        // the path saved under fileApkName; when it is not granted, the settings screen opens
        // again. REQUEST_CODE_R re-runs initData, 10111 re-runs next(), and any other code goes to
        // the connection manager. The base implementation is called last in all cases.
        if (requestCode == 101) {
            if (Build.VERSION.SDK_INT >= 26) {
                // 安装未知应用权限申请结果
                if (getPackageManager().canRequestPackageInstalls()) {
                    String fileApk = "";
                    // 获取安装包路径
                    fileApk = (String) SharedPreferencesUtil.getData("fileApkName", "");
                    if (StringHelper.isNotNullAndEmpty(Update.mApkPath)) {
                        File file = new File(Update.mApkPath);
                        if (file.exists()) {
                            Update.installApk(this, file);
                        }
                    } else if (StringHelper.isNotNullAndEmpty(fileApk)) {
                        File file = new File(fileApk);
                        if (file.exists()) {
                            Update.installApk(this, file);
                        }
                    }
                } else {
                    Update.startInstallPermissionSettingActivity(this);
                }
            }
        } else if (requestCode == REQUEST_CODE_R) {
            if (Build.VERSION.SDK_INT >= 30) {
                initData();
            }
        } else if (requestCode == 10111) {
            next();
        } else {
            if (BoxApplication.connectionManager != null) {
                BoxApplication.connectionManager.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登录等待框显示
     */
    private void initVPNLoading() {
        // Built once and reused; it is non-cancelable, so the user cannot dismiss it while a login
        // is running.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(SplashActivity.instance);
            mProgressDialog.setMessage("正在登录VPN,请稍后...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
        }
    }

    /**
     * 显示登录提示框
     */
    private void showDialog() {
        initVPNLoading();
        mProgressDialog.show();
    }

    /**
     * 关闭进度框
     */
    public void dismissDialog() {
        // Runs on the UI thread, so worker threads such as the credential request can call it.
        runOnUiThread(() -> {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Empties the temp "file" folder but keeps the folder itself; if the folder is absent, nothing
     * happens.
     */
    private void clearFileDir() {
        File file = new File(ASFApplicationN.getTempDir() + "file");
        if (!file.exists()) {
            return;
        }
        clearFileDir(file);
    }

    /**
     * Depth-first: each subdirectory is emptied before its own delete, since File.delete fails on
     * a non-empty directory. For example, with file/a/b.txt the recursion deletes b.txt and then
     * a. The delete results are not checked, so an entry that cannot be removed stays in place.
     */
    public void clearFileDir(File file) {
        File[] files = file.listFiles();
        // listFiles 对普通文件或不可读目录返回 null
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearFileDir(f);
            }
            f.delete();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Styling applies only when a color is configured; it then sets dark status text and the
        // background color on every start.
        if (!TextUtils.isEmpty(Feature.STATUSBAR_COLOR)) {
            StatusBarUtils.setStatusTextColorDark(true, this);
            StatusBarUtils.setStatusBarBackgroundColor(this, Feature.STATUSBAR_COLOR);
        }
    }
}
