/*
 * Holds process-wide settings as public static, non-final fields: service endpoint and IP strings,
 * the database file name, share and app credential keys, a local bus-login URL, refresh intervals,
 * an index route fragment, a broadcast action name, a zip password and the splash delay. Any code
 * can reassign them at runtime.
 */
package com.ue.box.config;

/**
 * 配置常量
 * 
 */
public class Config {
    public static String POWER_MANAGER_DATA_URL = "";
    public static String CHECK_IP = "";//检测IP
    public static String FILTER_CONNECTED_IP = "";//过滤IP
    public static String DATABASE_NAME = "database.db";

    public static String SHARE_UM_KEY = "";
    public static String SHARE_WX_S1 = "";
    public static String SHARE_WX_S2 = "";

    public static String XDJA_APP_ID = "";
    public static String XDJA_APP_CREDENTIAL = "";
    public static String XDJA_USER_CREDENTIAL = "";
    public static String XDJA_NETWORK_AREA_CODE = "";
    public static String XDJA_ORG_ID = "";
    public static String XDJA_BUS_LOGIN_URL = "http://127.0.0.1:15921/DreamWeb/ctrl/policeAPI/busLogin";

    /**
     * 60 * 1000 is 60,000 ms, one minute; the server interval below is 10,000 ms, ten seconds.
     */
    public static long TIME_DATA_REFRESH = 60 * 1000;
    public static long TIME_DATA_REFRESH_INDEX = 60 * 1000;
    public static long TIME_DATA_REFRESH_SERVER = 10 * 1000;

    public static String INDEX_PARAMETER = "#/autologinvpn/";
    public static String INTENT_ACTION_FINISH = "com.ue.box.finshActivity";
    public static String ZIP_PASSWORD = "";
    //开屏延时时间，默认为「-1」
    public static int SPLASH_SCREEN_DELAY = -1;
}
