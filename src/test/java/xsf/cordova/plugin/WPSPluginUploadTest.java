package xsf.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ue.box.app.ASFApplicationN;
import com.ue.box.x5.X5WebViewJSInterface;
import com.ue.celap.DroidGapActivity;
import com.ue.celap.MainScreen;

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

import oaserver.DocumentsHandlers;
import oaserver.OaServer;

/**
 * WPSPlugin jobs a page starts besides downAndOpen/open: upload of a local file, openFile in the
 * app that handles its type, opinionDownload with the hand-writing results the hand-writing screen
 * hands back through upload(path, null, type); and downAndOpen from a page in an X5 tab
 * (X5WebViewJSInterface.openNative).
 */
@RunWith(RobolectricTestRunner.class)
public class WPSPluginUploadTest {
    private Application app;
    private MainScreen main;
    private String base;
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void on(JSONObject event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        main = MainScreen.start();
        base = OaServer.baseUrl();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        MainScreen.closeAll();
    }

    private static File workFile(String name, int size) throws Exception {
        File file = new File(ASFApplicationN.getTempDir() + "file/" + name);
        file.getParentFile().mkdirs();
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) ('0' + i % 10);
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void uploadSendsTheFileAndOpenFileShowsIt() throws Exception {
        File file = workFile("notes.docx", 3000);
        main.exec("WPSPlugin", "upload", MainScreen.args(new JSONObject()
                .put("saveUrl", base + "documents/upload").put("filePath", file.getPath()).toString()));
        main.waitForAnswer("上传成功");
        assertEquals(3000, new File(DocumentsHandlers.uploadDir(), "notes.docx").length());

        main.exec("WPSPlugin", "openFile", MainScreen.args(new JSONObject().put("fileName", "notes.docx").toString()));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void opinionDownloadThenHandWritingIsSavedOrDeleted() throws Exception {
        Files.write(new File(OaServer.root, "opinion.data").toPath(), "opinion-strokes".getBytes());
        main.exec("WPSPlugin", "opinionDownload", MainScreen.args(new JSONObject()
                .put("downUrl", base + "files/opinion.data").put("saveUrl", base + "documents/upload")
                .put("deleteUrl", base + "documents/delete?id=op1").toString()));
        File dir = new File(ASFApplicationN.getWorkDir() + "temp/file/");
        MainScreen.waitUntil(() -> {
            File[] data = dir.listFiles((d, n) -> n.endsWith(".data"));
            return data != null && data.length > 0 && new String(Files.readAllBytes(data[0].toPath())).equals("opinion-strokes");
        });

        // What the hand-writing screen (another app, not here) does when the user deletes the opinion.
        WPSPlugin plugin = (WPSPlugin) DroidGapActivity.mCordovaPlugin;
        plugin.upload(workFile("sign.pdf", 100).getPath(), null, "handWriteDelete");
        MainScreen.waitUntil(() -> !events.isEmpty());
        assertEquals("handWriteDelete", events.get(0).getString("type"));
        assertTrue(events.get(0).getBoolean("result"));
        assertTrue(DocumentsHandlers.requests.contains("/documents/delete?id=op1"));
    }

    @Test
    public void x5PageOpensAFileInWps() throws Exception {
        PackageInfo wps = new PackageInfo();
        wps.packageName = "cn.wps.moffice_eng";
        wps.applicationInfo = new ApplicationInfo();
        wps.applicationInfo.packageName = wps.packageName;
        shadowOf(app.getPackageManager()).installPackage(wps);
        Files.write(new File(OaServer.root, "x5plan.docx").toPath(), new byte[1200]);

        X5WebViewJSInterface.getInstance(main.activity, null).openNative(new JSONObject().put("action", "$WPS.downAndOpen")
                .put("data", new JSONObject().put("downUrl", base + "files/x5plan.docx").put("fileName", "x5plan.docx")
                        .put("openMode", "EditMode").put("userName", "王五")).toString());
        Intent[] started = new Intent[1];
        MainScreen.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("cn.wps.moffice_eng", started[0].getComponent().getPackageName());
        assertEquals("EditMode", started[0].getStringExtra("OpenMode"));
        assertEquals("王五", started[0].getStringExtra("UserName"));
        assertEquals(1200, new File(started[0].getData().getPath()).length());
    }
}
