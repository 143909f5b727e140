/*
 * Stand-in for the Suwell OFD reader SDK's global set-up (vendor library, not on Maven Central).
 * init takes the application's registration; OfdDocumentView does the rest.
 */
package com.suwell.ofd;

import android.app.Application;

public final class OfdSdk {
    private OfdSdk() {
    }

    public static void init(Application app) {
    }
}
