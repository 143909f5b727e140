/*
 * Sends the JPush notification-opened broadcast into the app and checks where it leads, depending
 * on whether a task holding the main screen is reported as running. openNotification builds the
 * broadcast with the payload and a message id, then idles the main looper so the receiver runs.
 * The Events subscriber is registered on the default EventBus in setUp and unregistered in
 * tearDown, and it records what the receiver posts. A third test checks the channel created by
 * initPush and how the plugin stores the user id.
 */
package com.ue.box.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ue.box.EventBusModel;
import com.ue.box.activity.SplashActivity;
import com.ue.box.app.BoxApplication;
import com.ue.celap.DroidGapActivity;
import com.ue.celap.MainScreen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * JPush as the SDK delivers it: a tapped notification reaches JPushReciver (registered in the
 * manifest) and opens the main screen with PUSH_DATA, directly when the app runs and through the
 * launcher and the splash when it does not; a page binds the user as JPush alias (JPushPlugin).
 */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    /**
     * The payload that must come back unchanged, both as PUSH_DATA on the started intent and as
     * the value of the posted event.
     */
    private static final String EXTRA = "{\"url\":\"todo/detail?id=42\"}";

    /** What the main screen listens to. */
    public static class Events {
        /**
         * Events are added in posting order, so index 0 is the first one posted.
         */
        final List<EventBusModel> got = new ArrayList<>();

        @Subscribe
        public void on(EventBusModel event) {
            got.add(event);
        }
    }

    private Application app;
    private final Events events = new Events();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered for each test and unregistered in tearDown, so events from one test never
        // reach another test's list.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        MainScreen.closeAll();
    }

    private void openNotification() {
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(app.getPackageName()).addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", EXTRA)
                .putExtra("cn.jpush.android.MSG_ID", "m-1");
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapWhileRunningOpensMainScreenWithPushData() throws Exception {
        MainScreen first = MainScreen.start();
        first.pageFinished();
        String startPage = first.loadedUrl();
        // A task whose base is the splash and whose top is the main screen makes the app look
        // running through ActivityManager.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, SplashActivity.class);
        task.topActivity = new ComponentName(app, DroidGapActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        openNotification();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DroidGapActivity.class.getName(), started.getComponent().getClassName());
        // In the running case the push goes straight to DroidGapActivity, isLifePush is set, and
        // the first event is IS_LIFE carrying the payload.
        assertEquals(EXTRA, started.getStringExtra(JPushReciver.PUSH_DATA));
        assertTrue(BoxApplication.isLifePush);
        assertEquals(JPushReciver.IS_LIFE, events.got.get(0).getName());
        assertEquals(EXTRA, events.got.get(0).getValue());

        // The push is handed once: to the second main screen's page once it has loaded, not to the first.
        MainScreen second = new MainScreen(started);
        assertEquals(startPage, second.loadedUrl());
        second.pageFinished();
        assertEquals("javascript:cordova.fireDocumentEvent('pushdata',{data:" + JSONObject.quote(EXTRA) + "})",
                second.loadedUrl());
        assertEquals(startPage, first.loadedUrl());
    }

    @Test
    public void tapWhileNotRunningPassesPushDataThroughTheSplash() {
        // No task is set up here, so the app counts as not running and the launch goes to
        // SplashActivity.
        openNotification();

        Intent launch = shadowOf(app).getNextStartedActivity();
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(EXTRA, launch.getStringExtra(JPushReciver.PUSH_DATA));
        // The IS_DEAD event is not posted at once: nothing is recorded until the main looper has
        // advanced by one second.
        assertTrue(events.got.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(JPushReciver.IS_DEAD, events.got.get(0).getName());
        assertEquals(EXTRA, events.got.get(0).getValue());

        // the splash (started with that intent) hands the data on to the main screen
        Activity splash = Robolectric.buildActivity(Activity.class, launch).get();
        // handleOpenClick copies PUSH_DATA from the splash's own intent onto the intent it returns
        // for the main screen.
        Intent main = JPushManager.handleOpenClick(splash, new Intent(splash, DroidGapActivity.class));
        assertEquals(EXTRA, main.getStringExtra(JPushReciver.PUSH_DATA));
    }

    @Test
    public void pageBindsUserAsAlias() throws Exception {
        JPushManager.initPush(app);
        // Idling lets work that initPush posted to the main looper finish before the channel is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("jiguang");
        assertNotNull("JPush channel with the app's sound", channel);
        assertEquals("android.resource://" + app.getPackageName() + "/raw/notify", channel.getSound().toString());

        MainScreen main = MainScreen.start();
        main.exec("JPushPlugin", "setJPushUserInfo", "[{\"userId\":\"zhangsan\"}]");
        // The plugin keeps the bound user in the static BoxApplication.USER_ID, which the test
        // reads directly.
        assertEquals("zhangsan", BoxApplication.USER_ID);
        main.exec("JPushPlugin", "setJPushUserInfo", "[{\"userId\":\"\"}]");
        assertEquals("an empty id binds nothing", "zhangsan", BoxApplication.USER_ID);
    }
}
