/*
 * Holds static placeholder app id and key; never instantiated.
 */
package com.cydevio.cims.websdk;

/**
 * 应用ID管理类
 */
public class ConfigApi {

    public static String APPID = "YOUR_APP_ID";

    static String APPKEY = "YOUR_APP_KEY";

    private ConfigApi(){
    }
}
