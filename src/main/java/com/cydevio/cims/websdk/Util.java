/*
 * Computes HMAC-SHA1 or HMAC-SHA256 over a string with a string key and returns the digest as
 * lower-case hex. Both public methods go through one helper. That helper UTF-8-encodes the key and
 * the data, uses a fresh Mac for each call and hex-formats every digest byte.
 */
package com.cydevio.cims.websdk;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed signatures of the request values, as lower-case hex.
 */
public class Util {

    public static String hmacSign(String skey, String data) throws NoSuchAlgorithmException, InvalidKeyException {
        return hmac("HmacSHA1", skey, data);
    }

    public static String hmacSignSha256(String skey, String data) throws NoSuchAlgorithmException, InvalidKeyException {
        return hmac("HmacSHA256", skey, data);
    }

    private static String hmac(String algorithm, String skey, String data) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(skey.getBytes(StandardCharsets.UTF_8), algorithm));
        byte[] raw = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : raw) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so %02x prints "ff"
            // instead of a sign-extended value; SHA-1 gives 40 hex characters and SHA-256 gives
            // 64.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
