/*
 * Drives the main screen through MainScreen against the local OA server that setUp starts,
 * checking four things: the start page, a plugin answer over the Cordova bridge, the page's native
 * JS interface, and the device-state poll. setUp rewrites the application's static URLs before
 * every test, so each screen builds its start URL from base + "www/". tearDown puts the device
 * state back to 0 and ends every screen with closeAll(). Without that, the next test's closeAll()
 * would throw on a leftover screen.
 */
package com.ue.celap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ue.asf.activity.NormalWebViewActivity;
import com.ue.box.EventBusModel;
import com.ue.box.app.ASFApplicationN;
import com.ue.oa.config.Feature;

import org.apache.cordova.NativeJSAction;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.regex.Pattern;

import oaserver.DeviceHandler;
import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private String base;
    private MainScreen screen;

    @Before
    public void setUp() throws Exception {
        // The returned base is the prefix of every expected URL below, e.g. base +
        // "www/index.html" for the start page.
        base = OaServer.start();
        ASFApplicationN.SERVER_BASE_URL = base;
        ASFApplicationN.WWW_BASE = base + "www/";
        ASFApplicationN.INDEX_URL = "index.html";
        // With the first-run flag cleared the screen goes to INDEX_URL; StartPageUrlTest shows
        // that, with the flag set and a welcome page configured, the welcome page loads instead.
        ASFApplicationN.IS_FIRST_RUNING = false;
        Feature.FEATURE_LOGIN_URL = "";
        // State 0 is the one the lock test returns to for the start page; in that test 1 leads to
        // error.html#lock and 2 to error.html#clear.
        DeviceHandler.setState(ASFApplicationN.DEVICE_ID, 0);
    }

    @After
    public void tearDown() {
        // Reset again here so a test that ends while locked or wiped does not leave that state on
        // the server for later tests.
        DeviceHandler.setState(ASFApplicationN.DEVICE_ID, 0);
        MainScreen.closeAll();
    }

    @Test
    public void startPageLoadsAndPluginAnswersThroughTheBridge() throws Exception {
        screen = MainScreen.start();
        // loadedUrl runs the main looper first, so the start page queued while the screen was set
        // up has been loaded.
        assertEquals(base + "www/index.html", screen.loadedUrl());
        assertTrue(DroidGapActivity.getInstance() == screen.activity);

        // An empty JSON array as arguments; answer(2000) takes the first result the page receives,
        // whatever its callback id.
        screen.exec("TimePlugin", "getTime", "[]");
        PluginResult answer = screen.answer(2000);
        assertNotNull(answer);
        assertEquals(PluginResult.Status.OK.ordinal(), answer.getStatus());
        // The message is JSON text, so the quotes are part of it: "\"09:41:07\"" matches the
        // pattern, 09:41:07 without quotes does not.
        assertTrue(answer.getMessage(), Pattern.matches("\"\\d\\d:\\d\\d:\\d\\d\"", answer.getMessage()));

        // The page's own JS interface on the main screen opens a plain web page.
        NativeJSAction js = (NativeJSAction) shadowOf(screen.webView).getJavascriptInterface(DroidGapActivity.JS_NATIVE_ACTION);
        // The call opens another activity instead of loading into the WebView, so its effect is
        // read from the next started activity.
        js.openWebAction("{\"webType\":\"1\",\"title\":\"T\",\"url\":\"http://127.0.0.1/n.html\",\"colorString\":\"000000\"}");
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(NormalWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/n.html", opened.getStringExtra("URL"));
    }

    @Test
    public void reloadAndPushDataMessagesReachThePage() throws Exception {
        // A hand-built intent instead of MainScreen.start(), so the PUSH_DATA extra is there when
        // the screen starts.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DroidGapActivity.class);
        intent.putExtra("PUSH_DATA", "msg-1");
        screen = new MainScreen(intent);
        screen.activity.loadUrl(base + "www/todo.html");
        // Robolectric never finishes a page load, so pageFinished fires the client's start and
        // finish callbacks and then makes MainScreen's bridge mode active again.
        screen.pageFinished();
        assertEquals(base + "www/todo.html", DroidGapActivity.currentUrl);
        // The push data of the start intent is handed to the page once it has loaded.
        assertEquals("javascript:cordova.fireDocumentEvent('pushdata',{data:\"msg-1\"})", screen.loadedUrl());

        // The reload goes through the default EventBus, not a direct call; it loads the page again
        // over the push-data javascript: URL.
        EventBus.getDefault().post(new EventBusModel("reload"));
        assertEquals(base + "www/todo.html", screen.loadedUrl());
    }

    @Test
    public void aboutPageAndDeviceStatePollLockAndWipe() throws Exception {
        screen = MainScreen.start();
        screen.activity.box.goAbout();
        assertEquals("file:///android_asset/www/about.html", screen.loadedUrl());

        DeviceHandler.setState(ASFApplicationN.DEVICE_ID, 1);
        // The device state is read by a poll, so waitUntil keeps running the looper and checking
        // the URL for up to 20 s.
        MainScreen.waitUntil(() -> "file:///android_asset/www/error.html#lock".equals(screen.loadedUrl()));
        // While locked, the start page is refused.
        screen.activity.box.goIndex();
        assertEquals("file:///android_asset/www/error.html#lock", screen.loadedUrl());

        DeviceHandler.setState(ASFApplicationN.DEVICE_ID, 0);
        MainScreen.waitUntil(() -> (base + "www/index.html").equals(screen.loadedUrl()));

        DeviceHandler.setState(ASFApplicationN.DEVICE_ID, 2);
        MainScreen.waitUntil(() -> "file:///android_asset/www/error.html#clear".equals(screen.loadedUrl()));
        // Moves the looper clock 2 s ahead so delayed work scheduled after the wipe page runs;
        // after it the activity is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.activity.isFinishing());
    }
}
