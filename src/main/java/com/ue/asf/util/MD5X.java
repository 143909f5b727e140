package com.ue.asf.util;

import java.nio.charset.StandardCharsets;

/**
 * MD5 摘要 (32 位大写十六进制), used to shorten long keys.
 */
public class MD5X {

    public static String getMD5(String text) {
        return MD5.toHex(MD5.digest(text.getBytes(StandardCharsets.UTF_8))).toUpperCase();
    }
}
