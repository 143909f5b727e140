package xsf.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.ue.box.module.suwell.SuwellViewActivity;
import com.ue.box.pdf.PDfViewerActivity;
import com.ue.celap.MainScreen;

import com.ue.oa.config.Feature;
import com.ue.oa.user.dao.FilesDAOImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import oaserver.DocumentsHandlers;
import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class WPSPluginTest {
    private static final String WPS = "cn.wps.moffice_eng";
    private String base;
    private MainScreen page;
    private Application app;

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
    }

    static void serve(String name, int size) throws Exception {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) ('a' + i % 26);
        Files.write(new File(OaServer.root, name).toPath(), data);
    }

    /** The next activity the app started, waiting for the plugin's worker thread. */
    static Intent nextStarted(Application app) throws Exception {
        AtomicReference<Intent> started = new AtomicReference<>();
        MainScreen.waitUntil(() -> {
            started.set(shadowOf(app).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    @After
    public void tearDown() {
        Feature.FEATURE_BREAKPOINT_CONTINUATION = false;
        MainScreen.closeAll();
    }

    @Test
    public void downAndOpenStartsWpsForEditingAndUploadsWhatWpsSaved() throws Exception {
        Feature.FEATURE_BREAKPOINT_CONTINUATION = true; // downloads keep their progress in files_db
        serve("plan.docx", 4000);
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
        page.exec("WPSPlugin", "PDFViewer", MainScreen.args(new JSONObject().put("downUrl", base + "files/memo.pdf")
                .put("fileName", "memo.pdf").toString()));
        Intent pdf = nextStarted(app);
        assertEquals(PDfViewerActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("memo.pdf", pdf.getStringExtra("title"));
        assertEquals(500, new File(pdf.getStringExtra("filePath")).length());
    }

    @Test
    public void wrongArgumentsAreAnsweredWithTheirError() throws Exception {
        page.exec("WPSPlugin", "downAndOpen", MainScreen.args(new JSONObject().put("downUrl", base + "files/x.docx").toString()));
        assertTrue(page.waitForAnswer("无效文件名称").contains("无效文件名称"));

        Thread.sleep(1100); // PDFHandWrite ignores calls within 1 s of the last one
        page.exec("WPSPlugin", "PDFHandWrite", MainScreen.args(new JSONObject().put("downUrl", base + "files/plan.docx")
                .put("fileName", "plan.docx").put("userName", "张三").toString()));
        page.waitForAnswer("文件格式错误");

        Thread.sleep(1100);
        serve("memo.pdf", 800);
        page.exec("WPSPlugin", "PDFHandWrite", MainScreen.args(new JSONObject().put("downUrl", base + "files/memo.pdf")
                .put("fileName", "memo.pdf").put("userName", "张三").put("pnid", "7").toString()));
        // A PDF passes the checks and is downloaded for the KingGrid signer (not installed here).
        String answers = page.waitForAnswer("common");
        assertEquals(answers.indexOf("文件格式错误"), answers.lastIndexOf("文件格式错误"));
        assertTrue(new File(com.ue.box.app.ASFApplicationN.getTempDir() + "file/7_123456_.pdf").isFile());
    }
}
