/*
 * Stand-in for the Trusfort ("Rrusfort") mobile sign-in SDK (vendor SDK, not on Maven Central; its
 * calls were removed from RrusfortSdkManager). Works on its input, no server: a token for a phone
 * and app id, a 6-digit one-time code derived from the token and the 30-second time slot (HMAC-SHA256),
 * cloud login that accepts the current code, a logout that drops the token, a count-down.
 */
package com.cydevio.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignInClient {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile String token;
    private static volatile String phone;

    /** null for an empty phone or app id. */
    public static synchronized String login(String phone, String appId) {
        if (phone == null || phone.isEmpty() || appId == null || appId.isEmpty()) return null;
        SignInClient.phone = phone;
        token = appId.hashCode() + "-" + Long.toHexString(RANDOM.nextLong());
        return token;
    }

    public static synchronized String logout() {
        boolean was = token != null;
        token = null;
        phone = null;
        return was ? "logout" : "not logged in";
    }

    /** The current one-time code, or null when not logged in. */
    public static String code() {
        String t = token;
        if (t == null) return null;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(t.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] h = mac.doFinal(Long.toString(System.currentTimeMillis() / 30000).getBytes(StandardCharsets.UTF_8));
            int v = ((h[0] & 0x7f) << 24 | (h[1] & 0xff) << 16 | (h[2] & 0xff) << 8 | (h[3] & 0xff)) % 1000000;
            return String.format("%06d", v);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "success" when the code is the current one, else "fail". */
    public static String cloudLogin(String code, int type) {
        String c = code();
        return c != null && c.equals(code) ? "success" : "fail";
    }

    public static JSONObject pushList() {
        JSONObject o = new JSONObject();
        try {
            o.put("phone", phone == null ? "" : phone);
            o.put("token", token == null ? "" : token);
            o.put("list", new JSONArray());
        } catch (Exception ignored) {
        }
        return o;
    }
}
