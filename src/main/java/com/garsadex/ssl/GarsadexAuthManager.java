/*
 * Drives a VPN login as a single shared instance: each start method checks its inputs, initialises
 * the auth engine with this object as its delegate, stores login parameters and a numeric login
 * type, then resolves the server address and starts the engine. The engine answers through
 * vpnCallback, which on init success runs doVPNAuth with the stored type and on later results
 * reports success, asks the app for another step through onLoginProcess, or reports failure. The
 * do*Auth methods feed those follow-up steps back in. Shared state includes the weakly held
 * listeners, the mIsCallBacked flag that limits each attempt to one listener answer, the stored
 * login type and password, the cached session and the static last-reported status. In bypass mode
 * most public methods return at once, and the start methods report success without contacting a
 * server.
 */
package com.garsadex.ssl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.IConstants.DeviceLanguage;
import com.garsadex.ssl.IConstants.LogLevel;
import com.garsadex.ssl.IConstants.SdkMode;
import com.garsadex.ssl.IConstants.VPNMode;
import com.garsadex.ssl.IConstants.VPNStatus;
import com.garsadex.ssl.common.ErrorCode;
import com.garsadex.ssl.common.ReasonCode;
import com.garsadex.ssl.common.Values;
import com.garsadex.ssl.common.VpnCommon;
import com.garsadex.ssl.l3vpn.service.SvpnServiceManager;
import com.garsadex.ssl.service.setting.ResourceManager;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.List;

/**
 * 认证模块的连接信息处理
 *
 */
public class GarsadexAuthManager implements IVpnDelegate {

    private static final String TAG ="GarsadexAuthManager";

    /**
     * Created eagerly, and the constructor is private, so every caller in the process shares this
     * one object and all of its listener, login and session state.
     */
    private static final GarsadexAuthManager INSTANCE = new GarsadexAuthManager();

    /**
     * Held weakly, so the caller must keep its own strong reference. If the listener has been
     * collected, the start and do methods throw SFException, and vpnCallback logs and drops the
     * result.
     */
    private WeakReference<LoginResultListener> mLoginResultListener = null;

    /**
     * Weak like the login listener: if it has been collected, vpnRndCodeCallback logs a warning
     * and the decoded image is discarded.
     */
    private WeakReference<RandCodeListener> mRandCodeListener = null;

    private static final int DEFAULT_PORT = 443;

    private GarsadexAuth mSFAuth = null;

    /**
     * Set to false at the start of each login step and set to true on the first listener answer.
     * Every failure, success and process callback checks it first, so one step yields at most one
     * answer even when an early check, a failed vpnInit and a later engine callback all report.
     */
    private boolean mIsCallBacked = false;

    /**
     * Holds the numeric level chosen by setLogLevel, from 4 for INFO up to 7 for FATAL. In this
     * class it is only read back through getLogLevel.
     */
    private int mLogLevel = 4;

    private static final String EXCEPTION_STATUS_CHANGE_LISTENER = "StatusChangeListener should not be null.";

    private static final String EXCEPTION_LOGIN_RESULT_LISTENER = "LoginResultListener should not be null.";

    private static final String EXCEPTION_RAND_CODE_LISTENER = "RandCodeListener should not be null.";

    /**
     * Starts as COMMON and is only ever set to BYPASS, by enableByPassMode or initSdkMode. No
     * shown code sets it back, so bypass lasts for the life of the process.
     */
    private SdkMode mSdkMode = SdkMode.COMMON;

    /**
     * Static record of the last status passed to listeners. notifyStatusChanged compares against
     * it so that listeners hear only real transitions.
     */
    private static VPNStatus sVpnStatus = VPNStatus.VPNOFFLINE;

    /**
     * Matches a dotted IPv4 literal whose four parts are each 0 to 255. A part of 256 fails
     * because the alternatives allow only 250-255, 200-249 or up to three digits starting with 0
     * or 1. A matching host skips DNS in vpnAddressInit.
     */
    private static final String IP_PATTERN = "^((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?)$";

    /**
     * Host part of the last VPN URL, recorded by vpnAddressInit and handed to the L3VPN service as
     * runtime info once the tunnel reports up.
     */
    private String mHostStr = "";
    /**
     * Numeric auth type of the current login, set by each start method. vpnCallback replays it
     * through doVPNAuth when the engine reports init success. The initial 17 is replaced before
     * any login runs.
     */
    private int mLoginType = 17;
    /**
     * Compared with 1 and 2 in vpnCallback when the auth-complete message arrives. vpnModeInit
     * always sets it to 2, and it is also passed to the ticket store when tickets are saved.
     */
    private int mVPNMode = 2;
    /**
     * Seconds, sent to the engine as a decimal string by initCommonParams on every start method.
     */
    private int mAuthConnectTimeOut = 30;
    /**
     * Last password given to a password login. The one-argument doRenewPasswordAuth compares
     * against it. No shown code clears it, so it can still hold the password from an earlier
     * login.
     */
    private String mUserPassword = null;

    /**
     * Cached session string. It is filled lazily by getSession or after successful auth in
     * vpnCallback, and reset to empty when a logout result arrives.
     */
    private String mSession ="";

    /**
     * Locale code sent to the engine on each login and given to Values when the language is set.
     * Only two values are ever stored here.
     */
    private String mDefaultLanguage ="zh_CN";

    /**
     * One-way switch. It is sent as the string "true" or "false" by initCommonParams, so it only
     * takes effect on logins started after disableAutoLogin.
     */
    private boolean mAutoLoginOff = false;

    private GarsadexAuthManager() {
        mSFAuth = GarsadexAuth.getInstance();
        // Field initializers, including the null at the declaration below, run before this body,
        // so this check always passes and a fresh set is created on each construction.
        if (mL3VPNWhiteList == null) {
            mL3VPNWhiteList = new HashSet<>();
        }
    }

    private HashSet<String> mL3VPNWhiteList = null;

    public static GarsadexAuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * 设置认证结果监听器
     *
     * @param listener 认证结果接口
     * @return GarsadexAuthManager
     */
    public GarsadexAuthManager setLoginResultListener(LoginResultListener listener) throws SFException {
        // Rejects null here so that a missing listener shows up at registration rather than later
        // as a thrown SFException from a start method.
        if (listener == null) {
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        mLoginResultListener = new WeakReference<>(listener);
        return this;
    }

    /**
     * 注册图形验证码回调监听器
     *
     * @param listener 图形验证码回调接口
     * @return GarsadexAuthManager
     */
    public GarsadexAuthManager setRandCodeListener(RandCodeListener listener) throws SFException {
        if (listener == null) {
            throw new SFException(EXCEPTION_RAND_CODE_LISTENER);
        }
        mRandCodeListener = new WeakReference<>(listener);
        return this;
    }

    /**
     * 设置设备语言
     *
     * @param language 选择设备语言的类型
     */
    public GarsadexAuthManager setDeviceLanguage(DeviceLanguage language) {

        // A null language is logged and treated like CHINESE. Any enum value other than ENGLISH
        // also falls through to the default branch.
        if (language == null) {
            Log.warn("GarsadexAuthManager", "Language param is null.");
            mDefaultLanguage = "zh_CN";
        }else{
            switch (language) {
                case ENGLISH:
                    mDefaultLanguage = "en_US";
                    break;
                case CHINESE:
                default:
                    mDefaultLanguage = "zh_CN";
                    break;
            }
        }
        // Runs for every call, including the null case, so the locale in Values always matches
        // mDefaultLanguage after this method.
        Values.initStringsLanguage(mDefaultLanguage);
        return this;
    }

    /**
     * 设置认证时连接的最大超时时间，单位：秒
     * @param timeOut 默认30s，超时时间0秒，将使用默认超时时间
     */
    public GarsadexAuthManager setAuthConnectTimeOut(int timeOut) {
        // Zero and negative values restore the 30 second default, so setAuthConnectTimeOut(0)
        // gives 30 and setAuthConnectTimeOut(45) gives 45. There is no upper bound.
        if (timeOut <= 0) {
            mAuthConnectTimeOut = 30;
        }else{
            mAuthConnectTimeOut = timeOut;
        }
        return this;
    }

    /**
     * 设置日志等级
     * @param level 日志等级
     */
    public GarsadexAuthManager setLogLevel(LogLevel level) {
        // A null level resets to INFO (4). The default branch gives the same value for any other
        // enum constant.
        if (level == null) {
            mLogLevel = 4;
        }else{
            switch (level) {
                case INFO:
                    mLogLevel = 4;
                    break;
                case WARN:
                    mLogLevel = 5;
                    break;
                case ERROR:
                    mLogLevel = 6;
                    break;
                case FATAL:
                    mLogLevel = 7;
                    break;
                default:
                    mLogLevel = 4;
                    break;
            }
        }

        return this;
    }

    /**
     * 添加允许走l3vpn的应用的包名白名单
     *
     * @param packageList 应用包名
     * @return GarsadexAuthManager
     */
    public GarsadexAuthManager addAllowedL3VPNApps(List<String> packageList) {
        // Null or empty input is only logged. Otherwise the packages are added to the set, so
        // duplicates collapse, entries pile up across calls, and no shown method removes them.
        if (packageList == null || packageList.size() == 0) {
            Log.warn(TAG, "Package list is invalid");
            return this;
        }

        mL3VPNWhiteList.addAll(packageList);
        return this;
    }

    /**
     * There is no matching enable method. Call it before a start method, because initCommonParams
     * reads the flag only when a login begins.
     */
    public GarsadexAuthManager disableAutoLogin() {
        mAutoLoginOff = true;
        return this;
    }

    protected int getLogLevel() {
        return mLogLevel;
    }

    /**
     * 获取session；
     *
     * @return 用户身份认证成功后获取到的session；
     */
    public String getSession() {
        // In bypass mode it always returns an empty string. Otherwise the first call that finds
        // the cache empty asks the engine, and later calls reuse the cached value until a logout
        // result clears it.
        if (mSdkMode == SdkMode.BYPASS) {
            return "";
        }
        if (TextUtils.isEmpty(mSession)) {
            mSession = mSFAuth.getTwfid();
        }
        return mSession;
    }

    /**
     * 获取白名单APP列表
     * @return HashSet<String> l3vpn白名单的应用
     */
    public HashSet<String> getL3VPNWhiteList() {
        // Bypass gets a new empty set each time. Otherwise the live field is returned, so changes
        // made by the caller go straight into the stored whitelist.
        if (mSdkMode == SdkMode.BYPASS) {
            return new HashSet<>();
        }
        return mL3VPNWhiteList;
    }

    /**
     * 在接收到Activity的结果时调用；
     * @param requestCode 请求标识
     * @param resultCode 结果标识
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (mSdkMode == SdkMode.BYPASS) {
            return;
        }
        // Passes the activity result codes through to the engine without looking at them. It does
        // nothing in bypass mode.
        mSFAuth.onActivityResult(requestCode, resultCode);
    }

    /**
     * 重新获取短信验证码，需要在获取到登录过程中的短信验证信息之后调用
     *
     * @return SmsMessage 短信信息
     */
    public SmsMessage reacquireSmsCode() {
        if (mSdkMode == SdkMode.BYPASS) {
            return new SmsMessage();
        }

        // A nonzero engine result yields null. On zero, a new SmsMessage is built from the
        // engine's current phone number and countdown through getAuthMessage. Bypass gets an empty
        // SmsMessage instead of null.
        int ret = mSFAuth.vpnRegetSmsCodeBlock();
        if (ret != 0) {
            return null;
        }

        // 2: 短信认证
        BaseMessage baseMessage = getAuthMessage(2);
        return (SmsMessage) baseMessage;
    }

    /**
     * 重新获取图形验证码，需要在获取到登录过程中的图形验证码认证信息之后调用
     */
    public void reacquireRandCode() {

        if (mSdkMode == SdkMode.BYPASS) {
            return;
        }

        // A result of -1 is only logged. The new image is not returned here; it comes to the app
        // through vpnRndCodeCallback and the registered RandCodeListener.
        GarsadexAuth garsadexAuth = GarsadexAuth.getInstance();
        int result = garsadexAuth.vpnGetRndCode();
        if (result == -1) {
            Log.warn(TAG, "reacquire rand code fail.");
        }
    }

    /**
     * 添加VPN的状态监听，注意设置监听后需要remove监听
     *
     * @param loginStatusChangedListener 状态变更监听
     * @return GarsadexAuthManager
     */
    public GarsadexAuthManager addStatusChangedListener(OnStatusChangedListener loginStatusChangedListener) throws SFException {

        // In bypass mode the method returns before the null check, so a null listener is accepted
        // silently and nothing is registered.
        if (mSdkMode == SdkMode.BYPASS) {
            return this;
        }

        if (loginStatusChangedListener == null) {
            throw new SFException(EXCEPTION_STATUS_CHANGE_LISTENER);
        }
        // Registration goes to the shared StatusChangeManager, which notifyStatusChanged calls
        // later. Listeners stay registered until they are removed or cleared.
        StatusChangeManager.getInstance().addStatusChangedListener(loginStatusChangedListener);
        return this;
    }

    /**
     * 注销状态变更监听
     *
     * @param statusChangedListener 状态变更监听
     * @return GarsadexAuthManager
     */
    public GarsadexAuthManager removeStatusChangedListener(OnStatusChangedListener statusChangedListener) throws SFException {

        if (mSdkMode == SdkMode.BYPASS) {
            return this;
        }

        if (statusChangedListener == null) {
            throw new SFException(EXCEPTION_STATUS_CHANGE_LISTENER);
        }
        StatusChangeManager.getInstance().removeStatusChangedListener(statusChangedListener);
        return this;
    }

    /**
     * 清空所有状态监听
     *
     * @return GarsadexAuthManager
     */
    public GarsadexAuthManager clearStatusChangedListener() {

        if (mSdkMode == SdkMode.BYPASS) {
            return this;
        }

        StatusChangeManager.getInstance().clearStatusChangedListener();
        return this;
    }

    /**
     * 查询VPN的在线状态
     *
     * @return VPN的在线状态
     */
    public VPNStatus queryStatus() {

        if (mSdkMode == SdkMode.BYPASS) {
            return VPNStatus.VPNOFFLINE;
        }
        // Any engine status other than 12 counts as offline. This includes transitional states, so
        // callers never see an in-between value from this method.
        int status = mSFAuth.queryVpnStatus();
        // 12: 在线状态
        if (status == 12) {
            return VPNStatus.VPNONLINE;
        }

        return VPNStatus.VPNOFFLINE;
    }

    /**
     * 改密操作
     *
     * @param oldPswStr 原密码
     * @param newPswStr 新密码
     * @return 改密结果
     */
    public ChangePasswordResult changePassword(String oldPswStr, String newPswStr) {
        // Bypass returns a freshly built result with none of the fields below set.
        ChangePasswordResult result = new ChangePasswordResult();

        if (mSdkMode == SdkMode.BYPASS) {
            return result;
        }

        result.isSuccess = false;
        // The checks run in order: offline first, then a null argument, then equal passwords. So a
        // null password on an offline VPN reports the offline message, and two nulls also report
        // offline.
        VPNStatus vpnStatus = queryStatus();
        if (vpnStatus == VPNStatus.VPNOFFLINE) {
            result.resultStr = Values.strings.CHANGE_PASSWORD_ILLEGAL;
            return result;
        }else if (oldPswStr == null ||
                newPswStr == null) {
            result.resultStr = Values.strings.CHANGE_PASSWORD_VALUE_EMPTY;
            return result;
        }else if (TextUtils.equals(oldPswStr, newPswStr)) {
            result.resultStr = Values.strings.CHANGE_PASSWORD_NEW_PASSWORD_SAME_AS_OLD;
            return result;
        }

        // Only after all checks pass does the engine's own result object replace the local one.
        return mSFAuth.changePassword(oldPswStr, newPswStr);
    }

    /**
     * 用户名、密码认证登录
     *
     * @param application Application实例
     * @param vpnMode VPN工作模式，l3vpn/web
     * @param vpnUrl VPN地址
     * @param userName  用户名
     * @param password 密码
     * @throws SFException 调用SDK过程中的异常信息
     */
    public void startPasswordAuthLogin(Application application,
                                       Activity activity,
                                       VPNMode vpnMode,
                                       URL vpnUrl,
                                       String userName,
                                       String password) throws SFException {

        // initSdkMode runs first so the bypass decision is made before anything else. The old
        // ticket is cleared because this login starts from fresh credentials.
        initSdkMode(application);
        clearTicketInfo();
        WeakReference<LoginResultListener> loginResultListener = mLoginResultListener;
        LoginResultListener listener = loginResultListener == null ? null : loginResultListener.get();
        // The listener is needed even in bypass mode, since bypass answers through it immediately.
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        if (mSdkMode == SdkMode.BYPASS) {
            listener.onLoginSuccess();
            return;
        }

        // Clears the flag left by the previous attempt. Without this reset, every answer for the
        // new login would be suppressed.
        mIsCallBacked = false;
        // Every input check reports through the listener and returns instead of throwing. Only a
        // missing listener throws.
        if (!checkVPNInitParameters(application,activity,vpnMode)
                || vpnUrl == null) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.VPN_INFOS_HAVE_ERROR);
            return;
        }

        if (TextUtils.isEmpty(userName) || password == null) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.AUTH_PASSWORD_VALUE_EMPTY);
            return ;
        }

        try {
            // An engine init failure is logged and turned into a VPN_INIT_FAIL callback, so the
            // caller sees one failure and the SFException does not propagate.
            vpnModeInit(application, activity, vpnMode);
        } catch (SFException e) {
            mIsCallBacked = true;
            Log.error(TAG, Log.getExceptionContent(e));
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.VPN_INIT_FAIL);
            return;
        }

        // Common parameters are set after vpnModeInit succeeds, on every start method, so timeout,
        // auto-login flag and language reflect the current settings.
        initCommonParams();
        mSFAuth.setLoginParam("NamePasswordAuth.name", userName);
        mSFAuth.setLoginParam("NamePasswordAuth.password", password);
        // 1: 用户名密码认证
        mLoginType = 1;
        // Kept so that a later one-argument doRenewPasswordAuth can reject a new password equal to
        // this one.
        mUserPassword = password;

        // Called last, once parameters and login type are stored. For a host name it returns
        // before resolution finishes, and the result arrives later through a callback.
        vpnAddressInit(vpnUrl, listener);
    }

    /**
     * 证书认证登录
     *
     * @param application Application实例
     * @param vpnMode VPN工作模式，l3vpn/web
     * @param vpnUrl VPN地址
     * @param p12FilePath 证书文件的完整路径
     * @param certPassword 证书密码
     * @throws SFException 调用SDK过程中的异常信息
     */
    public void startCertificateAuthLogin(Application application,
                                          Activity activity,
                                          VPNMode vpnMode,
                                          URL vpnUrl,
                                          String p12FilePath,
                                          String certPassword) throws SFException {

        initSdkMode(application);
        clearTicketInfo();
        WeakReference<LoginResultListener> loginResultListener = mLoginResultListener;
        LoginResultListener listener = loginResultListener == null ? null : loginResultListener.get();
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        if (mSdkMode == SdkMode.BYPASS) {
            listener.onLoginSuccess();
            return;
        }

        mIsCallBacked = false;
        if (!checkVPNInitParameters(application,activity,vpnMode)
                || vpnUrl == null) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.VPN_INFOS_HAVE_ERROR);
            return;
        }

        // An empty path or a null password fails. An empty password string is allowed, because
        // only null is checked.
        if (TextUtils.isEmpty(p12FilePath) || certPassword == null) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.AUTH_CERTIFICATE_VALUE_EMPTY);
            return ;
        }

        try {
            vpnModeInit(application, activity, vpnMode);
        } catch (SFException e) {
            mIsCallBacked = true;
            Log.error(TAG, Log.getExceptionContent(e));
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.VPN_INIT_FAIL);
            return ;
        }

        initCommonParams();
        mSFAuth.setLoginParam("CertAuth.Certs.P12File",p12FilePath);
        mSFAuth.setLoginParam("CertAuth.Certs.PassWord",certPassword);
        // 0: 证书认证
        mLoginType = 0;

        vpnAddressInit(vpnUrl, listener);
    }

    /**
     * 第三方认证登录
     *
     * @param application Application实例
     * @param vpnMode VPN工作模式，l3vpn/web
     * @param session 第三方认证的session
     * @param vpnUrl VPN地址
     * @throws SFException 调用SDK过程中的异常信息
     */
    public void startSessionAuthLogin(Application application,
                                      Activity activity,
                                      VPNMode vpnMode,
                                      URL vpnUrl,
                                      String session) throws SFException {

        initSdkMode(application);
        clearTicketInfo();
        WeakReference<LoginResultListener> loginResultListener = mLoginResultListener;
        LoginResultListener listener = loginResultListener == null ? null : loginResultListener.get();
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        if (mSdkMode == SdkMode.BYPASS) {
            listener.onLoginSuccess();
            return;
        }

        mIsCallBacked = false;
        if (!checkVPNInitParameters(application,activity,vpnMode)
                || vpnUrl == null) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.VPN_INFOS_HAVE_ERROR);
            return;
        }

        // Only emptiness is checked here. Whether the session is valid is decided by the server
        // during doVPNAuth.
        if (TextUtils.isEmpty(session)) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.AUTH_SESSION_VALUE_EMPTY);
            return ;
        }

        try {
            vpnModeInit(application, activity, vpnMode);
        } catch (SFException e) {
            mIsCallBacked = true;
            Log.error(TAG, Log.getExceptionContent(e));
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.VPN_INIT_FAIL);
            return ;
        }

        initCommonParams();
        mSFAuth.setLoginParam("ZkyTwfidAuth.twfid", session);
        // 16: 第三方session认证
        mLoginType = 16;

        vpnAddressInit(vpnUrl, listener);
    }

    /**
     * 钉钉扫码认证登录
     *
     * @param application Application实例
     * @param vpnMode VPN工作模式，l3vpn/web
     * @param authCode 钉钉扫码认证的auth code
     * @param vpnUrl VPN地址
     * @throws SFException 调用SDK过程中的异常信息
     */
    public void startDingTalkCodeAuthLogin(Application application,
                                           Activity activity,
                                           VPNMode vpnMode,
                                           URL vpnUrl,
                                           String authCode) throws SFException {

        initSdkMode(application);
        clearTicketInfo();
        WeakReference<LoginResultListener> loginResultListener = mLoginResultListener;
        LoginResultListener listener = loginResultListener == null ? null : loginResultListener.get();
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        if (mSdkMode == SdkMode.BYPASS) {
            listener.onLoginSuccess();
            return;
        }

        mIsCallBacked = false;
        if (!checkVPNInitParameters(application, activity, vpnMode)
                || vpnUrl == null) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.VPN_INFOS_HAVE_ERROR);
            return;
        }

        // An empty code reports the same message as an empty session, because both checks use
        // AUTH_SESSION_VALUE_EMPTY.
        if (TextUtils.isEmpty(authCode)) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.AUTH_SESSION_VALUE_EMPTY);
            return ;
        }

        try {
            vpnModeInit(application, activity, vpnMode);
        } catch (SFException e) {
            mIsCallBacked = true;
            Log.error(TAG, Log.getExceptionContent(e));
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.VPN_INIT_FAIL);
            return ;
        }

        initCommonParams();
        // 11: 钉钉认证
        mLoginType = 11;
        mSFAuth.setLoginParam("DingTalk.Auth.Code", authCode);

        vpnAddressInit(vpnUrl, listener);
    }

    /**
     * ticket认证登录
     *
     * @param application Application实例
     * @param vpnMode VPN工作模式，l3vpn/web
     * @throws SFException 调用SDK过程中的异常信息
     */
    public void startTicketAuthLogin(Application application,
                                     Activity activity,
                                     VPNMode vpnMode) throws SFException {

        // Unlike the other start methods, this one does not clear the ticket, because the stored
        // ticket and address are what it logs in with.
        initSdkMode(application);
        WeakReference<LoginResultListener> loginResultListener = mLoginResultListener;
        LoginResultListener listener = loginResultListener == null ? null : loginResultListener.get();
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        if (mSdkMode == SdkMode.BYPASS) {
            listener.onLoginSuccess();
            return;
        }

        mIsCallBacked = false;
        // The ticket store is given the application context here, as well as in initSdkMode,
        // before ticketAuthAvailable reads from it.
        TicketAuthManager.getInstance().init(application);

        if (!checkVPNInitParameters(application, activity, vpnMode)
                || !ticketAuthAvailable(application)) {
            mIsCallBacked = true;
            Log.info(TAG, "ticket auth invalid");
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.VPN_INFOS_HAVE_ERROR);
            return;
        }

        try {
            vpnModeInit(application, activity, vpnMode);
        } catch (SFException e) {
            mIsCallBacked = true;
            Log.error(TAG, Log.getExceptionContent(e));
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.VPN_INIT_FAIL);
            return ;
        }

        // The ticket and server address come from the ticket store rather than from arguments, so
        // a stored address that fails to parse is reported as an init failure below.
        String ticket = TicketAuthManager.getInstance().getmTicketCode();
        String vpnUrlStr = TicketAuthManager.getInstance().getmVpnAddress();
        initCommonParams();
        mSFAuth.setLoginParam("auth.ticket.key", ticket);
        // 2048: ticket认证
        mLoginType = 2048;

        URL vpnUrl;
        try {
            vpnUrl = new URL(vpnUrlStr);
        } catch (MalformedURLException e) {
            Log.error(TAG, "vpn address invalid");
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.VPN_INIT_FAIL);
            return;
        }
        vpnAddressInit(vpnUrl, listener);
    }


    /**
     * ticket认证是否有效
     *
     * @param context context
     * @return ticket认证是否有效
     */
    public boolean ticketAuthAvailable(Context context) {

        // Bypass always reports no usable ticket, even if one is stored.
        if (mSdkMode == SdkMode.BYPASS) {
            return false;
        }

        return TicketAuthManager.getInstance().ticketAuthAvailable(context);
    }

    /**
     * 打开透传模式，不建立隧道
     *
     */
    public void enableByPassMode() {
        // One-way: the mode stays BYPASS for the rest of the process, and most later calls return
        // early or report success at once.
        mSdkMode = SdkMode.BYPASS;
    }

    private void initCommonParams() {
        // Booleans and ints go in as strings, for example the default timeout becomes "30" and the
        // flag becomes "false".
        mSFAuth.setLoginParam("Auth.Connect.timeout", String.valueOf(mAuthConnectTimeOut));
        mSFAuth.setLoginParam("GarsadexSdk.AutoLogin.Off.Key", String.valueOf(mAutoLoginOff));
        mSFAuth.setLoginParam("Auth.Device.language", mDefaultLanguage);
    }

    private void initSdkMode(Context context) {
        // Gives the ticket store its context, so clearing and saving tickets reach the preferences.
        TicketAuthManager.getInstance().init(context);
        // Encapsulated apps are switched to bypass here on every start method. A COMMON app is
        // left as it was, so an earlier bypass is never undone.
        if (VpnCommon.isEncapsulationApp(context)) {
            this.mSdkMode = SdkMode.BYPASS;
        }
    }

    /**
     * 图形验证码认证
     *
     * @param code 输入的图形验证码
     * @throws SFException 调用SDK过程中的异常信息
     */
    public void doRandCodeAuth(String code) throws SFException {
        if (mSdkMode == SdkMode.BYPASS) {
            return;
        }

        // The bypass check comes before the listener check, so in bypass a missing listener is not
        // an error here, unlike the start methods.
        WeakReference<LoginResultListener> loginResultListener = mLoginResultListener;
        LoginResultListener listener = loginResultListener == null ? null : loginResultListener.get();
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        mIsCallBacked = false;
        // The code goes in as an extra name-password parameter, and type 22 makes doVPNAuth run a
        // name-password login that carries it.
        if (TextUtils.isEmpty(code)) {
            Log.error(TAG, "the graphic code is not set.");
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.RAND_CODE_IS_NOT_SET);
            return;
        }

        mSFAuth.setLoginParam("NamePasswordAuth.svpn_rand_code", code);
        // 22: 图形验证码认证
        doVPNAuth(22, listener);
    }

    /**
     * 用户密码认证
     *
     * @param userName 用户名
     * @param password 密码
     * @throws SFException 调用SDK过程中的异常信息
     */
    public void doPasswordAuth(String userName, String password) throws SFException {
        if (mSdkMode == SdkMode.BYPASS) {
            return;
        }

        WeakReference<LoginResultListener> loginResultListener = mLoginResultListener;
        LoginResultListener listener = loginResultListener == null ? null : loginResultListener.get();
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        mIsCallBacked = false;
        if (TextUtils.isEmpty(userName) || password == null) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.AUTH_PASSWORD_VALUE_EMPTY);
            return ;
        }

        // Refreshes the stored password so the one-argument renew compares against the password of
        // this step.
        mUserPassword = password;
        mSFAuth.setLoginParam("NamePasswordAuth.name", userName);
        mSFAuth.setLoginParam("NamePasswordAuth.password", password);
        doVPNAuth(1, listener);
    }


    /**
     * 证书认证
     *
     * @param p12FilePath  P12证书
     * @param certPassword 证书密码
     * @throws SFException 调用SDK过程中的异常信息
     */
    public void doCertificateAuth(String p12FilePath, String certPassword) throws SFException {

        if (mSdkMode == SdkMode.BYPASS) {
            return;
        }

        WeakReference<LoginResultListener> loginResultListener = mLoginResultListener;
        LoginResultListener listener = loginResultListener == null ? null : loginResultListener.get();
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        mIsCallBacked = false;
        if (TextUtils.isEmpty(p12FilePath) || certPassword == null) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.AUTH_CERTIFICATE_VALUE_EMPTY);
            return ;
        }
        // Overwrites the certificate parameters of any earlier attempt, then retries certificate
        // login as type 0.
        mSFAuth.setLoginParam("CertAuth.Certs.P12File",p12FilePath);
        mSFAuth.setLoginParam("CertAuth.Certs.PassWord",certPassword);
        doVPNAuth(0, listener);
    }

    /**
     * 短信认证
     *
     * @param smsCode 短信验证码
     * @throws SFException 调用SDK过程中的异常信息
     */
    public void doSMSAuth(String smsCode) throws SFException {

        if (mSdkMode == SdkMode.BYPASS) {
            return;
        }

        WeakReference<LoginResultListener> loginResultListener = mLoginResultListener;
        LoginResultListener listener = loginResultListener == null ? null : loginResultListener.get();
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        mIsCallBacked = false;
        if (TextUtils.isEmpty(smsCode)) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.AUTH_SMS_CODE_VALUE_EMPTY);
            return ;
        }

        // Submits the code the user received as a type 2 step. reacquireSmsCode can be used first
        // to get a new code.
        mSFAuth.setLoginParam("Message.Auth.Code", smsCode);
        doVPNAuth(2, listener);
    }

    /**
     * Radius认证
     *
     * @param radiusCode  Radius认证验证码
     * @throws SFException 调用SDK过程中的异常信息
     */
    public void doRadiusAuth(String radiusCode) throws SFException {
        if (mSdkMode == SdkMode.BYPASS) {
            return;
        }

        WeakReference<LoginResultListener> loginResultListener = mLoginResultListener;
        LoginResultListener listener = loginResultListener == null ? null : loginResultListener.get();
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        mIsCallBacked = false;
        if (TextUtils.isEmpty(radiusCode)) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.AUTH_RADIUS_CODE_VALUE_EMPTY);
            return ;
        }

        // The reply to the challenge text that getAuthMessage provided for type 6 is sent back as
        // a type 6 step.
        mSFAuth.setLoginParam("Challenge.Auth.Reply", radiusCode);
        doVPNAuth(6, listener);
    }

    /**
     * Token认证
     *
     * @param tokenCode  Token认证验证码
     * @throws SFException 调用SDK过程中的异常信息
     */
    public void doTokenAuth(String tokenCode) throws SFException {

        if (mSdkMode == SdkMode.BYPASS) {
            return;
        }

        WeakReference<LoginResultListener> loginResultListener = mLoginResultListener;
        LoginResultListener listener = loginResultListener == null ? null : loginResultListener.get();
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        mIsCallBacked = false;
        if (TextUtils.isEmpty(tokenCode)) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.AUTH_TOKEN_VALUE_EMPTY);
            return ;
        }

        // Sent as a type 7 step. As with the other do methods, only emptiness is checked here.
        mSFAuth.setLoginParam("Token.Auth.Code", tokenCode);
        doVPNAuth(7, listener);
    }

    /**
     * 一次认证，重设密码
     *
     * @param password  新密码
     * @throws SFException 调用SDK过程中的异常信息
     */
    public void doRenewPasswordAuth(String password) throws SFException {
        if (mSdkMode == SdkMode.BYPASS) {
            return;
        }

        WeakReference<LoginResultListener> loginResultListener = mLoginResultListener;
        LoginResultListener listener = loginResultListener == null ? null : loginResultListener.get();
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        mIsCallBacked = false;
        // mUserPassword is set only by password logins, so after a certificate, session, DingTalk
        // or ticket login with no earlier password login this fails with the empty-value message.
        if (mUserPassword == null || password == null) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.CHANGE_PASSWORD_VALUE_EMPTY);
            return ;
        }

        if (TextUtils.equals(mUserPassword, password)) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.CHANGE_PASSWORD_NEW_PASSWORD_SAME_AS_OLD);
            return ;
        }

        // Only the new password is sent. The type 18 step relies on the current password already
        // set by the password login.
        mSFAuth.setLoginParam("NamePasswordAuth.password.new", password);
        doVPNAuth(18, listener);
    }


    /**
     * 二次认证，重设密码
     *
     * @param oldPassword  原密码
     * @param newPassword  新密码
     * @throws SFException 调用SDK过程中的异常信息
     */
    public void doRenewPasswordAuth(String oldPassword, String newPassword) throws SFException {

        if (mSdkMode == SdkMode.BYPASS) {
            return;
        }

        WeakReference<LoginResultListener> loginResultListener = mLoginResultListener;
        LoginResultListener listener = loginResultListener == null ? null : loginResultListener.get();
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        mIsCallBacked = false;
        if (oldPassword == null || newPassword == null) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.CHANGE_PASSWORD_VALUE_EMPTY);
            return ;
        }

        if (TextUtils.equals(oldPassword, newPassword)) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.CHANGE_PASSWORD_NEW_PASSWORD_SAME_AS_OLD);
            return ;
        }

        // Both passwords are sent with this call, so it does not depend on mUserPassword. Type 20
        // is used for this form.
        mSFAuth.setLoginParam("NamePasswordAuth.password", oldPassword);
        mSFAuth.setLoginParam("NamePasswordAuth.password.new", newPassword);
        doVPNAuth(20, listener);
    }

    /**
     * 校验初始化参数
     *
     * @param application application实例
     * @param activity context
     * @param vpnMode VPN登录模式
     * @return 是否通过校验
     */
    private boolean checkVPNInitParameters(Application application,Activity activity,VPNMode vpnMode){

        // Reports false and logs instead of throwing, so every start method can turn a failed
        // check into a single onLoginFailed.
        if (application == null || activity == null ) {
            Log.error(TAG, "Application or context should not be null.");
            return false;
        }

        if (vpnMode == null) {
            Log.error(TAG, "VPN type is invlid.");
            return false;
        }

        return true;
    }

    /**
     * 模式初始化
     *
     * @param application Application实例
     * @param activity context
     * @param vpnMode VPN类型
     * @throws SFException SFException
     */
    private void vpnModeInit(Application application, Activity activity, VPNMode vpnMode)
            throws SFException {
        // Auth version and mode are both fixed at 2 here. The vpnMode argument is checked for null
        // by the caller but not read in this method.
        int authVersion = 2;
        mVPNMode = 2;
        // Registers this object as the engine's delegate. The engine's results come back through
        // vpnCallback, reloginCallback and vpnRndCodeCallback on this same instance.
        mSFAuth.init(application, activity, this, authVersion);
    }

    private void vpnAddressInit(URL vpnUrl, LoginResultListener listener) {
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            return;
        }

        // mHostStr records the host even when the attempt then fails, so it always reflects the
        // most recent start attempt.
        String vpnHost = vpnUrl.getHost();
        mHostStr = vpnHost;
        int vpnPort = vpnUrl.getPort();
        // getPort returns -1 when the URL gives no explicit port, so a URL without a port is sent
        // to 443. An explicit port, for example 8443, is used as given.
        if (vpnUrl.getPort() < 0) {
            vpnPort = DEFAULT_PORT;
        }
        // A URL with an empty host fails at once, with no DNS lookup or engine init.
        if (TextUtils.isEmpty(vpnHost)) {
            mIsCallBacked = true;
            listener.onLoginFailed(ErrorCode.OTHER, Values.strings.VPN_HOST_SHOULD_NOT_BE_EMPTY);
            return;
        } else if (vpnHost.matches(IP_PATTERN)) {
            long vpnIp = VpnCommon.ipToLong(vpnHost);
            Log.info(TAG, "VPN HOST:" + vpnHost);
            if (!mSFAuth.vpnInit(vpnIp, vpnPort)) {
                Log.error(TAG, "vpn init fail, error is " + mSFAuth.vpnGeterr());
                // Guarded by the flag, so if the engine already reported a failure through
                // vpnCallback for this attempt, a second onLoginFailed is not sent.
                if (!mIsCallBacked) {
                    mIsCallBacked = true;
                    listener.onLoginFailed(ErrorCode.OTHER, Values.strings.VPN_INIT_FAIL);
                }
                return;
            }
        } else {
            // Copied into a local that is never reassigned, because vpnPort is changed above and
            // Java only lets the anonymous class below capture effectively final locals.
            int port = vpnPort;
            // Name resolution runs on an AsyncTask worker thread, and the callback runs on the
            // main thread in onPostExecute. The start method has already returned by then.
            new DNSTask(new DNSCallback() {
                @Override
                public void doAfterDNSTask(boolean isDnsSuc, String ip) {
                    // On a successful lookup, the resolved address takes the same vpnInit path as
                    // a literal IP, including the guarded failure report.
                    if (isDnsSuc) {
                        long vpnIp = VpnCommon.ipToLong(ip);
                        Log.info(TAG, "Vpn Host: " + vpnIp);
                        if (!mSFAuth.vpnInit(vpnIp, port)) {
                            Log.error(TAG, "vpn init fail, error is " + mSFAuth.vpnGeterr());
                            if (!mIsCallBacked) {
                                mIsCallBacked = true;
                                listener.onLoginFailed(ErrorCode.OTHER, Values.strings.VPN_INIT_FAIL);
                            }
                            return;
                        }
                    } else {
                        // A failed lookup always reports, and it sets the flag directly without
                        // checking it first.
                        mIsCallBacked = true;
                        listener.onLoginFailed(ErrorCode.OTHER, Values.strings.VPN_DNS_PARSE_FAIL);
                    }
                }
            }).execute(vpnHost);
        }
    }

    /**
     * VPN安全退出，安全连接断开
     */
    public void vpnLogout() {
        // In bypass mode nothing is cleared, and the engine is not asked to log out.
        if (mSdkMode == SdkMode.BYPASS) {
            return;
        }

        // The saved ticket is removed before logout, so a later startTicketAuthLogin will find no
        // usable ticket until a new login saves one.
        clearTicketInfo();
        mSFAuth.vpnLogout();
    }

    @Override
    public void vpnCallback(int vpnResult, int type) {

        if (mSdkMode == SdkMode.BYPASS) {
            return;
        }

        // If the login listener has been collected, every result is dropped here, including the
        // logout case that would clear the session and notify status listeners.
        WeakReference<LoginResultListener> loginResultListener = mLoginResultListener;
        LoginResultListener listener = loginResultListener == null ? null : loginResultListener.get();
        if (listener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            return;
        }

        Log.info(TAG, "vpnCallback, vpnResult:%d, authType:%d", vpnResult, type);
        String errStr;
        // A null engine error is turned into an empty string so that the contains checks and
        // listener messages below never get null.
        if (mSFAuth.vpnGeterr() == null) {
            errStr = "";
        } else {
            errStr = mSFAuth.vpnGeterr();
        }

        switch (vpnResult) {
            // 断线重连
            case -5:
                Log.info(TAG, "L3VPN relogin.");
                break;

            // 初始化成功
            case 1:
                Log.info(TAG, "vpn init success, current vpn status is " + mSFAuth.vpnQueryStatus());
                // Runs the login type that the start method stored, so an init success always
                // leads into the first auth step of that login.
                doVPNAuth(mLoginType, listener);
                break;

            // 初始化失败
            case -2:
                Log.info(TAG, "init vpn fail, error info:" + errStr);
                // An init failure is reported with the engine's error text, unless this attempt
                // has already answered the listener.
                if (!mIsCallBacked) {
                    mIsCallBacked = true;
                    listener.onLoginFailed(ErrorCode.OTHER, errStr);
                }
                break;

            // 认证消息
            case 2:
                // Auth-complete message. When mVPNMode is 2 and the resource manager lists L3VPN
                // resources, success is not reported here; it waits for the type 100 tunnel
                // message.
                if (17 == type) {
                    Log.info(TAG, "welcome to garsadex sslvpn!");
                    // vpnModeInit always sets mode 2, so during a login started by this class this
                    // branch is not taken.
                    if (1 == mVPNMode) {
                        notifyStatusChanged(ReasonCode.STATUS_LOGIN_SUCCESS.value(), "");
                        if (!mIsCallBacked) {
                            mIsCallBacked = true;
                            listener.onLoginSuccess();
                        }
                    }

                    // L3VPN模式下没有L3VPN资源时，认证完成即登录成功
                    if (2 == mVPNMode && !ResourceManager.getInstance().containL3vpnRc()) {
                        notifyStatusChanged(ReasonCode.STATUS_LOGIN_SUCCESS.value(), "");
                        if (!mIsCallBacked) {
                            mIsCallBacked = true;
                            listener.onLoginSuccess();
                        }
                    }

                    // 保存Ticket
                    saveTicketInfo(true);
                    // The ticket is saved with the session before the session is cached, so a
                    // later ticket login can reuse this authentication.
                    mSession = mSFAuth.getTwfid();
                } else if (100 == type) {
                    // The tunnel is up at this point. The original host is handed to the L3VPN
                    // service before listeners are told about the login.
                    SvpnServiceManager.getInstance().setRunTimeInfo("Vpn.orignal.host", mHostStr );
                    // 用于L3VPN的登陆成功
                    notifyStatusChanged(ReasonCode.STATUS_LOGIN_SUCCESS.value(), "");
                    Log.info(TAG, "L3VPN tunnel OK!");
                    if (!mIsCallBacked) {
                        mIsCallBacked = true;
                        listener.onLoginSuccess();
                    }
                    mSession = mSFAuth.getTwfid();
                } else {
                    // A type 22 step is replayed automatically with the stored login type unless
                    // that type is 1. For name-password logins it goes to the app, which must then
                    // call doRandCodeAuth.
                    if ((22 == type) && (1 != mLoginType)) {
                        doVPNAuth(mLoginType, listener);
                    } else {
                        Log.info(TAG, "auth success, and need next auth, next auth type is " + type);
                        // The message may be null for types that getAuthMessage does not build.
                        // onLoginProcess sets the flag, so the next do method must reset it before
                        // it can report again.
                        BaseMessage authMessage = getAuthMessage(type);
                        if (!mIsCallBacked) {
                            mIsCallBacked = true;
                            listener.onLoginProcess(type, authMessage);
                        }
                    }
                }
                break;

            // 认证失败
            case -1:
                Log.info(TAG, "vpn auth fail, error info:" + errStr);

                // A ticket login that fails with the ticket error removes the stored ticket, so
                // the same ticket is not offered again.
                if (type == 2048 &&
                        errStr.contains(Values.strings.AUTH_TICKET_FAILED)) {
                    clearTicketInfo();
                }

                // 改密提示
                if (type == 18 &&
                        errStr.contains(Values.strings.FORCE_CHANGE_PASSWORD_ERROR)) {
                    // A forced-change failure on a type 18 step has the engine's password policy
                    // appended on a new line, so the user sees the rules the new password must
                    // meet.
                    errStr = Values.strings.FORCE_CHANGE_PASSWORD_ERROR + "\n" + mSFAuth.getPasswordPolicy();
                }

                if (!mIsCallBacked) {
                    mIsCallBacked = true;
                    listener.onLoginFailed(ErrorCode.OTHER, errStr);
                }
                break;

            // 认证取消
            case 4:
                Log.info(TAG, "vpn auth cancel.");
                if (!mIsCallBacked) {
                    mIsCallBacked = true;
                    listener.onLoginFailed(ErrorCode.OTHER, Values.strings.VPN_AUTH_CANCEL);
                }
                break;

            // L3VPN启动成功
            case 5:
                Log.info(TAG, "L3VPN startup successful.");
                break;

            // L3VPN启动失败
            case -3:
                Log.info(TAG, "L3VPN failed to start, error:" + errStr);
                if (!mIsCallBacked) {
                    mIsCallBacked = true;
                    listener.onLoginFailed(ErrorCode.OTHER, errStr);
                }
                break;

            // 注销
            case 3:
                // The cached session is dropped before listeners hear of the logout, so getSession
                // asks the engine afresh afterwards.
                mSession = "";
                notifyStatusChanged(ReasonCode.STATUS_USER_LOGOUT.value(), "");
                break;

            default:
                break;
        }
    }

    /**
     * Passes the current mode along with the flag. The only shown caller saves with the session
     * included.
     */
    private void saveTicketInfo(boolean saveSession) {
        Log.info(TAG, "save ticket info");
        TicketAuthManager.getInstance().saveTicketInfo(mVPNMode, saveSession);
    }

    /**
     * Called by every start method except the ticket login, by vpnLogout, and after a ticket auth
     * failure.
     */
    private void clearTicketInfo() {
        Log.info(TAG, "clear ticket info");
        TicketAuthManager.getInstance().clearTicketInfo();
    }

    // 消息处理
    private void notifyStatusChanged(int statusEvent, String reasonStr) {
        // Listeners only hear of a real transition. For example, a second success event while the
        // engine still reads online is dropped, because the status matches the static record.
        VPNStatus vpnStatus = queryStatus();
        if (vpnStatus != sVpnStatus) {
            StatusChangedReason statusChangeReason = new StatusChangedReason();
            statusChangeReason.reasonCode = ReasonCode.valueOf(statusEvent);
            statusChangeReason.reasonDes = reasonStr;

            // The reason code comes from the event number passed in, but the status comes from
            // queryStatus, so the reported status is always online or offline.
            StatusChangeManager.getInstance().notifyStatusListener(vpnStatus, statusChangeReason);

            // Updated after listeners run. A listener that triggers another status event during
            // notification is compared against the old value.
            sVpnStatus = vpnStatus;
            switch (statusChangeReason.reasonCode) {
                case STATUS_VPNINFO_ERROR:
                    // A VPN info error that changes the status also logs out. That logout also
                    // clears the stored ticket.
                    vpnLogout();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 将SDK的返回信息封装成认证消息对象
     *
     * @param type 认证的类型
     * @return BaseMessage
     */
    private BaseMessage getAuthMessage(int type) {

        // Types without a case here, for example 7, return null, and that null is passed to
        // onLoginProcess as it is.
        BaseMessage message = null;

        switch (type) {
            // 短信认证
            case 2:
                SmsMessage smsMessage = new SmsMessage();
                smsMessage.phoneNum = mSFAuth.getSmsPhoneNum();
                // The engine returns the countdown as a string, and it is parsed to an int for the
                // message.
                smsMessage.countDown = Integer.parseInt(mSFAuth.getSmsCountDown());
                message = smsMessage;
                break;
            // 重设密码
            case 18:
            case 20:
                ChangePswMessage cPswMsg = new ChangePswMessage();
                cPswMsg.policyMsg = mSFAuth.getPasswordPolicy();
                message = cPswMsg;
                break;
            // Radius挑战认证
            case 6:
                ChallengeMessage challengeMsg = new ChallengeMessage();
                challengeMsg.challengeMsg = mSFAuth.getChallengeMessage();
                message = challengeMsg;
                break;

            default:
                break;
        }
        return message;
    }

    @Override
    public void reloginCallback(int relogin_auth_type, int relogin_result_type) {

        if (mSdkMode == SdkMode.BYPASS) {
            return;
        }

        // Relogin events are mostly logged. Only a finished relogin with a result other than -1
        // has an effect, and that effect is a full vpnLogout.
        switch (relogin_auth_type) {
            // 开始重连
            case 0:
                if (relogin_result_type == 1) {
                    Log.info(TAG, "start reLogin, reLogin type：ticket auth");
                } else if (relogin_result_type == 2) {
                    Log.info(TAG, "start reLogin, reLogin type：password auth");
                }
                break;

            // 重连结束
            case 1:
                // Per the log text, -1 is the success result here, and any other result ends the
                // session.
                if (relogin_result_type == -1) {
                    Log.info(TAG, "reLogin success!");
                } else {
                    vpnLogout();
                    Log.error(TAG, "reLogin failed!");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void vpnRndCodeCallback(byte[] byData) {

        if (mSdkMode == SdkMode.BYPASS) {
            return;
        }

        WeakReference<RandCodeListener> RandCodeListener = mRandCodeListener;
        RandCodeListener listener = RandCodeListener == null ? null : RandCodeListener.get();
        if (listener == null) {
            Log.warn(TAG, "RandCodeListener is null");
            return;
        }

        // Drawable.createFromStream gives null when the bytes are not a decodable image, and that
        // null is still passed to onShowRandCode. Only a null array is logged and skipped.
        if (byData != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(byData);
            Drawable drawable = Drawable.createFromStream(bis, "rand_code");
            listener.onShowRandCode(drawable);
        } else {
            Log.error(TAG, "Randcode data is empty");
        }
    }

    /**
     * Forwards an engine status number as the reason code, with an empty description, through the
     * same transition filter as login events.
     */
    public void statusChangedCallback(int status) {

        if (mSdkMode == SdkMode.BYPASS) {
            return;
        }

        notifyStatusChanged(status, "");
    }

    /**
     * 认证方式的选择
     *
     * @param authTpye vpn的认证方式
     * @param loginResultListener 认证结果接口
     */
    public void doVPNAuth(int authTpye, LoginResultListener loginResultListener) {

        // Public and called by vpnCallback as well as the do methods. It does not reset
        // mIsCallBacked, so callers must reset it before starting a new step.
        if (mSdkMode == SdkMode.BYPASS) {
            return;
        }

        if (loginResultListener == null) {
            Log.warn(TAG, "LoginResultListener is null");
            return;
        }

        Log.info(TAG,"start certification:" + authTpye);
        // Only the listed types go to the engine. Any other number fails at once with the
        // unsupported-type message and never reaches the engine.
        switch (authTpye) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 11:
            case 16:
            case 18:
            case 20:
            case 2048:
                // Only a false return from vpnLogin is reported here. A true return means the
                // outcome arrives later through vpnCallback.
                if (!mSFAuth.vpnLogin(authTpye)) {
                    if (!mIsCallBacked) {
                        Log.warn(TAG, "authentication failed.");
                        mIsCallBacked = true;
                        loginResultListener.onLoginFailed(ErrorCode.OTHER, mSFAuth.vpnGeterr());
                    }
                }
                break;
            // 图形验证码随用户名密码认证一起提交
            case 22:
                // Sent as a name-password login. It relies on the name and password already set by
                // the password login, with the rand code added by doRandCodeAuth.
                if (!mSFAuth.vpnLogin(1)) {
                    if (!mIsCallBacked) {
                        Log.warn(TAG, "authentication failed.");
                        mIsCallBacked = true;
                        loginResultListener.onLoginFailed(ErrorCode.OTHER, mSFAuth.vpnGeterr());
                    }
                }
                break;
            default:
                Log.error(TAG, "incorrect authentication type.");
                if (!mIsCallBacked) {
                    mIsCallBacked = true;
                    loginResultListener.onLoginFailed(ErrorCode.OTHER, Values.strings.AUTH_NO_SUPPORT_AUTH_TYPE);
                }
                break;
        }
    }

    /**
     * DNS解析回调接口
     *
     */
    interface DNSCallback {
        /**
         * DNS解析任务完成后的调用逻辑
         *
         * @param dnsSuc        DNS解析任务是成功还是失败，true-成功
         * @param ipAddressStr    DNS解析的到的结果
         */
        void doAfterDNSTask(boolean dnsSuc, String ipAddressStr);
    }

    /**
     * Inner, non-static task. It resolves one host name off the main thread and hands the result
     * to the callback on the main thread.
     */
    private class DNSTask extends AsyncTask<String, Void, Boolean> {
        private DNSCallback mCallback = null;
        private InetAddress inetAddress = null;

        DNSTask(DNSCallback callback) {
            mCallback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Only the first parameter is resolved. If resolution fails, false is returned and
                // inetAddress stays null, which onPostExecute treats as failure.
                inetAddress = InetAddress.getByName(params[0]);
            } catch (UnknownHostException e) {
                Log.error(TAG, "Unknown Host. ", e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The outcome is judged from inetAddress, not from the Boolean result. A lookup that
            // failed always reaches the callback with success false and an empty string.
            if (inetAddress != null) {
                String ip = inetAddress.getHostAddress();
                // An empty address string counts as a failure too, so the callback is told false
                // and vpnAddressInit reports the DNS failure message.
                if (TextUtils.isEmpty(ip)) {
                    String dnsParserError = "DNS parse fail! Please check your VPN address or Contact administrator";
                    Log.error(TAG, dnsParserError);
                    mCallback.doAfterDNSTask(false, ip);
                } else {
                    mCallback.doAfterDNSTask(true, ip);
                }
            } else {
                mCallback.doAfterDNSTask(false, "");
            }
        }
    }
}
