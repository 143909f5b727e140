/*
 * Groups the SDK's shared constants: integer authentication types, VPN mode flags and small enums
 * for log level, device language, VPN mode and status, and SDK mode.
 */
package com.garsadex.ssl;

/**
 * 常量接口定义
 * 
 */
public interface IConstants {

	// 通用认证默认超时时间
	public static final int AUTH_CONNECT_DEFAULT_TIME_OUT = 30;

    /**
     * Has the same value, 3, as AUTH_TYPE_SMS1 below, so an int comparison cannot tell the two
     * apart.
     */
    public static final int AUTH_TYPE_REACQUIRE_SMS = 3;

    // 认证方式: 证书
    public static final int AUTH_TYPE_CERTIFICATE = 0;

    // 认证方式: 用户名口令
    public static final int AUTH_TYPE_PASSWORD = 1;

    public static final int AUTH_TYPE_SMS = 2;

    // 认证方式: 令牌
    public static final int AUTH_TYPE_TOKEN = 7;

    // 认证方式：短信验证
    public static final int AUTH_TYPE_SMS1 = 3;

    // 认证方式：RADIUS
    public static final int AUTH_TYPE_RADIUS = 6;

    // 认证方式: 硬件特征码单纯收集
    public static final int AUTH_TYPE_HARDID = 4;

    // 认证方式：硬件特征码认证
    public static final int AUTH_TYPE_HARDID_AUTH = 8;

    // 认证方式：硬件特征码收集
    public static final int AUTH_TYPE_HARDID_COLLECT = 9;

    // vpn授权成功
    public static final int AUTH_AUTHORIZATION = 10;

    // 认证方式：随机码
    public static final int AUTH_TYPE_CODE = 11;

    // 认证方式：TWFID
    public static final int AUTH_TYPE_TWFID = 0x0010;

    // 认证方式：Session
    public static final int AUTH_TYPE_SESSION = 0x0010;

    /**
     * Type 18; the variant that also carries the old password is 20, further down.
     */
    public static final int AUTH_TYPE_RENEW_PASSWORD = 18;

    // 展示随机编码的验证码
    public static final int AUTH_TYPE_RAND_CODE = 22;

    // 票据认证
    public static final int AUTH_TYPE_TICKET = 0x0800;

    // 认证方式: no authentication
    public static final int AUTH_TYPE_NONE = 0x0011;

    // 认证失败
    public static final int AUTH_TYPE_FAIL = -1;

    // 认证初始化状态：用于认证回调错误时
    public static final int AUTH_TYPE_INIT = -1000;

    public static final int AUTH_TYPE_RENEW_PASSWORD_WITH_OLDPASSWORD = 20;

    public enum LogLevel {
        INFO, WARN, ERROR, FATAL
    }

    public enum DeviceLanguage {
        CHINESE, ENGLISH
    }

    /**
     * Mode flag 1; TicketAuthManager.saveTicketInfo switches on this int to read ticket data from
     * GarsadexAuthForward.
     */
    public static final int VPN_MODE_EASYAPP = 0x0001;

    /**
     * Mode flag 2; in saveTicketInfo it selects SystemConfiguration as the ticket data source.
     */
    public static final int VPN_MODE_L3VPN = 0x0002;

    /**
     * Holds only L3VPN; the ticket-saving switch uses the int flags above, not this enum.
     */
    public enum VPNMode {
        L3VPN,
    }

    public enum VPNStatus {
        VPNOFFLINE, VPNONLINE
    }

    public enum SdkMode {
        COMMON,BYPASS,
    }


}
