/*
 * Runs WPSPlugin actions against a local OaServer and a package installed under the WPS name. The
 * tests check the intents the plugin starts, the local files it downloads to, and what reaches the
 * server's upload and delete handlers. setUp starts the server and the main screen, installs the
 * package, and registers the test on the default EventBus, so JSONObject events posted by the
 * plugin collect in events. Downloads and uploads finish on other threads, so the tests wait with
 * waitForAnswer or poll with waitUntil. tearDown resets the static feature flag, unregisters and
 * closes the screens.
 */
package xsf.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.kinggrid.demo.DocumentActivity;
import com.kinggrid.demo.iapp.IAppLocalRevisionActivity;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.module.suwell.SuwellViewActivity;
import com.ue.box.pdf.PDfViewerActivity;
import com.ue.box.x5.WebviewGlobals;
import com.ue.box.x5.X5WebViewJSInterface;
import com.ue.celap.DroidGapActivity;
import com.ue.celap.MainScreen;

import com.ue.oa.config.Feature;
import com.ue.oa.user.dao.FilesDAOImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import oaserver.DocumentsHandlers;
import oaserver.OaServer;

/**
 * WPSPlugin jobs a page starts: downAndOpen/open/PDFViewer, wrong arguments, upload of a local file, openFile in
 * the app that handles its type, PDFHandWrite and opinionDownload open the hand-writing screens, which hand the
 * results back through upload(path, null, type); and downAndOpen from a page in an X5 tab (X5WebViewJSInterface.openNative).
 */
@RunWith(RobolectricTestRunner.class)
public class WPSPluginTest {
    /**
     * Package name of the office app the plugin starts; setUp installs a package under it.
     */
    private static final String WPS = "cn.wps.moffice_eng";
    private String base;
    private MainScreen page;
    private Application app;
    /**
     * Copy-on-write because EventBus delivers on the posting thread, which can differ from the
     * thread that polls the list in waitUntil.
     */
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();

    /**
     * Collects every JSONObject posted on the default bus, for example the handWriteDelete result.
     */
    @Subscribe
    public void on(JSONObject event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        base = OaServer.start();
        page = MainScreen.start();
        app = RuntimeEnvironment.getApplication();
        PackageInfo wps = new PackageInfo();
        wps.packageName = WPS;
        wps.applicationInfo = new ApplicationInfo();
        wps.applicationInfo.packageName = WPS;
        shadowOf(app.getPackageManager()).installPackage(wps);
        EventBus.getDefault().register(this);
    }

    /**
     * Writes size bytes into the server root, cycling a to z, so that tests can compare lengths.
     * For example, size 4000 gives 153 full alphabets plus a through v.
     */
    static void serve(String name, int size) throws Exception {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) ('a' + i % 26);
        Files.write(new File(OaServer.root, name).toPath(), data);
    }

    /** The next activity the app started, waiting for the plugin's worker thread. */
    static Intent nextStarted(Application app) throws Exception {
        AtomicReference<Intent> started = new AtomicReference<>();
        // Polls until an intent appears. Each poll takes at most one off the queue, and the first
        // non-null one is returned.
        MainScreen.waitUntil(() -> {
            started.set(shadowOf(app).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    /**
     * Writes repeating digits into file/ under the app's temp dir. openFile later finds notes.docx
     * there by its name alone.
     */
    private static File workFile(String name, int size) throws Exception {
        File file = new File(ASFApplicationN.getTempDir() + "file/" + name);
        file.getParentFile().mkdirs();
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) ('0' + i % 10);
        Files.write(file.toPath(), data);
        return file;
    }

    @After
    public void tearDown() {
        // The flag is static, so it is reset to keep it from carrying into the next test.
        Feature.FEATURE_BREAKPOINT_CONTINUATION = false;
        EventBus.getDefault().unregister(this);
        MainScreen.closeAll();
    }

    @Test
    public void downAndOpenStartsWpsForEditingAndUploadsWhatWpsSaved() throws Exception {
        Feature.FEATURE_BREAKPOINT_CONTINUATION = true; // downloads keep their progress in files_db
        serve("plan.docx", 4000);
        // The same exec is answered twice: once for the download, and once for the upload after
        // the save broadcast.
        JSONObject args = new JSONObject().put("downUrl", base + "files/plan.docx").put("fileName", "plan.docx")
                .put("keepCallback", true).put("saveUrl", base + "documents/upload").put("openMode", "EditMode")
                .put("userName", "张三").put("uploadFile", true);
        page.exec("WPSPlugin", "downAndOpen", MainScreen.args(args.toString()));

        page.waitForAnswer("下载成功");
        Intent wps = nextStarted(app);
        assertEquals(WPS, wps.getComponent().getPackageName());
        assertEquals("cn.wps.moffice.documentmanager.PreStartActivity2", wps.getComponent().getClassName());
        Bundle extras = wps.getExtras();
        assertEquals("EditMode", extras.getString("OpenMode"));
        assertEquals("张三", extras.getString("UserName"));
        assertTrue(extras.getBoolean("SendSaveBroad"));
        assertEquals(app.getPackageName(), extras.getString("ThirdPackage"));
        // The data URI points at the downloaded local copy, whose length must match the 4000 bytes
        // served.
        File opened = new File(wps.getData().getPath());
        assertEquals(4000, opened.length());
        assertFalse(new FilesDAOImpl(app).isExists(base + "files/plan.docx")); // finished: record dropped

        // WPS reports the save of the opened file: the plugin uploads it to saveUrl.
        app.sendBroadcast(new Intent("cn.wps.moffice.broadcast.AfterSaved").putExtra("CurrentPath", opened.getPath()));
        page.waitForAnswer("上传成功");
        assertTrue(DocumentsHandlers.uploads.contains("plan.docx"));
        assertEquals(4000, new File(DocumentsHandlers.uploadDir(), "plan.docx").length());
    }

    @Test
    public void openShowsOfficeFilesReadOnlyInWpsOfdInSuwellAndPdfInTheViewer() throws Exception {
        serve("report.docx", 1000);
        // open takes the url and the file name as two plain arguments, and the file's type picks
        // the target. A .docx goes read-only to the office package, and a .ofd goes to
        // SuwellViewActivity with TITLE and PATH.
        page.exec("WPSPlugin", "open", MainScreen.args(base + "files/report.docx", "report.docx"));
        Intent wps = nextStarted(app);
        assertEquals(WPS, wps.getComponent().getPackageName());
        assertEquals("ReadOnly", wps.getStringExtra("OpenMode"));

        serve("contract.ofd", 300);
        page.exec("WPSPlugin", "open", MainScreen.args(base + "files/contract.ofd", "contract.ofd"));
        Intent ofd = nextStarted(app);
        assertEquals(SuwellViewActivity.class.getName(), ofd.getComponent().getClassName());
        assertEquals("contract.ofd", ofd.getStringExtra("TITLE"));
        assertTrue(new File(ofd.getStringExtra("PATH")).isFile());

        serve("memo.pdf", 500);
        // PDFs go through the separate PDFViewer action, which gets the downloaded file's path to
        // PDfViewerActivity.
        page.exec("WPSPlugin", "PDFViewer", MainScreen.args(new JSONObject().put("downUrl", base + "files/memo.pdf")
                .put("fileName", "memo.pdf").toString()));
        Intent pdf = nextStarted(app);
        assertEquals(PDfViewerActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("memo.pdf", pdf.getStringExtra("title"));
        assertEquals(500, new File(pdf.getStringExtra("filePath")).length());
    }

    @Test
    public void wrongArgumentsAreAnsweredWithTheirError() throws Exception {
        // Each call here breaks one argument: a missing fileName, a .docx given to PDFHandWrite,
        // and a local path that does not exist.
        page.exec("WPSPlugin", "downAndOpen", MainScreen.args(new JSONObject().put("downUrl", base + "files/x.docx").toString()));
        page.waitForAnswer("无效文件名称");

        Thread.sleep(1100); // PDFHandWrite ignores calls within 1 s of the last one
        page.exec("WPSPlugin", "PDFHandWrite", MainScreen.args(new JSONObject().put("downUrl", base + "files/plan.docx")
                .put("fileName", "plan.docx").put("userName", "张三").toString()));
        page.waitForAnswer("文件格式错误");

        Thread.sleep(2100); // downAndOpen ignores calls within 2 s of the last one
        // A plain file path as downUrl is taken as a local file and checked for existence.
        page.exec("WPSPlugin", "downAndOpen", MainScreen.args(new JSONObject().put("downUrl", new File(app.getCacheDir(), "none.docx").getPath())
                .put("fileName", "none.docx").toString()));
        page.waitForAnswer("本地文件不存在！");
    }

    @Test
    public void pdfHandWriteOpensTheHandWritingScreenWhoseSaveUploadsTheDocument() throws Exception {
        serve("memo.pdf", 800);
        // The pnid 7 leads the name of the file the hand-writing screen later uploads.
        page.exec("WPSPlugin", "PDFHandWrite", MainScreen.args(new JSONObject().put("downUrl", base + "files/memo.pdf")
                .put("fileName", "memo.pdf").put("userName", "张三").put("pnid", "7")
                .put("saveUrl", base + "documents/upload").put("sendUrl", base + "documents/send").toString()));
        // The plugin answers first. The test then takes the DocumentActivity intent and starts
        // that screen by hand.
        page.waitForAnswer("common");
        Intent started = nextStarted(app);
        assertEquals(DocumentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("memo.pdf", started.getStringExtra("fileName"));
        DocumentActivity screen = MainScreen.startScreen(DocumentActivity.class, started).get();
        // The screen's text naming its target file must appear before the save button is clicked.
        MainScreen.shown(screen, "7_123456_.pdf: exists");

        MainScreen.shown(screen, "保存").performClick();
        MainScreen.waitUntil(() -> DocumentsHandlers.uploads.contains("7_123456_.pdf"));
        assertEquals(800, new File(DocumentsHandlers.uploadDir(), "7_123456_.pdf").length());
        page.controller.pause().resume(); // back on the page: the plugin takes PDFHandWrite calls again
    }

    @Test
    public void uploadSendsTheFileAndOpenFileShowsIt() throws Exception {
        File file = workFile("notes.docx", 3000);
        // upload takes saveUrl and a local filePath. The server stores the file under its own name
        // with all 3000 bytes.
        page.exec("WPSPlugin", "upload", MainScreen.args(new JSONObject()
                .put("saveUrl", base + "documents/upload").put("filePath", file.getPath()).toString()));
        page.waitForAnswer("上传成功");
        assertEquals(3000, new File(DocumentsHandlers.uploadDir(), "notes.docx").length());

        page.exec("WPSPlugin", "openFile", MainScreen.args(new JSONObject().put("fileName", "notes.docx").toString()));
        // Read without waiting, unlike nextStarted; the intent must carry ACTION_VIEW on the
        // file's URI and FLAG_ACTIVITY_NEW_TASK.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void opinionDownloadThenHandWritingIsSavedOrDeleted() throws Exception {
        Files.write(new File(OaServer.root, "opinion.data").toPath(), "opinion-strokes".getBytes());
        // opinionDownload fetches the data file, then opens IAppLocalRevisionActivity with
        // dataPath and thumbnailPath. The plugin keeps deleteUrl for a later delete.
        page.exec("WPSPlugin", "opinionDownload", MainScreen.args(new JSONObject()
                .put("downUrl", base + "files/opinion.data").put("saveUrl", base + "documents/upload")
                .put("deleteUrl", base + "documents/delete?id=op1").toString()));
        Intent started = nextStarted(app);
        assertEquals(IAppLocalRevisionActivity.class.getName(), started.getComponent().getClassName());
        File data = new File(started.getStringExtra("dataPath"));
        IAppLocalRevisionActivity screen = MainScreen.startScreen(IAppLocalRevisionActivity.class, started).get();
        MainScreen.shown(screen, data.getName() + ": exists");
        MainScreen.shown(screen, "保存").performClick();
        // with the hand-writing layer (image and thumbnail) the screen keeps
        MainScreen.waitUntil(() -> DocumentsHandlers.uploads.contains(data.getName()));
        assertTrue(DocumentsHandlers.uploads.contains(new File(started.getStringExtra("thumbnailPath")).getName()));
        assertEquals("opinion-strokes", new String(Files.readAllBytes(new File(DocumentsHandlers.uploadDir(), data.getName()).toPath())));

        // What the vendor's hand-writing screen does when the user deletes the opinion (the stand-in has no delete).
        WPSPlugin plugin = (WPSPlugin) DroidGapActivity.mCordovaPlugin;
        // A null url with the type handWriteDelete makes the plugin request the kept deleteUrl and
        // post an event whose type and result the test waits for.
        plugin.upload(workFile("sign.pdf", 100).getPath(), null, "handWriteDelete");
        MainScreen.waitUntil(() -> events.stream().anyMatch(e -> "handWriteDelete".equals(e.optString("type")) && e.optBoolean("result")));
        assertTrue(DocumentsHandlers.requests.contains("/documents/delete?id=op1"));
    }

    @Test
    public void x5PageOpensAFileInWps() throws Exception {
        // 1200 zero bytes; only the length is compared after the download.
        Files.write(new File(OaServer.root, "x5plan.docx").toPath(), new byte[1200]);

        // An X5 tab hands the bridge its web view's context, a MutableContextWrapper around the screen.
        X5WebViewJSInterface x5 = X5WebViewJSInterface.getInstance(new MutableContextWrapper(page.activity), null);
        // openNative takes an action of the form $WPS.<method> plus a data object, and routes it
        // to WPSPlugin.downAndOpen.
        x5.openNative(new JSONObject().put("action", "$WPS.downAndOpen")
                .put("data", new JSONObject().put("downUrl", base + "files/x5plan.docx").put("fileName", "x5plan.docx")
                        .put("openMode", "EditMode").put("userName", "王五")).toString());
        Intent started = nextStarted(app);
        assertEquals("cn.wps.moffice_eng", started.getComponent().getPackageName());
        assertEquals("EditMode", started.getStringExtra("OpenMode"));
        assertEquals("王五", started.getStringExtra("UserName"));
        assertEquals(1200, new File(started.getData().getPath()).length());

        // The file chooser's request is recorded on the screen's own activity, reached through the
        // MutableContextWrapper.
        x5.chooseFile();
        assertEquals(WebviewGlobals.CHOOSE_FILE_REQUEST_CODE, shadowOf(page.activity).getNextStartedActivityForResult().requestCode);
    }
}
