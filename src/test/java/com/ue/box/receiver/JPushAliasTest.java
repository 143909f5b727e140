package com.ue.box.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ue.celap.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The JPush alias a page binds (JPushPlugin setJPushUserInfo / loginOut): its result comes back
 * through MyJPushMessageReceiver (manifest) to TagAliasOperatorHelper, which retries a timed-out
 * binding a minute later; logout unbinds and clears the badge.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushAliasTest {

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    @Test
    public void aliasSetBeforeRegistrationIsRetriedAndLogoutClearsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the JPush stand-in's own record of the device (registration, alias, badge)
        SharedPreferences jpush = app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        MainScreen main = MainScreen.start();
        jpush.edit().clear().commit();

        main.exec("JPushPlugin", "setJPushUserInfo", "[{\"userId\":\"lisi\"}]");
        assertNull("not registered yet: the SDK answers 6002", jpush.getString("alias", null));
        JPushManager.initPush(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("lisi", jpush.getString("alias", null));

        JPushManager.setBadgeNumber(app, 3);
        main.exec("JPushPlugin", "loginOut", "[{}]");
        assertNull(jpush.getString("alias", null));
        assertEquals(0, jpush.getInt("badge", -1));
    }
}
