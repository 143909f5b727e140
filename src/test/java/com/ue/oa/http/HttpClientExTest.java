/*
 * Round-trips a file through HttpClientEx against the local OA server. uploadFile posts it to
 * http/upload and reports progress to a callback. downloadFile then fetches the stored copy from
 * files/uploads, and the test compares it with the original text.
 */
package com.ue.oa.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ue.asf.task.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientExTest {

    @Test
    public void uploadReportsProgressAndDownloadGetsTheFileBack() throws Exception {
        String base = OaServer.start();
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "report.txt");
        // The line is 19 bytes, so 2000 repeats make 38000 bytes of ASCII.
        String text = "line of the report\n".repeat(2000);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        List<Integer> progress = new ArrayList<>();

        Result result = HttpClientEx.uploadFile(app, base + "http/upload", new String[]{file.getPath()}, null,
                (p, client) -> progress.add(p));

        assertTrue(result.getMessage(), result.getResult());
        // A successful upload answers with the stored file name as its message.
        assertEquals("report.txt", result.getMessage());
        // Only the last progress value is checked, and it must be 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        File back = new File(app.getCacheDir(), "down/report.txt");
        assertTrue(HttpClientEx.downFile(base + "files/uploads/report.txt", back.getPath()));
        // Decoded as UTF-8 on both sides, so equal strings mean the bytes came back unchanged.
        assertEquals(text, new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));
    }
}
