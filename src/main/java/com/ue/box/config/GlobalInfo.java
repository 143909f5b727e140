package com.ue.box.config;

/**
 * 全局信息: the class behind the "GlobalInfo." prefix of the config properties (PropertyUtil).
 * Like Feature, its fields are public static and not final so the config can set them. The code
 * reads no GlobalInfo field yet, so there are none.
 */
public class GlobalInfo {
}
