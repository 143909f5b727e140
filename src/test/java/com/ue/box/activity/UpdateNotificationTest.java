/*
 * Runs the start with storage permission denied and installing unknown apps not allowed, so the
 * update has to re-ask for permission and open the install-permission setting before the
 * downloaded APK reaches the installer. The test sets up the server, the permissions and a newer
 * published version, then launches the splash, confirms consent and accepts the update dialog.
 * After that it answers two permission requests and the settings result, in that order. Teardown
 * restores the feature flag, the published update and the static APK path.
 */
package com.ue.box.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.ue.asf.activity.util.Update;
import com.ue.box.OaServerConfig;
import com.ue.box.R;
import com.ue.box.app.ASFApplicationN;
import com.ue.celap.MainScreen;
import com.ue.oa.config.Feature;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import oaserver.OaServer;
import oaserver.UpdateHandler;

/**
 * With Feature.PERMISSION_USED_REQUEST, storage refused at the update dialog is asked again with
 * request 10111; granted there, the update downloads at once (Update.autoInstall) with its progress
 * notification and hands the APK to the installer once installing unknown apps is allowed (request 101).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateNotificationTest {

    @After
    public void tearDown() {
        // The feature flag and Update.mApkPath are static and would carry into later tests unless
        // they are reset here.
        Feature.PERMISSION_USED_REQUEST = false;
        UpdateHandler.clear();
        Update.mApkPath = null;
        MainScreen.closeAll();
    }

    @Test
    public void storageGrantedOnRequest10111DownloadsWithNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared before waiting, so the wait below can only succeed on this run's download.
        Update.mApkPath = null;
        OaServerConfig.pointAppAt(OaServer.start());
        // Denied on the app so that the update's storage check fails and the first request is
        // made.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        byte[] apk = "newer box apk".getBytes("UTF-8");
        // 1.31 is newer than the app's 1.30 version name, so the check offers this update. The
        // payload bytes only have to match after the download.
        UpdateHandler.publish("1.31", "box_1.31.apk", apk, false);
        Feature.PERMISSION_USED_REQUEST = true;

        SplashActivity splash = StartTest.launch().get();
        StartTest.privacyPopup(app).getContentView().findViewById(R.id.btn_confirm).performClick();
        // The update dialog appears once the check has its answer; pressing its positive button
        // starts the update.
        MainScreen.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();

        // storage refused at the first ask: the update asks again with request 10111
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        // A single DENIED entry answers the first request; the update then asks again with its own
        // request code, which is checked next.
        splash.onRequestPermissionsResult(first.requestCode, first.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        MainScreen.idle();
        assertEquals(Update.UPDATE_PERMISSION_CODE, shadowOf(splash).getLastRequestedPermission().requestCode);
        StartTest.grantRequested(app, splash);

        // The APK is saved under the external work directory using the file name the server
        // published.
        File downloaded = new File(ASFApplicationN.getExternalWorkDir() + "box_1.31.apk");
        // Waits until the static path names this file and its length equals the 13-byte payload
        // ("newer box apk"), so a partly written file does not pass.
        MainScreen.waitUntil(() -> downloaded.getPath().equals(Update.mApkPath) && downloaded.length() == apk.length);
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 100014, and once the download has ended it is
        // expected to show the completion text.
        Notification done = shadowOf(manager).getNotification(100014);
        assertNotNull("progress notification", done);
        assertEquals("下载完成", shadowOf(done).getContentText().toString());
        // installing unknown apps not yet allowed: its setting opens (request 101); allowed there,
        // the splash hands the downloaded APK to the installer
        ShadowActivity.IntentForResult setting = shadowOf(splash).getNextStartedActivityForResult();
        // The unknown-app-sources setting opened with request 101 shows that permission to install
        // was still missing after the download.
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", setting.intent.getAction());
        assertEquals(101, setting.requestCode);
        // Installing is allowed before the result is delivered, so when the splash handles request
        // 101 it finds the permission and starts the installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(splash).receiveResult(setting.intent, android.app.Activity.RESULT_OK, null);
        Intent install = shadowOf(splash).getNextStartedActivity();
        // The APK is offered through the app's file provider authority with the package-archive
        // MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ue.box.fileprovider", install.getData().getAuthority());
    }
}
