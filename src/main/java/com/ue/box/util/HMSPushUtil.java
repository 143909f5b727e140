/*
 * getToken returns an empty string and initHmsPush does nothing.
 */
package com.ue.box.util;

import android.content.Context;

public class HMSPushUtil {

    public static String getToken(Context context){
        return "";
    }

    public static void initHmsPush(Context context){
    }

}
