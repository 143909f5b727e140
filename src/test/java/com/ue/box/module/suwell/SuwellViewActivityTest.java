/*
 * Opens a minimal OFD package in the Suwell viewer screen and pages through it. The zip built here
 * has three page entries, each holding only "<ofd/>". Once the file loads, the page counter should
 * read 1/3, then 3/3 after two next-page clicks. Paging past the end and saving each raise a
 * toast.
 */
package com.ue.box.module.suwell;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ue.box.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.ue.celap.MainScreen;

@RunWith(RobolectricTestRunner.class)
public class SuwellViewActivityTest {

    @After
    public void tearDown() {
        // Closes the screens started through MainScreen so the next test begins with none open.
        MainScreen.closeAll();
    }

    @Test
    public void ofdScreenOpensTheDocumentAndPagesThroughIt() throws Exception {
        File ofd = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notice.ofd");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ofd))) {
            // The three Page_N entries give the 3 in the "1/3" counter.
            for (String name : new String[]{"OFD.xml", "Doc_0/Document.xml", "Doc_0/Pages/Page_0/Content.xml",
                    "Doc_0/Pages/Page_1/Content.xml", "Doc_0/Pages/Page_2/Content.xml"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write("<ofd/>".getBytes());
                zip.closeEntry();
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuwellViewActivity.class)
                .putExtra("PATH", ofd.getPath()).putExtra("TITLE", "notice.ofd");
        Activity activity = MainScreen.startScreen(SuwellViewActivity.class, intent).get();
        TextView page = activity.findViewById(R.id.suwell_page);
        // Loading finishes asynchronously, so the counter is polled rather than read once.
        MainScreen.waitUntil(() -> "1/3".contentEquals(page.getText()));
        assertEquals("notice", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.suwell_next_page).performClick();
        activity.findViewById(R.id.suwell_next_page).performClick();
        MainScreen.idle();
        assertEquals("3/3", page.getText().toString());
        activity.findViewById(R.id.suwell_next_page).performClick();
        MainScreen.idle();
        // A third click from 3/3 keeps the page and shows the "already the last page" toast.
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.save).performClick();
        MainScreen.idle();
        // The save button answers with the "saved successfully" toast.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
