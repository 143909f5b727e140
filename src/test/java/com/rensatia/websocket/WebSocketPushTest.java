/*
 * Each test sets the brand and registers Launcher under the launcher-settings authority so badge
 * updates are captured. It also points the app at OaServer, marks consent and opens MainScreen;
 * tearDown stops push and closes the screens. Pages start and stop push by calling exec on
 * IActionPlugins with a JSON array of the action and its options. PushServer counts connections
 * per user and can send to them or drop them. The app works on other threads, so the tests poll
 * with MainScreen.waitUntil instead of asserting at once.
 */
package com.rensatia.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.rensatia.service.ForegroundService;
import com.ue.box.OaServerConfig;
import com.ue.box.activity.SplashActivity;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.celap.MainScreen;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oaserver.OaServer;
import oaserver.PushServer;

/**
 * WebSocket push as a page starts it (IActionPlugins startPushService/stopPushService): a message
 * the stand-in server sends becomes a notification, counts on the launcher badge, and the link is
 * re-opened when it drops.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketPushTest {
    /** The Huawei launcher's badge provider as the device would have it: records change_badge calls. */
    public static class Launcher extends ContentProvider {
        /**
         * The list is static and copy-on-write because the app calls the provider on its own
         * thread while the test reads the list. setUp clears it because it outlives each test.
         */
        static final List<Bundle> badges = new CopyOnWriteArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Only change_badge calls are recorded. Their extras carry badgenumber and class,
            // which the tests read; the caller always gets null back.
            if ("change_badge".equals(method)) badges.add(extras);
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private MainScreen main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The brand picks which launcher the badge update goes to; with this brand, the provider
        // registered below receives the calls.
        ShadowBuild.setBrand("HUAWEI");
        Launcher.badges.clear();
        Robolectric.setupContentProvider(Launcher.class, "com.huawei.android.launcher.settings");
        String base = OaServer.start();
        OaServerConfig.pointAppAt(base);
        // the user accepted the privacy terms earlier: the application starts its SDKs and push
        SharedPreferencesUtil.putData(SplashActivity.PRIVACY_HINT, true);
        ((BoxApplication) app).initPrivacy();
        main = MainScreen.start();
    }

    @After
    public void tearDown() {
        main.exec("IActionPlugins", "execute", "[\"stopPushService\",{}]");
        MainScreen.closeAll();
    }

    private int badgeCount() {
        // The default of -1 means no count has been stored yet, which keeps it distinct from a
        // badge cleared to 0.
        return app.getSharedPreferences("PUSH_BADGE", Context.MODE_PRIVATE).getInt("num", -1);
    }

    @Test
    public void serverMessageBecomesNotificationWithBadge() throws Exception {
        String user = "ws-user-1";
        main.exec("IActionPlugins", "execute", "[\"startPushService\",{\"userId\":\"" + user + "\",\"token\":\"tk\"}]");
        // Waits up to 2000 ms for the plugin's callback. A null answer means no result arrived in
        // that time.
        PluginResult answer = main.answer(2000);
        assertNotNull(answer);
        assertEquals(PluginResult.Status.OK.ordinal(), answer.getStatus());

        // keep-alive service started, the link is open and the app state was reported
        Intent service;
        // Other services may have been started too. The loop skips them until it finds the
        // ForegroundService intent; if the queue runs out, service is null and the assertion below
        // fails.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service != null && !ForegroundService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull("keep-alive service started", service);
        MainScreen.waitUntil(() -> PushServer.connections(user) == 1);
        // Each appStates entry holds the user id at index 0, so the wait passes once the app has
        // reported its state for this user.
        MainScreen.waitUntil(() -> PushServer.appStates().stream().anyMatch(s -> s[0].equals(user)));

        assertEquals(1, PushServer.send(user, "公文", "您有一条新的待办"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MainScreen.waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("您有一条新的待办", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // After one message, both the stored count and the launcher's latest badgenumber are 1.
        // The count is read from the PUSH_BADGE preferences under num.
        assertEquals(1, badgeCount());
        Bundle badge = Launcher.badges.get(Launcher.badges.size() - 1);
        assertEquals(1, badge.getInt("badgenumber"));
        assertEquals(SplashActivity.class.getName(), badge.getString("class"));

        // a message without content shows nothing
        PushServer.send(user, "公文", "");
        // Nothing signals that no notification will come, so the test waits a fixed 200 ms and
        // then checks the count is still 1.
        Thread.sleep(200);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // stopping push closes the link and clears the badge
        main.exec("IActionPlugins", "execute", "[\"stopPushService\",{}]");
        MainScreen.waitUntil(() -> PushServer.connections(user) == 0);
        // Stopping push stores 0, and the launcher's latest update also carries 0.
        assertEquals(0, badgeCount());
        assertEquals(0, Launcher.badges.get(Launcher.badges.size() - 1).getInt("badgenumber"));
    }

    @Test
    public void lostLinkIsReopenedAfterAnEarlierStop() throws Exception {
        String user = "ws-user-2";
        String start = "[\"startPushService\",{\"userId\":\"" + user + "\",\"token\":\"tk\"}]";
        // A first start and stop put the app into its stopped state before the second login, which
        // is the case this test exercises.
        main.exec("IActionPlugins", "execute", start);
        MainScreen.waitUntil(() -> PushServer.connections(user) == 1);
        main.exec("IActionPlugins", "execute", "[\"stopPushService\",{}]");
        MainScreen.waitUntil(() -> PushServer.connections(user) == 0);

        // logged in again, then the connection is lost
        main.exec("IActionPlugins", "execute", start);
        MainScreen.waitUntil(() -> PushServer.connections(user) == 1);
        // drop closes the server side of the user's links and returns how many it closed, here 1.
        assertEquals(1, PushServer.drop(user));
        MainScreen.waitUntil(() -> PushServer.connections(user) == 0);
        // the app retries 5 s after the failure (a retry left over from the stop may open a second link)
        MainScreen.waitUntil(() -> {
            // Each poll advances the main looper's clock by one second so that the app's delayed
            // retry comes due and runs. The check is at least one rather than exactly one, for the
            // reason given above.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return PushServer.connections(user) >= 1;
        });
    }
}
