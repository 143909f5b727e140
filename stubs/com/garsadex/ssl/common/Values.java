/*
 * Stand-in for the VPN client SDK's message texts (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.common.Values: the texts GarsadexAuthManager reports, in Chinese or English.
 */
package com.garsadex.ssl.common;

public class Values {

    public static final Strings strings = new Strings();

    public static class Strings {
        public String VPN_INFOS_HAVE_ERROR, VPN_INIT_FAIL, VPN_DNS_PARSE_FAIL, VPN_HOST_SHOULD_NOT_BE_EMPTY,
                VPN_AUTH_CANCEL, AUTH_PASSWORD_VALUE_EMPTY, AUTH_CERTIFICATE_VALUE_EMPTY, AUTH_SESSION_VALUE_EMPTY,
                AUTH_SMS_CODE_VALUE_EMPTY, AUTH_RADIUS_CODE_VALUE_EMPTY, AUTH_TOKEN_VALUE_EMPTY,
                AUTH_NO_SUPPORT_AUTH_TYPE, AUTH_TICKET_FAILED, RAND_CODE_IS_NOT_SET, FORCE_CHANGE_PASSWORD_ERROR,
                CHANGE_PASSWORD_ILLEGAL, CHANGE_PASSWORD_VALUE_EMPTY, CHANGE_PASSWORD_NEW_PASSWORD_SAME_AS_OLD;
    }

    static {
        initStringsLanguage("zh_CN");
    }

    /** "en_US" selects English, anything else Chinese. */
    public static void initStringsLanguage(String language) {
        Strings s = strings;
        if ("en_US".equals(language)) {
            s.VPN_INFOS_HAVE_ERROR = "VPN parameters are invalid";
            s.VPN_INIT_FAIL = "VPN init failed";
            s.VPN_DNS_PARSE_FAIL = "VPN address could not be resolved";
            s.VPN_HOST_SHOULD_NOT_BE_EMPTY = "VPN host should not be empty";
            s.VPN_AUTH_CANCEL = "Authentication cancelled";
            s.AUTH_PASSWORD_VALUE_EMPTY = "User name or password is empty";
            s.AUTH_CERTIFICATE_VALUE_EMPTY = "Certificate path or password is empty";
            s.AUTH_SESSION_VALUE_EMPTY = "Session is empty";
            s.AUTH_SMS_CODE_VALUE_EMPTY = "SMS code is empty";
            s.AUTH_RADIUS_CODE_VALUE_EMPTY = "Radius code is empty";
            s.AUTH_TOKEN_VALUE_EMPTY = "Token code is empty";
            s.AUTH_NO_SUPPORT_AUTH_TYPE = "Unsupported auth type";
            s.AUTH_TICKET_FAILED = "Ticket auth failed";
            s.RAND_CODE_IS_NOT_SET = "Graphic code is not set";
            s.FORCE_CHANGE_PASSWORD_ERROR = "Password must be changed";
            s.CHANGE_PASSWORD_ILLEGAL = "Not online, password cannot be changed";
            s.CHANGE_PASSWORD_VALUE_EMPTY = "Password is empty";
            s.CHANGE_PASSWORD_NEW_PASSWORD_SAME_AS_OLD = "New password is the same as the old one";
        } else {
            s.VPN_INFOS_HAVE_ERROR = "VPN参数错误";
            s.VPN_INIT_FAIL = "VPN初始化失败";
            s.VPN_DNS_PARSE_FAIL = "VPN地址解析失败";
            s.VPN_HOST_SHOULD_NOT_BE_EMPTY = "VPN地址不能为空";
            s.VPN_AUTH_CANCEL = "认证已取消";
            s.AUTH_PASSWORD_VALUE_EMPTY = "用户名或密码为空";
            s.AUTH_CERTIFICATE_VALUE_EMPTY = "证书路径或密码为空";
            s.AUTH_SESSION_VALUE_EMPTY = "session为空";
            s.AUTH_SMS_CODE_VALUE_EMPTY = "短信验证码为空";
            s.AUTH_RADIUS_CODE_VALUE_EMPTY = "Radius验证码为空";
            s.AUTH_TOKEN_VALUE_EMPTY = "令牌为空";
            s.AUTH_NO_SUPPORT_AUTH_TYPE = "不支持的认证方式";
            s.AUTH_TICKET_FAILED = "票据认证失败";
            s.RAND_CODE_IS_NOT_SET = "图形验证码未输入";
            s.FORCE_CHANGE_PASSWORD_ERROR = "需要修改密码";
            s.CHANGE_PASSWORD_ILLEGAL = "未在线，不能修改密码";
            s.CHANGE_PASSWORD_VALUE_EMPTY = "密码为空";
            s.CHANGE_PASSWORD_NEW_PASSWORD_SAME_AS_OLD = "新密码与原密码相同";
        }
    }
}
