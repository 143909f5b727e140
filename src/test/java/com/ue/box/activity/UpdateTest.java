/*
 * Covers the two outcomes of the update check at start. In one, a newer published version is
 * downloaded and its APK handed to the installer while the splash stays open; in the other, an
 * unreachable server lets the splash finish and open the main screen. Each test first points the
 * app at a server, then startToUpdateCheck launches the splash, confirms consent and grants
 * permissions, which is the point where the check runs. setUp clears the published update, the
 * connection manager and the static APK path.
 */
package com.ue.box.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.ue.asf.activity.util.Update;
import com.ue.box.OaServerConfig;
import com.ue.box.R;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.app.BoxApplication;
import com.ue.celap.DroidGapActivity;
import com.ue.celap.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import oaserver.OaServer;
import oaserver.UpdateHandler;

/**
 * The update check at start (BaseSplashActivity.update -> APKHelper -> Update) against the stand-in
 * server: a newer version is downloaded and handed to the installer; an unreachable server lets
 * the start go on.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UpdateHandler.clear();
        BoxApplication.connectionManager = null;
        // Static path set by the download; cleared so the wait in the first test cannot match a
        // file from an earlier test.
        Update.mApkPath = null;
    }

    @After
    public void tearDown() {
        UpdateHandler.clear();
        MainScreen.closeAll();
    }

    /**
     * Callers set the server URL before calling this, since the check runs as soon as permissions
     * are granted here.
     */
    private SplashActivity startToUpdateCheck() {
        SplashActivity splash = StartTest.launch().get();
        StartTest.privacyPopup(app).getContentView().findViewById(R.id.btn_confirm).performClick();
        StartTest.grantRequested(app, splash);
        return splash;
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        OaServerConfig.pointAppAt(OaServer.start());
        byte[] apk = "new box apk".getBytes("UTF-8");
        UpdateHandler.publish("1.31", "box_1.31.apk", apk, false);
        // Installing is already allowed, so no settings screen comes between the download and the
        // installer intent.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);

        SplashActivity splash = startToUpdateCheck();
        MainScreen.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("update dialog", dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File downloaded = new File(ASFApplicationN.getExternalWorkDir() + "box_1.31.apk");
        // The null check comes first because mApkPath stays null until the download has finished.
        MainScreen.waitUntil(() -> Update.mApkPath != null && Update.mApkPath.equals(downloaded.getPath()));
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));

        Intent install = shadowOf(splash).getNextStartedActivity();
        assertNotNull("installer started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ue.box.fileprovider", install.getData().getAuthority());
        // The splash waits for the installer instead of moving on to the main screen.
        assertTrue("splash waits for the install", !splash.isFinishing());
    }

    @Test
    public void unreachableUpdateServerLetsTheStartGoOn() throws Exception {
        // nothing listens on port 1
        OaServerConfig.pointAppAt("http://127.0.0.1:1/");

        // The connection fails, and that failure must not block the start: the splash is still
        // expected to finish.
        SplashActivity splash = startToUpdateCheck();
        MainScreen.waitUntil(splash::isFinishing);

        // As in a normal start, the next started activity is the main screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DroidGapActivity.class.getName(), next.getComponent().getClassName());
    }
}
