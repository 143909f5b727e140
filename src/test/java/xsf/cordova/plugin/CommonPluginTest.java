/*
 * Drives the xsfCommon Cordova plugin through the main page's exec bridge under Robolectric and
 * checks each action's PluginResult or its effect on the activity. Each test starts a fresh main
 * screen in start, and stop closes the screens again. The call helper joins exec and answer for
 * actions that reply at once. Actions that reply later, after a dialog, an activity result or a
 * timer, keep the callback id from exec and read the answer only after the shadow framework
 * delivers that event. Tests that change static fields restore them in finally.
 */
package xsf.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.ue.asf.activity.WebViewActivity;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.NetAccessUtils;
import com.ue.celap.MainScreen;
import com.ue.oa.config.Feature;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import oaserver.OaServer;

/**
 * The xsfCommon plugin's actions, run from the main page as the page runs them (closeActivity, logins, fingerprint
 * via the settings and the net-state timer included).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPluginTest {
    private MainScreen page;

    @Before
    public void start() throws Exception {
        page = MainScreen.start();
    }

    /**
     * Packs args into the JSON array the plugin expects, runs the action and returns the answer
     * for its callback id. It suits only actions that answer without waiting on another screen or
     * a user step; the other tests keep the id from exec themselves.
     */
    private PluginResult call(String action, Object... args) throws Exception {
        return page.answer(page.exec("xsfCommon", action, MainScreen.args(args)));
    }

    @After
    public void stop() {
        MainScreen.closeAll();
    }

    @Test
    public void fingerprintLockIsSetOnlyWhereSupportedAndCanBeCancelled() throws Exception {
        // The default shadow reports no fingerprint hardware, so setFingerprint must fail with the
        // unsupported message.
        PluginResult unsupported = call("setFingerprint");
        assertFalse(MainScreen.ok(unsupported));
        assertEquals("暂不支持指纹", unsupported.getStrMessage());

        FingerprintManager fm = (FingerprintManager) page.activity.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager shadowFm = Shadow.extract(fm);
        // The device qualifies only with hardware, one enrolled fingerprint and a secure keyguard
        // together. The settings test below shows that hardware alone leads to a dialog instead.
        shadowFm.setIsHardwareDetected(true);
        shadowFm.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) page.activity.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        assertTrue(MainScreen.ok(call("setFingerprint")));
        // getStatus reports the lock state as the strings true or false, not as JSON booleans.
        assertEquals("true", call("getStatus").getStrMessage());
        // The answer to the cancel action is ignored; only the status afterwards is checked.
        call("cancerFingerprint");
        assertEquals("false", call("getStatus").getStrMessage());
    }

    @Test
    public void appsBadgeToolsAndScreenShot() throws Exception {
        assertEquals("true", call("checkPackage", "com.ue.box").getStrMessage());
        assertEquals("false", call("checkPackage", "com.example.none").getStrMessage());
        assertEquals("true", call("setAppBadge", new JSONObject().put("count", 3)).getStrMessage());
        // SystemTools takes an array of key names and answers a JSON object keyed by those same
        // names.
        JSONObject tools = new JSONObject(call("SystemTools", new JSONArray().put("AppPackageName").put("AppVersionName")).getStrMessage());
        assertEquals("com.ue.box", tools.getString("AppPackageName"));
        assertEquals("1.30", tools.getString("AppVersionName"));

        // Only exec is used because the check is on the started ACTION_VIEW intent, whose data
        // must be the uri field unchanged.
        page.exec("xsfCommon", "openAppByScheme", new JSONArray().put(new JSONObject().put("uri", "weixin://dl/chat").put("title", "微信")).toString());
        Intent opened = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("weixin://dl/chat", opened.getDataString());

        // enableScreenShot takes its options as a JSON string inside the array, not as an object.
        // enable false must set FLAG_SECURE on the window.
        page.exec("xsfCommon", "enableScreenShot", new JSONArray().put(new JSONObject().put("enable", false).toString()).toString());
        // The result is discarded. The call only gives pending work time to run before the window
        // flags are read.
        page.answers("none");
        assertTrue((page.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void vpnScreensOpenWithTheirExtrasAndPasswordChangeAnswersOnReturn() throws Exception {
        // openVPNLoginPage answers at once and passes toast_message and current_username on as the
        // TOAST_MESSAGE and CURRENT_USERNAME extras.
        assertTrue(MainScreen.ok(call("openVPNLoginPage", new JSONObject().put("toast_message", "请重新登录").put("current_username", "zhang"))));
        ShadowActivity.IntentForResult login = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals("com.ue.box.activity.VPNLoginActivity", login.intent.getComponent().getClassName());
        // The request codes checked here and below are the ones each screen's result comes back
        // under.
        assertEquals(110, login.requestCode);
        assertEquals("请重新登录", login.intent.getStringExtra("TOAST_MESSAGE"));
        assertEquals("zhang", login.intent.getStringExtra("CURRENT_USERNAME"));

        String change = page.exec("xsfCommon", "changeVPNPassword", new JSONArray().put(new JSONObject().put("restart", false)).toString());
        ShadowActivity.IntentForResult pwd = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals("com.ue.box.connection.ui.VPNChangePasswordActivity", pwd.intent.getComponent().getClassName());
        assertEquals(214, pwd.requestCode);
        assertFalse(pwd.intent.getBooleanExtra("restart", true));
        // changeVPNPassword must not answer until the password screen returns, so before
        // receiveResult its id has no answers.
        assertTrue(page.answers(change).isEmpty());
        // Delivering RESULT_OK for the same intent is what makes the plugin answer with success.
        shadowOf(page.activity).receiveResult(pwd.intent, Activity.RESULT_OK, null);
        assertTrue(MainScreen.ok(page.answer(change)));

        assertTrue(MainScreen.ok(call("goVPNSettingActivity")));
        assertEquals("com.ue.box.connection.garsadex.VPNSettingActivity",
                shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());
        // goVPNSettingActivity also finishes the main activity after starting the settings screen.
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void stepCountReloadAndUnknownActions() throws Exception {
        PluginResult steps = call("getStepCount");
        // Only the type is asserted: the answer must be a number, whatever its value.
        assertEquals(PluginResult.MESSAGE_TYPE_NUMBER, steps.getMessageType());

        // An empty currentUrl makes reload fall back to the start page, WWW_BASE followed by
        // INDEX_URL.
        com.ue.celap.DroidGapActivity.currentUrl = "";
        page.exec("xsfCommon", "reload", "[]");
        assertEquals(com.ue.box.app.ASFApplicationN.WWW_BASE + com.ue.box.app.ASFApplicationN.INDEX_URL, page.loadedUrl());
        // An unknown action produces no answer at all rather than an error result.
        assertTrue(page.answers(page.exec("xsfCommon", "noSuchAction", "[]")).isEmpty());
    }

    @Test
    public void closeActivityClosesTheWebScreenAndLoginActionsAnswer() throws Exception {
        // A WebViewActivity is started above the main page so closeActivity has a web screen to
        // finish.
        ActivityController<WebViewActivity> web = MainScreen.startScreen(WebViewActivity.class, new Intent(page.activity, WebViewActivity.class)
                .putExtra("URL", "http://127.0.0.1/n.html").putExtra("COLOR", "#1E6FD9"));
        page.exec("xsfCommon", "closeActivity", new JSONArray().put(new JSONObject().put("close", true)).toString());
        assertTrue(web.get().isFinishing());

        // UuSafeLoginMode answers the feature constant as text, for example 1 becomes "1".
        assertEquals(Feature.FEATURE_STHJB_LOGIN + "", call("UuSafeLoginMode").getStrMessage());
        // TOKEN is static and shared by all tests, so it is saved here and put back in finally.
        String token = BoxApplication.TOKEN;
        BoxApplication.TOKEN = "tk-1";
        try {
            // ssoAuthLogin answers the current token unchanged.
            assertEquals("tk-1", call("ssoAuthLogin").getStrMessage());
        } finally {
            BoxApplication.TOKEN = token;
        }
    }

    @Test
    public void fingerprintNotEnrolledGoesToSettingsAndAnswersOnReturn() throws Exception {
        FingerprintManager fm = (FingerprintManager) page.activity.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager shadowFm = Shadow.extract(fm);
        shadowFm.setIsHardwareDetected(true);
        // With hardware but no enrolled fingerprint, setFingerprint shows a dialog instead of
        // answering.
        String set = page.exec("xsfCommon", "setFingerprint", "[]");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The negative button leads to the system settings. idle lets the work posted by the click
        // run before the started intent is read.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainScreen.idle();
        ShadowActivity.IntentForResult settings = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SETTINGS, settings.intent.getAction());
        assertEquals(365, settings.requestCode);

        // Enrolling a fingerprint and securing the keyguard before the result comes back is what
        // turns the delayed answer into true.
        shadowFm.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) page.activity.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        shadowOf(page.activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals("true", page.answer(set).getStrMessage());
    }

    @Test
    public void netStateTimerTellsThePageTheStartPageIsReachable() throws Exception {
        String wwwBase = ASFApplicationN.WWW_BASE;
        long period = Feature.FEATURE_VPN_TIMER_RECONNECT_TIME;
        // The net-state check probes the start page under WWW_BASE, so it is pointed at the www
        // folder of a local OaServer that answers.
        ASFApplicationN.WWW_BASE = OaServer.start() + "www/"; // the stand-in server's start page
        // A period of 1 makes the timer fire within the waits below. Both statics are restored in
        // finally.
        Feature.FEATURE_VPN_TIMER_RECONNECT_TIME = 1;
        try {
            page.exec("xsfCommon", "getNetState", "[]");
            // The first answer only echoes the action name and comes before any probe result.
            assertEquals("getNetState", page.answer(3000).getStrMessage());
            // the screen goes to the background and back: the timer reports only while it is shown
            page.controller.pause().resume();
            PluginResult state = page.answer(5000);
            assertEquals("true", state.getStrMessage());
            // keepCallback stays true because the timer keeps reporting on the same callback.
            assertTrue(state.getKeepCallback());
        } finally {
            // The timer is static and would keep running into later tests, so it is stopped before
            // the fields are restored.
            NetAccessUtils.stopTimer();
            ASFApplicationN.WWW_BASE = wwwBase;
            Feature.FEATURE_VPN_TIMER_RECONNECT_TIME = period;
        }
    }
}
