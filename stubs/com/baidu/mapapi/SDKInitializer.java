// Stand-in for the Baidu map SDK initialiser (com.baidu.mapapi, vendor SDK with native code, not
// loadable on the JVM). It only remembers the application context the location stand-in uses.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
