/*
 * Exercises the Dianju signing bridge from the main page. dianJuSdk downloads a PDF and starts
 * DianjuViewActivity for a result, and the way that screen closes is reported back to the page.
 * dianJuTabSdk starts DianjuTabViewActivity, which downloads the tab files itself, shows the tabs
 * and action buttons, and uploads after an unchanged-file confirmation. setUp starts the OA server
 * and main screen, grants storage writes and places sign.pdf in the server root; tearDown closes
 * every screen. The cancel test runs its own HTTP server that stalls halfway through, so the
 * download can be cancelled mid-transfer.
 */
package com.ue.oa.dianju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.ue.box.R;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.floatwindow.FloatWindowService;
import com.ue.oa.view.ProgressLoadingDialog;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import oaserver.OaServer;
import com.ue.celap.MainScreen;

@RunWith(RobolectricTestRunner.class)
public class DianjuTest {
    /**
     * Base URL of the local OA server, the prefix for the files/ and documents/ paths used in the
     * tests.
     */
    private String base;
    /**
     * The main screen whose exec calls the plugins and whose answers the tests wait for.
     */
    private MainScreen page;
    private Application app;

    @Before
    public void setUp() throws Exception {
        base = OaServer.start();
        page = MainScreen.start();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the plugins go on to the download instead of asking for the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // "%PDF-1.4 sign sheet" is 19 characters, so 100 repeats give 1900 bytes; the size check
        // in the first test compares the downloaded copy against this figure.
        Files.write(new File(OaServer.root, "sign.pdf").toPath(), "%PDF-1.4 sign sheet".repeat(100).getBytes());
    }

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    /** dianJuSdk as the page calls it: the sign screen's start (rc 321), after the download. */
    private Intent openSignScreen(JSONObject args) throws Exception {
        // exec returns the call id, and the success answer for this call starts with that id.
        String id = page.exec("xsfCommon", "dianJuSdk", MainScreen.args(args.toString()));
        page.waitForAnswer(id + " s{\"message\":\"dianjuOpenSuccess\"");
        ShadowActivity main = shadowOf(page.activity);
        AtomicReference<ShadowActivity.IntentForResult> started = new AtomicReference<>();
        // The activity is started only after the download finishes, so this polls the queue of
        // started-for-result activities until one appears.
        MainScreen.waitUntil(() -> {
            started.set(main.getNextStartedActivityForResult());
            return started.get() != null;
        });
        // 321 is the request code the main screen matches when the result comes back through
        // receiveResult.
        assertEquals(321, started.get().requestCode);
        return started.get().intent;
    }

    @Test
    public void dianJuSdkDownloadsOpensTheSignScreenAndReportsHowItClosed() throws Exception {
        // A single tab of type sign, with canEdit on and an upload URL for the send case.
        JSONObject args = new JSONObject().put("fileUrl", base + "files/sign.pdf").put("title", "sign.pdf")
                .put("uploadUrl", base + "documents/upload").put("canEdit", true)
                .put("tab", new JSONArray().put(new JSONObject().put("title", "签批单").put("type", "sign")));
        Intent intent = openSignScreen(args);
        assertEquals(DianjuViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("sign.pdf", intent.getStringExtra("TITLE"));
        // 1900 bytes, matching the file written in setUp, so the whole file was downloaded.
        assertEquals(1900, new File(intent.getStringExtra("PATH")).length());
        assertEquals(base + "documents/upload", intent.getStringExtra("UPLOADURL"));
        // Starting the screen with the same intent shows that it parses the tab array into
        // mJsonArray.
        DianjuViewActivity screen = MainScreen.startScreen(DianjuViewActivity.class, intent).get();
        assertEquals("sign", screen.mJsonArray.getJSONObject(0).getString("type"));
        screen.finish();

        // The signing screen closes: its result reaches the page through the main screen.
        ShadowActivity main = shadowOf(page.activity);
        // RESULT_OK with no TYPE extra is reported to the page as dianjuFileClose.
        main.receiveResult(intent, Activity.RESULT_OK, new Intent());
        page.waitForAnswer("dianjuFileClose");

        Thread.sleep(1600); // dianJuSdk ignores a call within 1.5 s of the last one
        // A new sign screen is opened for the second close case, this time with TYPE send, which
        // uploads and answers dianjuUploadSuccess.
        intent = openSignScreen(args);
        main.receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("TYPE", "send"));
        page.waitForAnswer("dianjuUploadSuccess");
    }

    @Test
    public void cancelStopsTheSignFileDownloadAndOpensNothing() throws Exception {
        // a file server that sends the first half of the file, then waits until the test lets it go on
        CountDownLatch goOn = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is then read back into the file URL.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/slow.pdf", ex -> {
            // Announces 32768 bytes but sends only the first 16384, then blocks on the latch for
            // up to 10 seconds, so the partial file stays half written while the cancel is
            // clicked.
            ex.sendResponseHeaders(200, 32768);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[16384]);
                out.flush();
                goOn.await(10, TimeUnit.SECONDS);
                out.write(new byte[16384]);
            } catch (InterruptedException | IOException ignored) {
            }
        });
        slow.start();
        try {
            // The file comes from the tab's own fileUrl, so DianjuTabViewActivity downloads it
            // rather than the plugin.
            JSONObject args = new JSONObject().put("tab", new JSONArray().put(new JSONObject().put("title", "签批单")
                    .put("type", "sign").put("fileName", "slow.pdf")
                    .put("fileUrl", "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.pdf")));
            page.exec("xsfCommon", "dianJuTabSdk", MainScreen.args(args.toString()));
            page.waitForAnswer("dianjuOpenSuccess");
            // The tab screen is started from the intent the plugin sent through the application
            // context.
            MainScreen.startScreen(DianjuTabViewActivity.class, shadowOf(app).getNextStartedActivity());
            File file = new File(ASFApplicationN.getTempDir() + "file/slow.pdf");
            // The download writes to the target name plus ".box" and leaves the real name absent
            // until it completes.
            File part = new File(file.getPath() + ".box");
            // Waits until partial bytes have landed and the progress dialog is showing, so the
            // cancel hits a running transfer.
            MainScreen.waitUntil(() -> part.length() > 0 && ShadowDialog.getLatestDialog() instanceof ProgressLoadingDialog);

            // Cancels before the server is released, so the remaining half can never complete the
            // file.
            ShadowDialog.getLatestDialog().findViewById(R.id.progress_loading_cancel).performClick();
            goOn.countDown();
            // After the cancel, the partial file is removed and the final file is never created.
            MainScreen.waitUntil(() -> !part.exists());
            assertFalse(file.exists());
        } finally {
            // Stops with no delay, in finally, so the port is freed even when an assertion fails.
            slow.stop(0);
        }
    }

    @Test
    public void dianJuTabSdkShowsTheTabsSendsActionsAndSendsAfterTheMd5Check() throws Exception {
        // Two tabs, a sign PDF with an upload URL and an HTML form, plus one main button. mdUrl is
        // the address used for the MD5 check that comes before the send.
        JSONObject args = new JSONObject().put("mdUrl", base + "documents/md5")
                .put("tab", new JSONArray()
                        .put(new JSONObject().put("title", "签批单").put("type", "sign").put("fileName", "sign.pdf")
                                .put("fileUrl", base + "files/sign.pdf").put("uploadUrl", base + "documents/upload"))
                        .put(new JSONObject().put("title", "表单").put("type", "form").put("fileUrl", base + "files/form.html")))
                .put("mainButtons", new JSONArray().put(new JSONObject().put("action", "setFocus")));
        page.exec("xsfCommon", "dianJuTabSdk", MainScreen.args(args.toString()));
        page.waitForAnswer("dianjuOpenSuccess");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DianjuTabViewActivity.class.getName(), intent.getComponent().getClassName());

        DianjuTabViewActivity tabs = MainScreen.startScreen(DianjuTabViewActivity.class, intent).get();
        // Opening the tab screen also starts FloatWindowService.
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Runs the queued main-looper work so the tabs are built before they are counted.
        MainScreen.idle();
        TabLayout tabLayout = tabs.findViewById(R.id.tablayout);
        assertEquals(2, tabLayout.getTabCount());
        File signFile = new File(com.ue.box.app.ASFApplicationN.getTempDir() + "file/sign.pdf");
        // The buttons are pressed only once the sign file has finished downloading into the temp
        // dir.
        MainScreen.waitUntil(signFile::isFile);

        ViewGroup buttons = tabs.findViewById(R.id.button_ll);
        // Main buttons are tagged by their action, and clicking this one passes setFocus back to
        // the page.
        buttons.findViewWithTag("setFocus").performClick();
        page.waitForAnswer("setFocus");

        // send is not listed in mainButtons, so the screen adds this button itself.
        View send = buttons.findViewWithTag("send");
        send.performClick();
        // Nothing was changed: the screen asks whether to send as it is.
        MainScreen.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && "当前文件未修改，确认直接发送吗？".contentEquals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirmation, the file is uploaded and the page answered, and the screen then
        // finishes.
        page.waitForAnswer("dianjuUploadSuccess");
        MainScreen.waitUntil(tabs::isFinishing);
    }
}
