package xsf.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.ue.asf.activity.WebViewActivity;
import com.ue.asf.task.TaskPoolExecutor;
import com.ue.box.R;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.app.BoxApplication;
import com.ue.celap.MainScreen;
import com.ue.oa.baoshan.BaoshanCaLoginActivity;
import com.ue.oa.config.Feature;
import com.ue.oa.view.ProgressLoadingDialog;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

/**
 * Page jobs the other plugin tests leave out, run from the main screen through the bridge: xsfCommon closeActivity,
 * logins, fingerprint via the settings, net-state timer and download cancel; XSFPlugin apps, services and install;
 * FilePlugin bad arguments; IActionPlugins call, existing contact and the ID card from the camera; Baidu location
 * with IGNORE_VERIFY_SECRET.
 */
@RunWith(RobolectricTestRunner.class)
public class PageJobsAuditTest {
    private MainScreen page;

    @Before
    public void start() throws Exception {
        page = MainScreen.start();
    }

    @After
    public void stop() {
        MainScreen.closeAll();
    }

    private static boolean ok(PluginResult r) {
        return r != null && MainScreen.ok(r);
    }

    private PluginResult call(String service, String action, String args) throws Exception {
        page.exec(service, action, args);
        return page.answer(3000);
    }

    @Test
    public void closeActivityClosesTheWebScreenAndLoginActionsAnswer() throws Exception {
        ActivityController<WebViewActivity> web = MainScreen.startScreen(WebViewActivity.class, new Intent(page.activity, WebViewActivity.class)
                .putExtra("URL", "http://127.0.0.1/n.html").putExtra("COLOR", "#1E6FD9"));
        page.exec("xsfCommon", "closeActivity", new JSONArray().put(new JSONObject().put("close", true)).toString());
        assertTrue(web.get().isFinishing());

        assertEquals(Feature.FEATURE_STHJB_LOGIN + "", call("xsfCommon", "UuSafeLoginMode", "[]").getStrMessage());
        String token = BoxApplication.TOKEN;
        BoxApplication.TOKEN = "tk-1";
        try {
            assertEquals("tk-1", call("xsfCommon", "ssoAuthLogin", "[]").getStrMessage());
        } finally {
            BoxApplication.TOKEN = token;
        }

        com.ue.box.util.SharedPreferencesUtil.putData("baoshan_cert", "");
        page.exec("xsfCommon", "bsCaLogin", "[]");
        ShadowActivity.IntentForResult ca = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(BaoshanCaLoginActivity.class.getName(), ca.intent.getComponent().getClassName());
        shadowOf(page.activity).receiveResult(ca.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT", true));
        assertTrue(new JSONObject(page.answer(3000).getStrMessage()).getBoolean("result"));
    }

    @Test
    public void xsfPluginOpensAppsStartsServicesAndInstalls() throws Exception {
        String userId = ASFApplicationN.USER_ID;
        ASFApplicationN.USER_ID = "u7";
        try {
            assertTrue(ok(call("XSFPlugin", "openApp",
                    new JSONArray().put("com.example.office.MainActivity").put(new JSONObject().put("doc", "42")).toString())));
            Intent opened = shadowOf(page.activity).getNextStartedActivity();
            assertEquals(new ComponentName("com.example.office", "com.example.office.MainActivity"), opened.getComponent());
            assertEquals("u7", opened.getStringExtra("USERID"));
            assertEquals("42", opened.getStringExtra("doc"));

            ComponentName service = new ComponentName("com.example.office", "com.example.office.SyncService");
            shadowOf(page.activity.getPackageManager()).addServiceIfNotPresent(service);
            shadowOf(page.activity.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.example.office.SYNC"));
            assertTrue(ok(call("XSFPlugin", "startService",
                    new JSONArray().put("com.example.office.SYNC").put(new JSONObject().put("mode", "full")).toString())));
            Intent started = shadowOf(page.activity.getApplication()).getNextStartedService();
            assertNotNull(started);
            assertEquals(service, started.getComponent());
            assertEquals("u7", started.getStringExtra("USERID"));
            assertEquals("full", started.getStringExtra("mode"));

            java.io.File apk = new java.io.File(page.activity.getCacheDir(), "new.apk");
            java.nio.file.Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
            shadowOf(page.activity.getPackageManager()).setCanRequestPackageInstalls(true);
            assertEquals("准备安装…", call("XSFPlugin", "install", new JSONArray().put(apk.getPath()).toString()).getStrMessage());
            assertEquals("application/vnd.android.package-archive", shadowOf(page.activity).getNextStartedActivity().getType());
            assertEquals("已经安装", call("XSFPlugin", "install", new JSONArray().put(apk.getPath()).put("com.ue.box").toString()).getStrMessage());
        } finally {
            ASFApplicationN.USER_ID = userId;
        }
    }

    @Test
    public void cancelledDownloadAnswersOnceAndLeavesTheSharedPoolRunning() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            page.exec("xsfCommon", "downloadFile", new JSONArray().put(new JSONObject()
                    .put("downloadUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/slow.txt")
                    .put("filePath", page.activity.getCacheDir() + "/down").put("fileName", "slow.txt")).toString());
            ProgressLoadingDialog dialog = (ProgressLoadingDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.progress_loading_cancel).performClick();
            JSONObject cancelled = new JSONObject(page.answer(3000).getStrMessage());
            assertFalse(cancelled.getBoolean("result"));
            assertEquals("取消下载", cancelled.getString("message"));
        }
        assertEquals(1, (int) TaskPoolExecutor.getExecutorService().submit(() -> 1).get(5, TimeUnit.SECONDS));

        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PluginResult badArgs = call("FilePlugin", "execute", new JSONArray().put("download").put(new JSONObject().put("target", "x.txt")).toString());
        assertFalse(ok(badArgs));
        assertEquals("0", new JSONObject(badArgs.getMessage()).getString("status"));
        assertEquals("one answer only", null, page.answer(500));
    }

    @Test
    public void locationWithIgnoreVerifySecretResumesAfterTheGrant() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        LocationManager lm = (LocationManager) page.activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        boolean ignore = Feature.IGNORE_VERIFY_SECRET;
        Feature.IGNORE_VERIFY_SECRET = true;
        try {
            page.exec("BaiduLocationPlugin", "execute", new JSONArray().put("getLocation").put(new JSONObject()).toString());
            ShadowActivity.PermissionsRequest req = shadowOf(page.activity).getLastRequestedPermission();
            assertTrue(java.util.Arrays.asList(req.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
            int[] granted = new int[req.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            org.robolectric.util.ReflectionHelpers.setField(page.activity, "mHasCurrentPermissionsRequest", false);
            page.activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
            PluginResult r = page.answer(3000);
            assertTrue(ok(r));
            assertEquals(30.5, new JSONObject(r.getStrMessage()).getDouble("latitude"), 1e-9);
        } finally {
            Feature.IGNORE_VERIFY_SECRET = ignore;
        }
    }

    @Test
    public void fingerprintNotEnrolledGoesToSettingsAndAnswersOnReturn() throws Exception {
        android.hardware.fingerprint.FingerprintManager fm = (android.hardware.fingerprint.FingerprintManager)
                page.activity.getSystemService(Context.FINGERPRINT_SERVICE);
        org.robolectric.shadows.ShadowFingerprintManager shadowFm = org.robolectric.shadow.api.Shadow.extract(fm);
        shadowFm.setIsHardwareDetected(true);
        page.exec("xsfCommon", "setFingerprint", "[]");
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        MainScreen.idle();
        ShadowActivity.IntentForResult settings = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_SETTINGS, settings.intent.getAction());
        assertEquals(365, settings.requestCode);

        shadowFm.setDefaultFingerprints(1);
        shadowOf((android.app.KeyguardManager) page.activity.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        shadowOf(page.activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals("true", page.answer(3000).getStrMessage());
    }

    @Test
    public void identityCardFromTheCameraIsReadAndThePhotoDeleted() throws Exception {
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        page.exec("IActionPlugins", "execute", new JSONArray().put("getIdentityCardMsg")
                .put(new JSONObject().put("type", "1").put("quality", "0")).toString());
        ShadowActivity.IntentForResult camera = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        android.net.Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), output.getLastPathSegment());
        java.nio.file.Files.write(photo.toPath(), ActionPluginsTest.idCardPng("Name", "赵六", "ID", "110101198001010011"));
        shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        PluginResult r = page.answer(5000);
        assertTrue(ok(r));
        assertEquals("赵六", new JSONObject(r.getStrMessage()).getString("Name"));
        assertFalse(photo.exists());
    }

    @Test
    public void netStateTimerTellsThePageTheStartPageIsReachable() throws Exception {
        String base = oaserver.OaServer.start();
        java.nio.file.Files.write(new java.io.File(oaserver.OaServer.root, "start.html").toPath(), new byte[]{'o', 'k'});
        String wwwBase = ASFApplicationN.WWW_BASE, index = ASFApplicationN.INDEX_URL;
        long period = Feature.FEATURE_VPN_TIMER_RECONNECT_TIME;
        ASFApplicationN.WWW_BASE = base + "files/";
        ASFApplicationN.INDEX_URL = "start.html";
        Feature.FEATURE_VPN_TIMER_RECONNECT_TIME = 1;
        try {
            page.exec("xsfCommon", "getNetState", "[]");
            assertEquals("getNetState", page.answer(3000).getStrMessage());
            // the screen goes to the background and back: the timer reports only while it is shown
            page.controller.pause().resume();
            PluginResult state = page.answer(5000);
            assertEquals("true", state.getStrMessage());
            assertTrue(state.getKeepCallback());
        } finally {
            com.ue.box.util.NetAccessUtils.stopTimer();
            ASFApplicationN.WWW_BASE = wwwBase;
            ASFApplicationN.INDEX_URL = index;
            Feature.FEATURE_VPN_TIMER_RECONNECT_TIME = period;
        }
    }

    @Test
    public void callAndSaveToAnExistingContactOpenTheirSystemScreens() throws Exception {
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CONTACTS);
        page.exec("IActionPlugins", "execute", new JSONArray().put("callPhone")
                .put(new JSONObject().put("phoneNumber", "10010").put("callType", "0")).toString());
        Intent call = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10010", call.getDataString());

        page.exec("IActionPlugins", "execute", new JSONArray().put("savePhoneNumber")
                .put(new JSONObject().put("phoneNumber", "10010").put("name", "客服").put("type", "1")).toString());
        Intent edit = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, edit.getAction());
        assertEquals("客服", edit.getStringExtra(android.provider.ContactsContract.Intents.Insert.NAME));
        assertEquals("10010", edit.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));
    }
}
