package com.ue.oa.config;

/**
 * 功能开关与功能参数.
 * <p>
 * Every field is public static and not final: PropertyUtil sets them from the config properties
 * ("Feature.NAME=value") and IActionPlugins.setFeatureValue sets them from the page, both by
 * reflection. The values below are the defaults when the config does not name a field.
 */
public class Feature {
    // ---- 调试 ----
    /** 调试模式: more logging, the config read is written back to the work dir. */
    public static boolean DEBUG = false;
    /** 测试模式 (ApkHelper: a boot time is not moved to the next day). */
    public static boolean TEST = false;
    /** 日志通过 mmap 写入 (SyLogUtil) instead of LogUtil. */
    public static boolean LOG_UTIL_BY_MMAP = false;
    /** 崩溃处理捕获所有异常. */
    public static boolean CRASH_HELPER_ALL = false;
    /** 启用 Bugly 崩溃上报. */
    public static boolean BUGLY_ENABLE = false;

    // ---- 启动 ----
    /** 启动时弹出隐私协议, consent required before the privacy-relevant SDKs start. */
    public static boolean PRIVACY_FUNCTION_ENABLE = false;
    /** 隐私协议: 权限说明页面地址. */
    public static String PRIVACY_PERMISSION_URL = "";
    /** 隐私协议: 隐私政策页面地址. */
    public static String PRIVACY_PRIVACY_URL = "";
    /** 不在启动页申请运行时权限. */
    public static boolean PERMISSION_USED_REQUEST = false;
    /** 权限被拒时弹窗提示 (否则提示后关闭). */
    public static boolean ALERT_PERMISSION_DENIED = false;
    /** 启用 root 检测: 已 root 的设备禁止使用 (RootCheck). */
    public static boolean FEATURE_DEVICE_IS_ROOT = false;
    /** 启动页使用 jpg 图片. */
    public static boolean SPLASH_IMAGE_JPG = false;
    /** 启动页区分横竖屏背景. */
    public static boolean START_LAND_PORT_SPLASH = false;
    /** 启动时清理临时文件. */
    public static boolean START_CLEAR_FILE = false;
    /** 手机锁定竖屏 (平板除外). */
    public static boolean FEATURE_PHONE_PORTRAIT = false;
    /** 禁止截屏 (FLAG_SECURE). */
    public static boolean FEATURE_WINDOW_FLAG_SECURE = false;
    /** 检查更新不等待结果, startup goes on at once. */
    public static boolean FEATURE_CHECK_UPDATE_ASYNC = false;
    /** 新的检查更新地址 (empty: the version file under UPDATA_BASE_URL). */
    public static String FEATURE_CHECK_UPDATE_NEW_URL = "";
    /** 状态栏颜色, e.g. "#1E88E5" (empty: unchanged). */
    public static String STATUSBAR_COLOR = "";
    /** 工作目录带包名. */
    public static boolean FEATURE_PACKAGE_NAME_DIR = false;
    /** 数据库离线模式 (no raw database copy). */
    public static boolean FEATURE_OFFLINE_DATABASE_MODE = false;
    public static boolean FEATURE_OFFLINE_DATABASE_MODE_TEST = false;
    /** 字体拷贝到 SD 卡 / 私有目录. */
    public static boolean FEATURE_COPY_ASSERTS_FONTS_TO_SD = false;
    public static boolean FEATURE_COPY_ASSERTS_FONTS_TO_PRIVATE_PATH = false;
    /** 保活服务. */
    public static boolean KEEP_LIVING_SERVICE = false;

    // ---- 登录 ----
    public static String FEATURE_LOGIN_URL = "";
    public static String APPROVE_URL = "";
    public static boolean FEATURE_SSO_LOGIN = false;
    public static boolean FEATURE_STHJB_LOGIN = false;
    public static boolean FEATURE_ITS_LOGIN = false;
    public static boolean EEDS_DSQ_LOGIN = false;
    public static boolean FEATURE_ZYDX_LOGIN = false;
    public static boolean XDJA_CREDENTIAL = false;
    public static boolean IGNORE_VERIFY_SECRET = false;

    // ---- VPN ----
    public static boolean FEATURE_VPN = false;
    public static boolean FEATURE_VPN_SHOW_SETTING = false;
    public static boolean FEATURE_VPN_PD_LOGIN = false;
    public static boolean FEATURE_VPN_CONSTANTS = false;
    public static boolean FEATURE_VPN_INPUT_CHECK = false;
    public static boolean FEATURE_VPN_SETTING_REMEMBER = false;
    /** 网络探测间隔 (秒). */
    public static long FEATURE_VPN_TIMER_RECONNECT_TIME = 60;

    // ---- 网络 ----
    public static boolean FEATURE_HTTPS = false;
    public static boolean FEATURE_HTTP_TIMEOUT_LONG = false;
    public static boolean FEATURE_HTTP_TIMEOUT_LONG_50 = false;
    public static boolean FEATURE_BREAKPOINT_CONTINUATION = false;

    // ---- WebView ----
    /** 使用 X5 内核 (否则系统 WebView). */
    public static boolean FEATURE_X5_WEBVIEW = false;
    public static boolean FEATURE_LONGCLICK = false;

    // ---- 推送 ----
    /** 厂商推送渠道, e.g. "HUAWEI,XIAOMI" (empty: no vendor push). */
    public static String FACTORY_PUSH_CHANNEL = "";
    /** 小米/OPPO 渠道参数 "{id=Name,...}". */
    public static String FACTORY_PUSH_XIAOMI_CHANNEL = "";
    public static String FACTORY_PUSH_OPPO_CHANNEL = "";
    /** 前后台状态上报地址. */
    public static String SEND_APP_FOREGROUND_ADDRESS = "";
    public static boolean WEBSOCKET_PUSH_ENABLE = false;
    public static String WEBSOCKET_PUSH_ADDRESS = "";

    // ---- 第三方 ----
    public static boolean UMSHARE_ENABLE = false;
    /** 百度定位坐标类型 (gcj02 / bd09ll / bd09). */
    public static String FEATURE_COOR_TYPE = "gcj02";
    public static String CYDEVIO_APPID = "";
    public static String CYDEVIO_SECRET = "";
    public static String CYDEVIO_SERVER_URL = "";
    public static String WPS_OFFICE_AGENT_SERVICE_NAME = "";

    // ---- 点聚 / 阅读器 ----
    public static boolean FEATURE_SDK_DIANJU = false;
    public static String DIANJU_KEY = "";
    public static boolean DIANJU_ADDPAGE = false;
    public static boolean DIANJU_BOTTOM_SEND_SAVE = false;
    public static boolean DIANJU_EXIT_REMINDING = false;
    public static boolean DIANJU_SEND_SHOW_MESSAGE = false;
    public static boolean FEATURE_DIANJU_NOT_EBEN_CANEDIT = false;
    public static boolean FEATURE_DEFAULT_WRITE_MODE = false;
    public static boolean FEATURE_MODE_BUTTON = false;
    /** 阅读器默认字号 / 行间距 (0: the reader's own). */
    public static int FEATURE_IAPP_FONT_SZIE = 0;
    public static float FEATURE_IAPP_TEXT_LINE_SPACING = 0;
    public static boolean FEATURE_NOTE_HIDE = false;
    public static boolean FEATURE_SIGN_CHANGE_DATE = false;
}
