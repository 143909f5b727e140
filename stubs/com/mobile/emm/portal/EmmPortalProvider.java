/*
 * Stand-in for the EMM (mobile device management) portal app's ContentProvider, authority
 * com.mobile.emm.portal, a separate app on a real device; tests register it (Robolectric
 * buildContentProvider). Replaces the portal's single sign-on interface as SSOLoginUtil and SsoUtils
 * call it: call("get_sso_data", callingPackage) answers "sso_auth_data", a JSON text with err_code 0,
 * a session token for the user signed in on the portal, username and the auth server; err_code 1 and
 * err_msg while nobody is signed in.
 */
package com.mobile.emm.portal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import java.security.SecureRandom;

public class EmmPortalProvider extends ContentProvider {
    /** The user signed in on the portal; null = nobody. */
    public static volatile String signedInUser;
    /** The last token handed out. */
    public static volatile String lastToken;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"get_sso_data".equals(method)) return null;
        JSONObject data = new JSONObject();
        try {
            if (signedInUser == null || arg == null || arg.isEmpty()) {
                data.put("err_code", 1);
                data.put("err_msg", "EMM未登录");
            } else {
                lastToken = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
                data.put("err_code", 0);
                data.put("err_msg", "");
                data.put("sso_token", lastToken);
                data.put("username", signedInUser);
                data.put("auth_server_host", "127.0.0.1");
                data.put("auth_server_port", 443);
            }
        } catch (Exception ignored) {
        }
        Bundle out = new Bundle();
        out.putString("sso_auth_data", data.toString());
        return out;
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
