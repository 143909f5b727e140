/*
 * Drives the app's launch through Robolectric the way a user would: a launcher intent opens the
 * splash screen, the test answers its consent popup and permission request, and then checks where
 * the start leads. Before each test the published update is cleared, the connection manager is
 * emptied and the app is pointed at a freshly started local server. After each test the update is
 * cleared again and every screen is closed. The static helpers launch, privacyPopup and
 * grantRequested are also used by other tests here, always in that order: launch first, then the
 * popup, then the grant.
 */
package com.ue.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;

import com.ue.box.OaServerConfig;
import com.ue.box.R;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.celap.DroidGapActivity;
import com.ue.celap.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import oaserver.OaServer;
import oaserver.UpdateHandler;

/**
 * The start as a user makes it: launcher intent -> SplashActivity (privacy consent, permissions,
 * database copy, update check against the stand-in server) -> DroidGapActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UpdateHandler.clear();
        // Reset so the tests can tell whether initPrivacy ran: the consent test expects the field
        // set after confirming, and the refusal test expects it still null.
        BoxApplication.connectionManager = null;
        // The server is started and its base URL written into the app config before any screen
        // opens, so the splash's update check and the main screen's start page both reach it.
        OaServerConfig.pointAppAt(OaServer.start());
    }

    @After
    public void tearDown() {
        UpdateHandler.clear();
        MainScreen.closeAll();
    }

    /**
     * Builds the same explicit MAIN plus LAUNCHER intent a home screen sends, then idles so that
     * work posted while the splash is created has run before the caller looks for the popup or the
     * permission request.
     */
    public static ActivityController<SplashActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        ActivityController<SplashActivity> controller = MainScreen.startScreen(SplashActivity.class, launcher);
        MainScreen.idle();
        return controller;
    }

    /** The consent popup the splash shows over its layout. */
    public static PopupWindow privacyPopup(Application app) {
        // Robolectric records only the most recent popup on the application shadow; asserting that
        // it is showing rules out reading one that was already dismissed.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull("privacy popup shown", popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Answers the runtime-permission request the splash made with "granted". */
    public static void grantRequested(Application app, SplashActivity splash) {
        // Only the last recorded request is answered, so this must be called after the splash has
        // asked. The permissions are also granted on the app shadow, so later permission checks
        // agree with the result that is delivered.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull("permissions requested", request);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // One PERMISSION_GRANTED entry per requested permission, because the result array is
        // matched index by index with the permission array.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void consentAndPermissionsLeadToTheMainScreen() throws Exception {
        // the server offers the version this app already is (versionName 1.30)
        UpdateHandler.publish("1.3", "box.apk", new byte[]{1, 2, 3}, false);
        SplashActivity splash = launch().get();

        // Confirming should both store the consent flag and run the application's privacy-bound
        // init, and the next two lines check each of these.
        privacyPopup(app).getContentView().findViewById(R.id.btn_confirm).performClick();
        assertTrue((boolean) SharedPreferencesUtil.getData(SplashActivity.PRIVACY_HINT, false));
        assertNotNull("initPrivacy ran: connection manager made", BoxApplication.connectionManager);

        grantRequested(app, splash);
        // the update check finds nothing newer and the start goes on
        MainScreen.waitUntil(splash::isFinishing);

        // getNextStartedActivity removes the recorded intent from the queue, so it is read once
        // here and the same reference is used below.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DroidGapActivity.class.getName(), next.getComponent().getClassName());
        // The directory string is joined directly to the file name, so it has to end in a
        // separator. A length above zero shows that bytes were copied, not just that an empty file
        // was created.
        File database = new File(ASFApplicationN.getDataBaseDir() + "database.sqlite");
        assertTrue("database copied into the app's data folder", database.isAbsolute() && database.length() > 0);

        // the main screen the splash opened loads the start page from the configured server
        MainScreen main = new MainScreen(next);
        // The expected start page is the server's base URL followed by www/index.html.
        assertEquals(OaServer.baseUrl() + "www/index.html", main.loadedUrl());
    }

    @Test
    public void approveLinkIsHandedToTheMainScreen() throws Exception {
        // consent given at an earlier launch: the application starts its SDKs at once
        SharedPreferencesUtil.putData(SplashActivity.PRIVACY_HINT, true);
        // Called directly because the application object already exists when the flag is written,
        // so nothing else would start the privacy-bound parts before the splash opens.
        BoxApplication.boxApplication.initPrivacy();
        // A deep link carrying id=7 and type=doc; the splash passes it on as the LAUNCH_URI extra,
        // and the main screen turns it into www/approve.html with the same query string.
        android.net.Uri link = android.net.Uri.parse("box://approve?id=7&type=doc");
        Intent view = new Intent(Intent.ACTION_VIEW, link)
                .setClassName(app, SplashActivity.class.getName());
        SplashActivity splash = MainScreen.startScreen(SplashActivity.class, view).get();
        MainScreen.idle();
        // With consent already stored, no popup appears, but permissions are still requested, so
        // grantRequested is still needed below.
        assertNull("no consent popup", shadowOf(app).getLatestPopupWindow());

        grantRequested(app, splash);
        MainScreen.waitUntil(splash::isFinishing);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(link, next.getParcelableExtra("LAUNCH_URI"));
        MainScreen main = new MainScreen(next);
        assertEquals(OaServer.baseUrl() + "www/approve.html?id=7&type=doc", main.loadedUrl());
    }

    @Test
    public void refusedConsentStopsTheStart() throws Exception {
        SplashActivity splash = launch().get();

        // The cancel button is the refusal path; idling lets the finish and any posted work run
        // before the checks.
        privacyPopup(app).getContentView().findViewById(R.id.btn_cancel).performClick();
        MainScreen.idle();

        assertTrue("splash closed", splash.isFinishing());
        assertFalse((boolean) SharedPreferencesUtil.getData(SplashActivity.PRIVACY_HINT, false));
        // These null checks show that the start stopped before the permission step and before the
        // splash could open the main screen.
        assertNull("no permission asked", shadowOf(splash).getLastRequestedPermission());
        assertNull("main screen not opened", shadowOf(splash).getNextStartedActivity());
        assertNull("privacy-bound SDKs not started", BoxApplication.connectionManager);
    }
}
