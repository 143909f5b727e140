package com.ue.box.util;

/**
 * 应用配置.
 */
public class Configuration {
    /**
     * 外部配置文件名: a properties file in the work dir (ASFApplicationN.getWorkDir()) that, when
     * present and storage access is granted, is read by BoxApplication.initConfig in place of the
     * asset config_&lt;project_key&gt;.properties.
     */
    public static String APP_CONFIG_FILE = "box.config";
}
