/*
 * Placeholder TNA helpers: login does nothing, status is always false, the signature is an empty
 * Bundle and user info is an empty string.
 */
package com.ue.box.utils;

import android.content.Context;
import android.os.Bundle;

public class TNAUtils {

    public static void startTnaLogin(Context context) {
    }

    public static boolean tnaLoginStatus(Context context) {
        return false;
    }

    public static Bundle getTnaSignature(Context context, Bundle data) {
        return new Bundle();
    }

    public static String getUserInfo(){
        return "";
    }
}
