/*
 * Opens PushOpenActivity twice through MainScreen and reads the started activities from the
 * application shadow. On the first open the ActivityManager reports no tasks, so the screen must
 * start SplashActivity. Before the second open, a running task whose top is a plain Activity is
 * set on the ActivityManager shadow, and then no activity may be started. Both times the screen
 * must be finishing.
 */
package com.ue.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ue.celap.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * PushOpenActivity, the screen a tapped maker-push notification opens: it starts the app from its
 * launcher when nothing of the app is open, else brings the app's task to the front; either way it
 * closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class PushOpenActivityTest {

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    @Test
    public void startsTheAppWhenNothingIsOpenAndOtherwiseOnlyBringsItToFront() {
        Application app = RuntimeEnvironment.getApplication();
        Activity tapped = MainScreen.startScreen(PushOpenActivity.class, null).get();
        // getNextStartedActivity takes the intent off the queue. That is why the null check
        // further down only sees what the second open started.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(tapped.isFinishing());

        Activity open = MainScreen.startScreen(Activity.class, null).get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, open.getClass());
        // This replaces the task list the shadowed ActivityManager reports with one task, whose
        // top is the plain Activity opened above.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        tapped = MainScreen.startScreen(PushOpenActivity.class, null).get();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue("closes after bringing the app to front", tapped.isFinishing());
    }
}
