/*
 * Sends the WPS after-closed broadcast the app receives once a file opened through
 * WPSUtil.openFile is closed. wpsCloses addresses it to this package with a view progress and a
 * scroll position, then idles the main looper so the receiver runs. The test then checks what was
 * stored and which files were removed.
 */
package com.ue.box.wps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CloseReceiverTest {

    private static void wpsCloses(Application app, File file) {
        app.sendBroadcast(new Intent("cn.wps.moffice.broadcast.AfterClosed").putExtra("CloseFile", file.getPath())
                .putExtra("ThirdPackage", app.getPackageName()).putExtra("ViewProgress", 0.5f).putExtra("ViewScrollY", 120));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closedFileIsKeptOrDeletedAsTheOpenAskedAndNoOtherFileIsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "draft.docx");
        Files.write(file.toPath(), "draft".getBytes());

        // Opened with the last argument false: the closed file is kept, and the close broadcast's
        // progress, scroll and path are stored in SettingPreference.
        WPSUtil.openFile(app, file.getPath(), "EditMode", false, "", false, "张三", false);
        wpsCloses(app, file);
        assertTrue(file.isFile());
        SettingPreference prefs = new SettingPreference(app);
        assertEquals(0.5f, prefs.getSettingParam("ViewProgress", 0f), 0f);
        assertEquals(120, prefs.getSettingParam("ViewScrollY", 0));
        assertEquals(file.getPath(), prefs.getSettingParam("CloseFile", ""));

        // A second file that is never opened; a close broadcast naming it must leave it in place.
        File other = new File(app.getCacheDir(), "other.docx");
        Files.write(other.toPath(), "other".getBytes());
        // Reopened with the last argument true: a close naming another file deletes nothing, and
        // only the close naming the opened file deletes it.
        WPSUtil.openFile(app, file.getPath(), "EditMode", false, "", false, "张三", true);
        wpsCloses(app, other);
        assertTrue(other.isFile());
        wpsCloses(app, file);
        assertFalse(file.exists());
    }
}
