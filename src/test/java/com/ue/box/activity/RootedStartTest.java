package com.ue.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.ue.box.util.RootCheck;
import com.ue.celap.MainScreen;
import com.ue.oa.config.Feature;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A rooted device stops the start at the splash's root check (Feature.FEATURE_DEVICE_IS_ROOT on).
 * RootCheck.isRoot looks for an executable /system/bin/su or /system/xbin/su on the file system
 * (java.io.File and "ls -l", which Robolectric does not shadow), so the test device reports root
 * through a shadow of that one probe; RootCheck.checkisRoot and the splash run as written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RootedStartTest.RootedDevice.class)
public class RootedStartTest {

    @Implements(RootCheck.class)
    public static class RootedDevice {
        @Implementation
        protected static boolean isRoot() {
            return true;
        }
    }

    @After
    public void tearDown() {
        Feature.FEATURE_DEVICE_IS_ROOT = false;
        MainScreen.closeAll();
    }

    @Test
    public void rootedDeviceStopsTheStartAtTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        Feature.FEATURE_DEVICE_IS_ROOT = true;
        SplashActivity splash = StartTest.launch().get();

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("root warning shown", warning != null && warning.isShowing());
        assertEquals("禁止使用Root设备访问！", shadowOf(warning).getMessage().toString());
        assertNull("no consent popup", shadowOf(app).getLatestPopupWindow());
        assertNull("no permission asked", shadowOf(splash).getLastRequestedPermission());
        assertNull("splash instance not kept", SplashActivity.getInstance());

        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainScreen.idle();
        assertTrue("splash closed", splash.isFinishing());
        assertNull("main screen not opened", shadowOf(splash).getNextStartedActivity());
        assertFalse(warning.isShowing());
    }
}
