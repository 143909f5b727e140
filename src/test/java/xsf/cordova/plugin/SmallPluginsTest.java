/*
 * Exercises the small Cordova plugins end to end through the main screen's bridge under
 * Robolectric. Each test calls exec on a plugin action, then checks the intent the activity
 * started, the activity's own state, or the PluginResult read in order from answer(). setUp points
 * the application's server and web base at a freshly started OaServer, then starts the main
 * screen. nextStarted idles the looper first so that work a plugin posted has run before the
 * started-intent queue is read. Second web screens are built by hand with startScreen from the
 * captured intent, and their results are handed back with receiveResult.
 */
package xsf.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import com.ue.asf.activity.NormalWebViewActivity;
import com.ue.asf.activity.WebViewActivity;
import com.ue.box.R;
import com.ue.box.activity.SplashActivity;
import com.ue.box.app.ASFApplicationN;
import com.ue.celap.MainScreen;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import oaserver.OaServer;

/** The small plugins and the second web screens, called through the main screen's bridge. */
@RunWith(RobolectricTestRunner.class)
public class SmallPluginsTest {
    /**
     * Bridge and activity under test, rebuilt in setUp for every test.
     */
    private MainScreen screen;
    /**
     * Shadow of the main activity; its queues hold the intents the plugins started, and each read
     * takes one off.
     */
    private ShadowActivity main;

    @Before
    public void setUp() throws Exception {
        String base = OaServer.start();
        // All four statics are assigned before MainScreen.start(), the first point where the new
        // screen could read them.
        ASFApplicationN.SERVER_BASE_URL = base;
        ASFApplicationN.WWW_BASE = base + "www/";
        ASFApplicationN.INDEX_URL = "index.html";
        ASFApplicationN.IS_FIRST_RUNING = false;
        screen = MainScreen.start();
        main = shadowOf(screen.activity);
    }

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    /**
     * Idles first because a plugin may post its startActivity; reading the queue before that work
     * runs would give null. Each call consumes one intent, and null means nothing was started.
     */
    private Intent nextStarted() {
        MainScreen.idle();
        return main.getNextStartedActivity();
    }

    @Test
    public void openWebOpensPlainAndCordovaScreensAndReportsTheirClose() throws Exception {
        // webType "1": plain web screen; with closeWeb it is started for a result.
        screen.exec("OpenWebPlugin", "openWebAction", "[\"{\\\"webType\\\":\\\"1\\\",\\\"title\\\":\\\"T\\\","
                + "\\\"url\\\":\\\"http://127.0.0.1/p.html\\\",\\\"colorString\\\":\\\"336699\\\",\\\"closeWeb\\\":\\\"onClosed\\\"}\"]");
        // A start for result is recorded both here and on the plain started queue.
        ShadowActivity.IntentForResult forResult = main.getNextStartedActivityForResult();
        assertEquals(NormalWebViewActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(OpenWebPlugin.CODE_WEB_OPEN, forResult.requestCode);
        // Takes the same start off the plain queue, so a later nextStarted sees only new starts.
        main.getNextStartedActivity();

        // Robolectric does not launch the requested screen itself, so it is built from the
        // captured intent and gets the url, title and colour extras the plugin put in.
        ActivityController<NormalWebViewActivity> normal = MainScreen.startScreen(NormalWebViewActivity.class, forResult.intent);
        assertEquals("http://127.0.0.1/p.html", shadowOf((android.webkit.WebView) normal.get().findViewById(R.id.wv_content)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, normal.get().findViewById(R.id.rl_bar).getVisibility());
        normal.get().onBackPressed();
        assertTrue(normal.get().isFinishing());
        ShadowActivity shadowNormal = shadowOf(normal.get());
        // Delivers the finished screen's result to the main activity together with the original
        // request intent and code. That makes the plugin load the closeWeb function, here as
        // javascript:onClosed().
        main.receiveResult(forResult.intent, shadowNormal.getResultCode(), shadowNormal.getResultIntent());
        assertEquals("javascript:onClosed()", screen.loadedUrl());

        // Other webType: second Cordova screen; closing it answers "close_cordova".
        String cb = screen.exec("OpenWebPlugin", "openWebAction", "[\"{\\\"title\\\":\\\"C\\\",\\\"url\\\":\\\"http://127.0.0.1/c.html\\\","
                + "\\\"colorString\\\":\\\"#336699\\\"}\"]");
        Intent cordovaIntent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), cordovaIntent.getComponent().getClassName());
        ActivityController<WebViewActivity> second = MainScreen.startScreen(WebViewActivity.class, cordovaIntent);
        assertEquals("C", ((android.widget.TextView) second.get().findViewById(R.id.tv_title)).getText().toString());
        screen.exec("OpenWebPlugin", "closeWebAction", "[]");
        // closeWebAction first answers OK and finishes the second screen.
        PluginResult closeAnswer = screen.answer(1000);
        assertEquals(PluginResult.Status.OK.ordinal(), closeAnswer.getStatus());
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
        // The second answer is read only after the screen has been taken through pause, stop and
        // destroy. That is the point where the test expects close_cordova.
        PluginResult closed = screen.answer(1000);
        assertEquals("\"close_cordova\"", closed.getMessage());

        // A request without the required title opens nothing.
        screen.exec("OpenWebPlugin", "openWebAction", "[\"{\\\"webType\\\":\\\"1\\\",\\\"url\\\":\\\"http://x\\\",\\\"colorString\\\":\\\"000000\\\"}\"]");
        assertNull(nextStarted());
    }

    @Test
    public void mobileTimeAndYozoStartTheirIntents() throws Exception {
        // Granted up front so that telto can start ACTION_CALL; only the granted case is covered
        // here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.exec("MobilePlugin", "telto", "[\"10086\"]");
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());
        assertEquals(PluginResult.Status.OK.ordinal(), screen.answer(1000).getStatus());

        // smsto takes the number, then the body. The number goes into the smsto: URI and the body
        // into the sms_body extra.
        screen.exec("MobilePlugin", "smsto", "[\"10086\",\"hello\"]");
        Intent sms = nextStarted();
        assertEquals(Uri.parse("smsto:10086"), sms.getData());
        assertEquals("hello", sms.getStringExtra("sms_body"));
        assertEquals(PluginResult.Status.OK.ordinal(), screen.answer(1000).getStatus());

        screen.exec("MobilePlugin", "browserto", "[\"http://127.0.0.1/a\"]");
        assertEquals(Uri.parse("http://127.0.0.1/a"), nextStarted().getData());
        assertEquals(PluginResult.Status.OK.ordinal(), screen.answer(1000).getStatus());

        // YOZOPlugin's single argument is a JSON string whose uri field becomes the data of an
        // ACTION_VIEW intent.
        screen.exec("YOZOPlugin", "open", "[\"{\\\"uri\\\":\\\"yozo://doc/1\\\"}\"]");
        Intent yozo = nextStarted();
        assertEquals(Intent.ACTION_VIEW, yozo.getAction());
        assertEquals(Uri.parse("yozo://doc/1"), yozo.getData());
        assertEquals(PluginResult.Status.OK.ordinal(), screen.answer(1000).getStatus());
        // Not JSON: nothing opens.
        screen.exec("YOZOPlugin", "open", "[\"yozo\"]");
        assertNull(nextStarted());
        assertEquals(PluginResult.Status.ERROR.ordinal(), screen.answer(1000).getStatus());

        screen.exec("TimePlugin", "getDate", "[]");
        // INVALID_ACTION is the status Cordova sends when a plugin's execute returns false, so
        // TimePlugin does not take getDate.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), screen.answer(1000).getStatus());
    }

    @Test
    public void sharedPreferencesSaveGetClear() throws Exception {
        // save takes one JSON object. get answers the stored string as JSON-quoted text, so
        // "zhang" arrives with its quotes.
        screen.exec("SharedPreferencesPlugin", "save", "[\"{\\\"name\\\":\\\"zhang\\\"}\"]");
        assertEquals(PluginResult.Status.OK.ordinal(), screen.answer(1000).getStatus());
        screen.exec("SharedPreferencesPlugin", "get", "[\"name\"]");
        assertEquals("\"zhang\"", screen.answer(1000).getMessage());
        screen.exec("SharedPreferencesPlugin", "clear", "[]");
        // The clear answer is read and dropped so that the next answer() belongs to the following
        // get.
        screen.answer(1000);
        screen.exec("SharedPreferencesPlugin", "get", "[\"name\"]");
        // After clear, a missing key comes back as an empty string, not as an error.
        assertEquals("\"\"", screen.answer(1000).getMessage());
    }

    @Test
    public void orientationAndWindowFlags() throws Exception {
        // With orientation 1 the activity is asked for landscape. The empty object below, which
        // has no orientation, is answered with ERROR.
        screen.exec("ScreenOrientationPlugin", "setting", "[{\"orientation\":1}]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.activity.getRequestedOrientation());
        assertEquals(PluginResult.Status.OK.ordinal(), screen.answer(1000).getStatus());
        screen.exec("ScreenOrientationPlugin", "setting", "[{}]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), screen.answer(1000).getStatus());

        // WindowSettingPlugin takes the sub-action name as its first argument and a flags array as
        // its second. FLAG_SECURE's integer value is spliced into the JSON text.
        screen.exec("WindowSettingPlugin", "execute", "[\"addFlags\",{\"flags\":[" + WindowManager.LayoutParams.FLAG_SECURE + "]}]");
        PluginResult added = screen.answer(1000);
        assertEquals(PluginResult.Status.OK.ordinal(), added.getStatus());
        // Checked by bit mask, since the window holds other flags too.
        assertTrue((screen.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // A non-numeric entry is answered with ERROR. The flag is checked as cleared only after
        // the numeric clearFlags call that follows.
        screen.exec("WindowSettingPlugin", "execute", "[\"clearFlags\",{\"flags\":[\"x\"]}]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), screen.answer(1000).getStatus());
        screen.exec("WindowSettingPlugin", "execute", "[\"clearFlags\",{\"flags\":[" + WindowManager.LayoutParams.FLAG_SECURE + "]}]");
        assertEquals(PluginResult.Status.OK.ordinal(), screen.answer(1000).getStatus());
        assertFalse((screen.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void restartSchedulesTheLauncherBeforeTheExit() throws Exception {
        // The security manager is JVM-wide. It is swapped only around exec and restored in
        // finally, so later tests run with the previous one even if exec throws.
        SecurityManager previous = System.getSecurityManager();
        // Stops the plugin's System.exit(0) so the test JVM lives on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the exit status and ends up in the page's answer. That is
                // how the test sees that exit(0) was attempted.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            screen.exec("RestartPlugin", "restart", "[]");
        } finally {
            System.setSecurityManager(previous);
        }
        // Quotes are stripped because the answer message is JSON-encoded text.
        assertEquals("exit 0", screen.answer(1000).getMessage().replace("\"", ""));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.activity.getSystemService(Context.ALARM_SERVICE));
        // The restart is proven through the alarm scheduled before the exit: its pending intent
        // must start SplashActivity.
        Intent relaunch = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());

        screen.exec("RestartPlugin", "stop", "[]");
        // stop is not a RestartPlugin action, so Cordova answers INVALID_ACTION.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), screen.answer(1000).getStatus());
    }

    @Test
    public void netSchoolLaunchesTheAppOrOpensTheDownloadPage() throws Exception {
        String args = "[\"{\\\"url\\\":\\\"http://127.0.0.1/down\\\",\\\"keyvalue\\\":\\\"u1\\\"}\"]";
        // The target package is not installed yet, so the plugin opens the url from the JSON.
        screen.exec("NetSchoolPlugin", "open", args);
        assertEquals(Uri.parse("http://127.0.0.1/down"), nextStarted().getData());
        // No answer is sent in this case, and answer(300) gives null after its short wait.
        assertNull(screen.answer(300));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.dsfa.centralnet.compound";
        // Installs the package and gives it an activity with a MAIN/LAUNCHER filter, so the
        // package manager can resolve a launch intent for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(info.packageName, info.packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        screen.exec("NetSchoolPlugin", "open", args);
        // The same arguments now start that app, with keyvalue passed as ACCOUNT and TYPE set to
        // "1".
        Intent app = nextStarted();
        assertEquals(info.packageName, app.getComponent().getPackageName());
        assertEquals("u1", app.getStringExtra("ACCOUNT"));
        assertEquals("1", app.getStringExtra("TYPE"));

        // Without the download url nothing opens and the page is told the call failed.
        screen.exec("NetSchoolPlugin", "open", "[\"{\\\"keyvalue\\\":\\\"u1\\\"}\"]");
        assertNull(nextStarted());
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), screen.answer(1000).getStatus());
    }

    @Test
    public void closingTheCordovaScreenCallsThePagesCloseWeb() throws Exception {
        screen.exec("OpenWebPlugin", "openWebAction", MainScreen.args("{\"title\":\"C\",\"url\":\"http://127.0.0.1/c.html\","
                + "\"colorString\":\"336699\",\"closeWeb\":\"onCordovaClosed\"}"));
        // Read straight from the shadow without idling, unlike nextStarted.
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<WebViewActivity> second = MainScreen.startScreen(WebViewActivity.class, opened);

        // The back press is followed by the full lifecycle down to destroy. After that the main
        // page must have loaded the closeWeb function as a javascript: URL.
        second.get().onBackPressed();
        second.pause().stop().destroy();
        assertEquals("javascript:onCordovaClosed()", screen.loadedUrl());
    }

    @Test
    public void savedNonStringValueIsAnsweredAsAnError() throws Exception {
        screen.exec("SharedPreferencesPlugin", "save", MainScreen.args("{\"count\":3,\"name\":\"li\"}"));
        // A number saved next to a string still makes save answer OK.
        assertEquals(PluginResult.Status.OK.ordinal(), screen.answer(1000).getStatus());
        // the page reads strings only: a number saved under a key goes to the page's error callback
        screen.exec("SharedPreferencesPlugin", "get", MainScreen.args("count"));
        assertEquals(PluginResult.Status.ERROR.ordinal(), screen.answer(1000).getStatus());
    }
}
