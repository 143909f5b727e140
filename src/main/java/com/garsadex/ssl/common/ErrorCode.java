/*
 * Result codes for VPN calls; each enum constant carries the fixed int that value() returns.
 */
package com.garsadex.ssl.common;

/**
 * VPN调用返回错误码
 */
public enum ErrorCode {

    SUCCESS(0), 
    /** 参数错误   */
    PARM_ERROR(1), 
    /** 登录失败   */
    LOGIN_FAILED(3), 
    /** 资源解析失败 */
    DNS_FAILED(4), 
    /** 其他错误     */
    OTHER(-2);
    
    private int value = 0;

    private ErrorCode(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
