/*
 * Stand-in for com.tencent.smtt.utils.Md5Utils (Tencent X5 SDK): MD5 of a string as lower-case hex.
 */
package com.tencent.smtt.utils;

import com.ue.asf.util.MD5;

public class Md5Utils {
    public static String getMD5(String text) {
        return text == null ? null : MD5.getMD5(text);
    }
}
