package com.ue.asf.util;

/**
 * 框架配置.
 */
public class Config {
    /** 调试模式. */
    public static boolean DEBUG = false;
}
