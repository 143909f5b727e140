/*
 * Stand-in helper shared by the push SDK stand-ins (JPush, HMS, MiPush, Meizu, vivo, HeyTap) in
 * stubs/. It replaces no vendor class: it computes the registration ids those SDKs would get from
 * their servers, from the app id, the package name and the device id, and reads app meta-data.
 */
package pushstandin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class PushIds {
    private PushIds() {
    }

    /** Hex digest of vendor, app id, package and device id, cut to length characters. */
    public static String regId(Context context, String vendor, String appId, int length) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = vendor + ":" + appId + ":" + context.getPackageName() + ":" + androidId;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.substring(0, Math.min(length, sb.length()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The application's meta-data value for key as a string, or null. */
    public static String metaData(Context context, String key) {
        try {
            Bundle md = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object v = md == null ? null : md.get(key);
            return v == null ? null : String.valueOf(v);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
