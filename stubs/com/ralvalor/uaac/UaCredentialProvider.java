/*
 * Stand-in for the UA credential client app's ContentProvider (authority com.ydjw.ua.getCredential),
 * a separate app on a real device; register it in tests (Robolectric.buildContentProvider) under
 * package com.ralvalor.uaac. Replaces the client's credential interface as UaCredentialApi calls it:
 * call(uri, method, arg, extras) answers messageId (echoed), resultCode 0 with userCredential /
 * appCredential, -3 when appId or packageName is missing, -5 while no user is signed in on the client.
 * Credentials are "user|appId|expiry" in Base64 plus an HMAC-SHA256 the busLogin service checks
 * (oaserver.BusLoginHandler, same key: both stand in for one UA system).
 */
package com.ralvalor.uaac;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.cydevio.cims.websdk.Util;

import java.nio.charset.StandardCharsets;


public class UaCredentialProvider extends ContentProvider {
    private static final String UA_KEY = "ua-standin-key";
    /** The user signed in on the UA client; null = device not registered (-5). */
    public static volatile String signedInUser;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        String messageId = extras == null ? null : extras.getString("messageId");
        out.putString("messageId", messageId);
        String appId = extras == null ? null : extras.getString("appId");
        String pkg = extras == null ? null : extras.getString("packageName");
        if (appId == null || appId.isEmpty() || pkg == null || pkg.isEmpty()) {
            out.putInt("resultCode", -3);
            out.putString("message", "参数错误");
        } else if (signedInUser == null) {
            out.putInt("resultCode", -5);
            out.putString("message", "设备未注册");
        } else {
            long exp = System.currentTimeMillis() / 1000 + 600;
            out.putInt("resultCode", 0);
            out.putString("userCredential", sign(signedInUser + "|" + appId + "|" + exp));
            out.putString("appCredential", sign(appId + "|" + pkg + "|" + exp));
        }
        return out;
    }

    private static String sign(String data) {
        String body = Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return body + "." + hmac(body);
    }

    public static String hmac(String body) {
        try {
            return Util.hmacSignSha256(UA_KEY, body);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] a) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues v, String s, String[] a) {
        return 0;
    }
}
