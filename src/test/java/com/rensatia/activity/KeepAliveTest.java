/*
 * Builds ForegroundService and reads the notification it posted in the foreground. It then opens
 * LivingSettingActivity through MainScreen with a device brand set, and checks the step list and
 * the battery button. The button's text and click follow whether PowerManager reports the app as
 * exempt from battery optimisation. The test flips that shadow state and pauses and resumes the
 * screen so the button reflects it. tearDown closes every screen MainScreen opened.
 */
package com.rensatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatia.service.ForegroundService;
import com.ue.box.R;

import com.ue.celap.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/**
 * Keep-alive: the foreground service shows its notification, and the setting screen shows the
 * maker's steps and asks to ignore battery optimisation until that is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    @Test
    public void foregroundServiceAndSettingScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ForegroundService service = Robolectric.buildService(ForegroundService.class).create().get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertNotNull("started in the foreground", n);
        assertEquals("消息推送服务运行中", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The brand decides which maker's step list the screen loads; for the brand set here the
        // list has three steps.
        ShadowBuild.setBrand("Xiaomi");
        ActivityController<LivingSettingActivity> controller = MainScreen.startScreen(LivingSettingActivity.class, null);
        LivingSettingActivity screen = controller.get();
        RecyclerView steps = screen.findViewById(R.id.rv_live_setting_step);
        assertEquals(3, steps.getAdapter().getItemCount());

        TextView battery = screen.findViewById(R.id.btn_setting_go_1);
        assertEquals("快速设置", battery.getText().toString());
        // Before the exemption is granted, the click starts the system request screen for this
        // app, which is identified by a package: URI.
        battery.performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());

        // the user allowed it in the system screen and comes back
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // The button is expected to show the new text only after this pause and resume, so the
        // screen re-reads the exemption when it resumes.
        controller.pause().resume();
        assertEquals("已设置", battery.getText().toString());
        battery.performClick();
        // Once the app is exempt, the click starts no activity at all.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
