/*
 * Initialises logging with LogInit, writes through SyLogUtil and flushes, then reads that day's
 * file in the default log dir. A second init followed by changeLogPath moves logging to
 * files/logs. The old file must then be gone, and the new one must hold both the entry logged
 * before the re-init and the one after it. Finally SyLogUtil is set back to an AndroidLogger.
 */
package com.sy.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LogInitTest {

    @Test
    public void entriesGoToTheDatedFileAndFollowAChangedPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The name is today's four-digit year, month and day joined by underscores, followed by
        // .txt, formatted in the default locale.
        String name = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date()) + ".txt";
        File first = new File(LogInit.getDefLogDir(app), name);

        LogInit.init(app);
        SyLogUtil.i("Sync", "first entry");
        SyLogUtil.flush();
        String text = new String(Files.readAllBytes(first.toPath()), StandardCharsets.UTF_8);
        // The tag is matched as " Sync" followed by a newline, so an entry's header ends with the
        // tag and the message follows on the next line. The thread name also appears in the entry.
        assertTrue(text, text.contains(" Sync\n") && text.contains("first entry"));
        assertTrue(text, text.contains(Thread.currentThread().getName()));

        // An entry still buffered when the app ends is kept through the restart and the path change.
        SyLogUtil.i("Sync", "buffered entry");
        LogInit.init(app);
        File other = new File(app.getFilesDir(), "logs");
        LogInit.changeLogPath(other.getPath());
        SyLogUtil.e("Sync", "second entry");
        // Without this flush, the buffered entries need not be in the file yet when it is read.
        SyLogUtil.flush();
        SyLogUtil.setLogger(new com.sy.log.logger.AndroidLogger());
        assertFalse(first.exists());
        String moved = new String(Files.readAllBytes(new File(other, name).toPath()), StandardCharsets.UTF_8);
        assertTrue(moved, moved.contains("buffered entry") && moved.contains("second entry"));
    }
}
