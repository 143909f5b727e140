/*
 * Checks which URL Box.goIndex loads under each login setting, in one test. Each step sets that
 * setting's static flag, calls goIndex and reads the last loaded URL. It then clears the flag so
 * the next step sees only its own. setUp points the static URLs at the local server. tearDown
 * resets every flag the test touches and closes the screen, so a step that fails midway leaves
 * nothing behind for later tests.
 */
package com.ue.celap;

import static org.junit.Assert.assertEquals;

import com.ue.box.app.ASFApplicationN;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.oa.config.Feature;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oaserver.OaServer;

/** The start page the main screen loads (Box.goIndex) under the configured login variants. */
@RunWith(RobolectricTestRunner.class)
public class StartPageUrlTest {
    private String www;

    @Before
    public void setUp() throws Exception {
        String base = OaServer.start();
        www = base + "www/";
        ASFApplicationN.SERVER_BASE_URL = base;
        ASFApplicationN.WWW_BASE = www;
        ASFApplicationN.INDEX_URL = "index.html";
        Feature.FEATURE_LOGIN_URL = "";
    }

    @After
    public void tearDown() {
        ASFApplicationN.IS_FIRST_RUNING = false;
        ASFApplicationN.WELCOME_URL = null;
        Feature.FEATURE_LOGIN_URL = "";
        Feature.FEATURE_VPN_PD_LOGIN = false;
        Feature.EEDS_DSQ_LOGIN = false;
        BoxApplication.mToken = "";
        MainScreen.closeAll();
    }

    @Test
    public void welcomeLoginUrlPasswordAndTokenVariants() throws Exception {
        // first run with a welcome page configured
        ASFApplicationN.IS_FIRST_RUNING = true;
        ASFApplicationN.WELCOME_URL = "welcome.html";
        MainScreen screen = MainScreen.start();
        // A first run with WELCOME_URL set loads it under WWW_BASE: www + "welcome.html".
        assertEquals(www + "welcome.html", screen.loadedUrl());
        ASFApplicationN.IS_FIRST_RUNING = false;

        SharedPreferencesUtil.putData("accountId", "u7");
        Feature.FEATURE_LOGIN_URL = www + "login.html?account=";
        screen.activity.box.goIndex();
        // The stored accountId is appended to the login URL: "…login.html?account=" + "u7".
        assertEquals(www + "login.html?account=u7", screen.loadedUrl());
        Feature.FEATURE_LOGIN_URL = "";

        SharedPreferencesUtil.putData("VPN_UN", "zhang");
        SharedPreferencesUtil.putData("VPN_PD", "pw");
        Feature.FEATURE_VPN_PD_LOGIN = true;
        screen.activity.box.goIndex();
        // The stored VPN name and password become the ud and pd query parameters of the index
        // page.
        assertEquals(www + "index.html?ud=zhang&pd=pw", screen.loadedUrl());
        Feature.FEATURE_VPN_PD_LOGIN = false;

        Feature.EEDS_DSQ_LOGIN = true;
        BoxApplication.mToken = "t-1";
        screen.activity.box.goIndex();
        // With EEDS_DSQ_LOGIN set, the token t-1 is passed as the token query parameter of the
        // index page.
        assertEquals(www + "index.html?token=t-1", screen.loadedUrl());
    }
}
