/*
 * Checks that AppHelper.commonInit, with the mmap log feature on, deletes dated log files in the
 * work dir that are older than seven days and keeps newer ones. Files are named yyyy_MM_dd.txt for
 * dates counted back from today. tearDown resets the flag and the logger so later tests run with
 * the default AndroidLogger.
 */
package com.ue.oa.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sy.log.SyLogUtil;
import com.sy.log.logger.AndroidLogger;
import com.ue.box.app.BoxApplication;
import com.ue.oa.config.Feature;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The start's log clean-up (commonInit with the mmap log): logs older than 7 days go, counted in days across month ends. */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    @After
    public void tearDown() {
        Feature.LOG_UTIL_BY_MMAP = false;
        SyLogUtil.setLogger(new AndroidLogger());
    }

    /**
     * Creates an empty log for today minus daysAgo; Calendar.add carries the date across month and
     * year ends.
     */
    private static File log(int daysAgo) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        File file = new File(BoxApplication.getWorkDir(), new SimpleDateFormat("yyyy_MM_dd").format(day.getTime()) + ".txt");
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    @Test
    public void oldLogsRemovedRecentKept() throws Exception {
        // Must be set before commonInit, which is where the clean-up runs.
        Feature.LOG_UTIL_BY_MMAP = true;
        File yesterday = log(1);
        File weekOld = log(7);
        // Seven days old is kept and eight is removed, which pins the boundary.
        File old = log(8);
        // the first of a month and the last of the month before: one day apart
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Counts whole days back to the first of this month at the current time of day; rounding
        // absorbs a daylight-saving hour. For example, on the 4th this gives 3, and log(4) is then
        // the last day of the month before.
        int toFirst = (int) Math.round((System.currentTimeMillis() - first.getTimeInMillis()) / 86400000.0);
        // The month-end file is made only when it is at most seven days old, so it should survive;
        // otherwise it is skipped and null.
        File monthEnd = toFirst <= 6 ? log(toFirst + 1) : null;

        AppHelper.commonInit(RuntimeEnvironment.getApplication());

        assertTrue(yesterday.exists());
        assertTrue(weekOld.exists());
        assertFalse(old.exists());
        if (monthEnd != null) assertTrue(monthEnd.exists());
    }
}
