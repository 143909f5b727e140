package com.ue.box.xcrash;

import android.content.Context;

import com.ue.box.app.ASFApplicationN;

import xcrash.XCrash;

/**
 * xCrash 崩溃捕获: crash tombstones go to the work dir's "tombstones" folder.
 */
public class XcrashUtil {
    public static final XcrashUtil INSTANCE = new XcrashUtil();

    private XcrashUtil() {
    }

    public void init(Context context) {
        XCrash.init(context, new XCrash.InitParameters()
                .setLogDir(ASFApplicationN.getWorkDir() + "tombstones")
                .setJavaLogCountMax(10));
    }
}
