package xsf.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ue.asf.activity.WebViewActivity;
import com.ue.box.app.ASFApplicationN;
import com.ue.celap.MainScreen;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import oaserver.OaServer;

/** Rules of the small plugins beyond SmallPluginsTest: closeWeb of the second Cordova screen, string-only prefs. */
@RunWith(RobolectricTestRunner.class)
public class SmallPluginsRulesTest {
    private MainScreen screen;

    @Before
    public void setUp() throws Exception {
        String base = OaServer.start();
        ASFApplicationN.SERVER_BASE_URL = base;
        ASFApplicationN.WWW_BASE = base + "www/";
        ASFApplicationN.INDEX_URL = "index.html";
        ASFApplicationN.IS_FIRST_RUNING = false;
        screen = MainScreen.start();
    }

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    @Test
    public void closingTheCordovaScreenCallsThePagesCloseWeb() throws Exception {
        screen.exec("OpenWebPlugin", "openWebAction", MainScreen.args("{\"title\":\"C\",\"url\":\"http://127.0.0.1/c.html\","
                + "\"colorString\":\"336699\",\"closeWeb\":\"onCordovaClosed\"}"));
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<WebViewActivity> second = MainScreen.startScreen(WebViewActivity.class, opened);

        second.get().onBackPressed();
        second.pause().stop().destroy();
        assertEquals("javascript:onCordovaClosed()", screen.loadedUrl());
    }

    @Test
    public void savedNonStringValueIsAnsweredAsAnError() throws Exception {
        screen.exec("SharedPreferencesPlugin", "save", MainScreen.args("{\"count\":3,\"name\":\"li\"}"));
        assertEquals(PluginResult.Status.OK.ordinal(), screen.answer(1000).getStatus());
        screen.exec("SharedPreferencesPlugin", "get", MainScreen.args("name"));
        assertEquals("\"li\"", screen.answer(1000).getMessage());
        // the page reads strings only: a number saved under a key goes to the page's error callback
        screen.exec("SharedPreferencesPlugin", "get", MainScreen.args("count"));
        assertEquals(PluginResult.Status.ERROR.ordinal(), screen.answer(1000).getStatus());
    }
}
