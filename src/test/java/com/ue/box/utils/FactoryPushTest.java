package com.ue.box.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ue.box.OaServerConfig;
import com.ue.box.activity.SplashActivity;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.celap.MainScreen;
import com.ue.oa.config.Feature;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;


import oaserver.OaServer;
import oaserver.PushServer;

/**
 * Phone-maker push (FACTORY_PUSH_CHANNEL): on a listed brand the app registers with the maker's
 * push service at start, the page reads the token (IActionPlugins getPushDeviceInfo) and the app
 * reports the logged-in user's state to SEND_APP_FOREGROUND_ADDRESS (setUserInfo).
 * PushUtils reads the brand once per class loader, hence a sandbox of its own (instrumentedPackages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ue.box.utils")
public class FactoryPushTest {

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    @Test
    public void makerTokenReachesPageAndUserStateReachesServer() throws Exception {
        ShadowBuild.setBrand("HUAWEI");
        // a device's package manager names the main process after the package; Robolectric leaves it null
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        OaServerConfig.pointAppAt(OaServer.start());
        Feature.FACTORY_PUSH_CHANNEL = "huawei,xiaomi";
        SharedPreferencesUtil.putData(SplashActivity.PRIVACY_HINT, true);
        ((BoxApplication) RuntimeEnvironment.getApplication()).initPrivacy();
        MainScreen.waitUntil(() -> !PushUtils.INSTANCE.getHWToken().isEmpty());

        MainScreen main = MainScreen.start();
        main.exec("IActionPlugins", "execute", "[\"getPushDeviceInfo\",{}]");
        PluginResult answer = main.answer(2000);
        JSONObject info = new JSONObject(answer.getMessage());
        assertEquals("HUAWEI", info.getString("device"));
        assertEquals(PushUtils.INSTANCE.getHWToken(), info.getString("regId"));
        assertTrue(info.getBoolean("isFactoryPush"));

        main.exec("IActionPlugins", "execute", "[\"setUserInfo\",{\"action\":\"add\",\"userId\":\"maker-user\"}]");
        MainScreen.waitUntil(() -> PushServer.appStates().stream().anyMatch(s -> s[0].equals("maker-user")));
        // the maker's channel carries the messages: no WebSocket is opened
        main.exec("IActionPlugins", "execute", "[\"startPushService\",{\"userId\":\"maker-user\",\"token\":\"t\"}]");
        Thread.sleep(300);
        assertEquals(0, PushServer.connections("maker-user"));
        main.exec("IActionPlugins", "execute", "[\"setUserInfo\",{\"action\":\"remove\"}]");
    }

    @Test
    public void factoryPushOnlyForListedBrands() {
        Feature.FACTORY_PUSH_CHANNEL = "huawei,oppo";
        ShadowBuild.setBrand("OnePlus");
        assertTrue(FactoryPushUtils.INSTANCE.factoryPushEnable());
        ShadowBuild.setBrand("samsung");
        assertFalse(FactoryPushUtils.INSTANCE.factoryPushEnable());
        ShadowBuild.setBrand("robolectric");
        assertFalse("an unknown brand has no maker channel", FactoryPushUtils.INSTANCE.factoryPushEnable());
        Feature.FACTORY_PUSH_CHANNEL = "";
        ShadowBuild.setBrand("HUAWEI");
        assertFalse(FactoryPushUtils.INSTANCE.factoryPushEnable());
    }
}
