/*
 * Stand-in for the Suwell OFD reader SDK's global set-up (vendor library, not on Maven Central).
 * It only records that the application registered itself; OfdDocumentView does the rest.
 */
package com.suwell.ofd;

import android.app.Application;

public final class OfdSdk {
    private static Application application;

    private OfdSdk() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static boolean isInitialized() {
        return application != null;
    }
}
