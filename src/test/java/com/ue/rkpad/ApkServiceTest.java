/*
 * Checks the BOOT action of ApkService. With ACTION_DATA saved as a shutdown time of 23:59:59 and
 * a boot time of 07:30, starting the service must schedule exactly two alarms and send one
 * broadcast. Each alarm's PendingIntent carries ApkHelper.ACTION, which tells the boot alarm apart
 * from the shutdown alarm. The expected trigger times are built here with Calendar in the same
 * local time zone, with seconds and milliseconds set, so they can be compared to the millisecond.
 */
package com.ue.rkpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ue.box.util.ApkHelper;
import com.ue.oa.user.dao.SettingXmlDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

/**
 * Scheduled power off / on: the BOOT action of ApkService reschedules both alarms from the saved
 * ACTION_DATA and sends the boot broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkServiceTest {

    @Test
    public void bootReschedulesShutdownAndBootFromTheSavedTimes() {
        Application app = RuntimeEnvironment.getApplication();
        // shutdown goes on today's date (a time already past today is not scheduled), boot on
        // tomorrow's date (Feature.TEST off)
        Calendar shutdownAt = Calendar.getInstance();
        // The last second of the day is still ahead for nearly any run, which keeps the shutdown
        // alarm on today's date.
        shutdownAt.set(Calendar.HOUR_OF_DAY, 23);
        shutdownAt.set(Calendar.MINUTE, 59);
        shutdownAt.set(Calendar.SECOND, 59);
        shutdownAt.set(Calendar.MILLISECOND, 0);
        // bootTime has no seconds field, so the expected boot time uses second 0.
        SettingXmlDAO.getInstance(app).setValue(ApkHelper.ACTION_DATA,
                "{\"type\":0,\"shutdownTime\":\"23:59:59\",\"bootTime\":\"07:30\"}");

        Intent boot = new Intent(app, ApkService.class).putExtra(ApkHelper.ACTION, ApkHelper.POWER_MANAGER_BOOT);
        // Runs onStartCommand with flags 0 and start id 1, carrying the boot intent.
        Robolectric.buildService(ApkService.class, boot).create().startCommand(0, 1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Exactly two alarms: one shutdown and one boot.
        assertEquals(2, scheduled.size());
        Calendar bootAt = Calendar.getInstance();
        // Tomorrow at 07:30:00.000. A run at 10:00 on any day expects 07:30 on the next day.
        bootAt.add(Calendar.DATE, 1);
        bootAt.set(Calendar.HOUR_OF_DAY, 7);
        bootAt.set(Calendar.MINUTE, 30);
        bootAt.set(Calendar.SECOND, 0);
        bootAt.set(Calendar.MILLISECOND, 0);
        boolean bootFound = false;
        boolean shutdownFound = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // The intent saved in the alarm's PendingIntent identifies which alarm this is.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (ApkHelper.POWER_MANAGER_BOOT.equals(intent.getStringExtra(ApkHelper.ACTION))) {
                // Each flag records whether the matching alarm fires at exactly the expected
                // millisecond.
                bootFound = alarm.getTriggerAtMs() == bootAt.getTimeInMillis();
            } else if (ApkHelper.POWER_MANAGER_SHUT_DOWN.equals(intent.getStringExtra(ApkHelper.ACTION))) {
                shutdownFound = alarm.getTriggerAtMs() == shutdownAt.getTimeInMillis();
                // The shutdown alarm also carries a DATA extra.
                assertNotNull(intent.getStringExtra("DATA"));
            }
        }
        assertTrue("boot alarm tomorrow 07:30", bootFound);
        assertTrue("shutdown alarm today 23:59:59", shutdownFound);

        // The first broadcast must be POWER_MANAGER_ACTION carrying the BOOT action.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(ApkHelper.POWER_MANAGER_ACTION, sent.getAction());
        assertEquals(ApkHelper.POWER_MANAGER_BOOT, sent.getStringExtra(ApkHelper.ACTION));
    }
}
