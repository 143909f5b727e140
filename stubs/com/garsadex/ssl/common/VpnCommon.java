/*
 * Stand-in for the VPN client SDK's helpers (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.common.VpnCommon: address to long, app-wrapping check, and the
 * encryption of stored ticket data (AES with a key derived from the app's package name).
 */
package com.garsadex.ssl.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class VpnCommon {

    /** "a.b.c.d" to a long, a being the most significant byte; -1 for a malformed address. */
    public static long ipToLong(String ip) {
        if (ip == null) return -1;
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) return -1;
        long v = 0;
        try {
            for (String p : parts) {
                int b = Integer.parseInt(p);
                if (b < 0 || b > 255) return -1;
                v = (v << 8) | b;
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return v;
    }

    /** Back from ipToLong to dotted text. */
    public static String longToIp(long v) {
        return ((v >> 24) & 0xFF) + "." + ((v >> 16) & 0xFF) + "." + ((v >> 8) & 0xFF) + "." + (v & 0xFF);
    }

    /** True when the app was wrapped by the VPN vendor's packer, marked by the meta-data "garsadex.encapsulation". */
    public static boolean isEncapsulationApp(Context context) {
        if (context == null) return false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return ai.metaData != null && ai.metaData.getBoolean("garsadex.encapsulation", false);
        } catch (Exception e) {
            return false;
        }
    }

    public static String encryptInfo(String plain, Context context) {
        if (plain == null) return "";
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key(context));
            return Base64.encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** null when the text was not made by encryptInfo in this app. */
    public static String decryptInfo(String encrypted, Context context) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key(context));
            return new String(c.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec key(Context context) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
        byte[] k = new byte[16];
        System.arraycopy(d, 0, k, 0, 16);
        return new SecretKeySpec(k, "AES");
    }
}
