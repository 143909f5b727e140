// Stand-in for the Baidu map SDK initialiser (com.baidu.mapapi, vendor SDK with native code, not
// loadable on the JVM). The location stand-in needs no set-up, so initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context ctx) {
    }
}
