/*
 * Builds data.zip in the app's folder on the SD path with one database entry and one image entry,
 * runs OfflineHelper, and waits for its completion callback. It then checks that the database
 * bytes land at the app's database path and the image under the work path's www folder. It also
 * checks that the zip itself is gone.
 */
package com.ue.box.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ue.box.app.ASFApplicationN;

import com.ue.celap.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The offline package: data.zip on the SD card is unpacked, its databases and images put in place. */
@RunWith(RobolectricTestRunner.class)
public class OfflineHelperTest {

    @Test
    public void packageIsUnpackedAndItsDatabaseAndImagesCopied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] db = "sqlite bytes".getBytes("UTF-8");
        // Four bytes are enough, because the check compares bytes and never decodes the image.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        File zip = new File(BoxHelper.getSDPath() + ASFApplicationN.ID + "/data.zip");
        // The folder may not exist in a fresh sandbox; mkdirs creates it so the output stream can
        // open the file.
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // No closeEntry is needed: putNextEntry closes the previous entry, and closing the
            // stream closes the last one.
            out.putNextEntry(new ZipEntry("offline.db"));
            out.write(db);
            out.putNextEntry(new ZipEntry("images/logo.png"));
            out.write(png);
        }

        AtomicBoolean done = new AtomicBoolean();
        // The work runs off the test thread; the callback sets the flag that waitUntil polls.
        OfflineHelper.execute(app, () -> done.set(true));
        MainScreen.waitUntil(done::get);

        assertArrayEquals(db, Files.readAllBytes(app.getDatabasePath("offline.db").toPath()));
        String work = BoxHelper.getActualWorkPath(app);
        // The zip's images/logo.png is expected under www/images in the work path, with identical
        // bytes.
        assertArrayEquals(png, Files.readAllBytes(new File(work + "www/images/logo.png").toPath()));
        assertFalse("package removed after success", zip.exists());
    }
}
