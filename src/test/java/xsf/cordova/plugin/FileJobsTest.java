/*
 * Exercises the file actions a page can run through xsfCommon, FilePlugin, ZipPlugin and
 * DownloadPlugin. The jobs work on real files in a temp folder made for each test and on a local
 * OaServer. start grants external storage writes before any action runs. common runs an xsfCommon
 * action that must succeed at the Cordova level and parses its message; a failed file job shows up
 * as result false inside that JSON. Several tests also check that a call answers only once,
 * including after a cancel or bad arguments.
 */
package xsf.cordova.plugin;

import static com.ue.celap.MainScreen.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.ue.asf.task.TaskPoolExecutor;
import com.ue.box.R;
import com.ue.box.app.ASFApplicationN;
import com.ue.celap.MainScreen;
import com.ue.oa.view.ProgressLoadingDialog;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import oaserver.OaServer;

/** File jobs a page runs: xsfCommon file actions, FilePlugin, ZipPlugin, DownloadPlugin. */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {
    private MainScreen page;
    private File work;

    @Before
    public void start() throws Exception {
        page = MainScreen.start();
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh temp folder for each test keeps zips and outputs from clashing between tests.
        work = Files.createTempDirectory("files").toFile();
    }

    private File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        // Missing parent folders are created, so nested names work.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static JSONObject arg(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        // kv is read as alternating keys and values, so arg("a", 1, "b", 2) gives {"a":1,"b":2}.
        // An odd count throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private JSONObject common(String action, String argsJson) throws Exception {
        // The Cordova result must be OK even when the job failed; the outcome of the job is the
        // result field in the message.
        PluginResult r = page.answer(page.exec("xsfCommon", action, argsJson));
        assertTrue(MainScreen.ok(r));
        return new JSONObject(r.getStrMessage());
    }

    @After
    public void stop() {
        MainScreen.closeAll();
    }

    @Test
    public void commonUnZipFileExtractsBothFilesAndChecksPasswordAndMissingFile() throws Exception {
        File src = new File(work, "src");
        write(src, "a.txt", "first");
        write(src, "b.txt", "second");
        File zip = new File(work, "two.zip");
        try (ZipFile z = new ZipFile(zip)) {
            // a.txt and b.txt sit at the root of the zip, so they extract straight into out.
            z.addFiles(List.of(new File(src, "a.txt"), new File(src, "b.txt")));
        }
        File out = new File(work, "out");
        JSONObject done = common("unZipFile", args(arg("zipFilePath", zip.getPath(), "outputFilePath", out.getPath())));
        assertTrue(done.getBoolean("result"));
        assertEquals(out.getPath(), done.getString("filePath"));
        assertEquals("first", read(new File(out, "a.txt")));
        assertEquals("second", read(new File(out, "b.txt")));

        File locked = new File(work, "locked.zip");
        ZipParameters p = new ZipParameters();
        p.setEncryptFiles(true);
        p.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        // The entry is encrypted with ZIP_STANDARD under the password right. Unzipping with wrong
        // must still answer OK, with result false.
        try (ZipFile z = new ZipFile(locked, "right".toCharArray())) {
            z.addFile(new File(src, "a.txt"), p);
        }
        JSONObject wrong = common("unZipFile", args(arg("zipFilePath", locked.getPath(),
                "outputFilePath", new File(work, "out2").getPath(), "password", "wrong")));
        assertFalse(wrong.getBoolean("result"));

        // Only zipFilePath is given. A missing file answers result false with the not-found
        // message.
        JSONObject missing = common("unZipFile", args(arg("zipFilePath", new File(work, "none.zip").getPath())));
        assertFalse(missing.getBoolean("result"));
        assertEquals("解压失败，文件不存在", missing.getString("message"));
    }

    @Test
    public void commonDownloadFileInfoAndDeleteFile() throws Exception {
        String base = OaServer.start();
        // Files written under OaServer.root are served below base + files/.
        write(OaServer.root, "report.txt", "the report");
        File dir = new File(work, "down");
        JSONObject down = common("downloadFile", args(arg("downloadUrl", base + "files/report.txt",
                "filePath", dir.getPath(), "fileName", "r.txt", "showLoading", false)));
        assertTrue(down.getBoolean("result"));
        // The test follows the filePath the plugin reports rather than building it from dir and
        // fileName.
        File got = new File(down.getString("filePath"));
        assertEquals("the report", read(got));

        JSONObject info = common("getFileInfo", args(arg("filePath", got.getPath(), "getMD5", true)));
        assertTrue(info.getBoolean("result"));
        // "the report" is 10 bytes in UTF-8.
        assertEquals(10, info.getLong("fileLength"));
        // %032x pads the digest to 32 hex digits, so leading zeros are kept.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest("the report".getBytes(StandardCharsets.UTF_8))));
        assertTrue(md5.equalsIgnoreCase(info.getString("md5")));

        // Here the argument object is passed as a JSON string inside the array.
        JSONObject deleted = common("deleteFile", args(arg("filePath", got.getPath()).toString()));
        assertTrue(deleted.getBoolean("result"));
        assertFalse(got.exists());
        // Deleting a file that is already gone must answer once with result false, and getFileInfo
        // on it also answers result false.
        String again = page.exec("xsfCommon", "deleteFile", args(arg("filePath", got.getPath()).toString()));
        List<PluginResult> answers = page.answers(again);
        assertEquals("one answer only", 1, answers.size());
        assertFalse(new JSONObject(answers.get(0).getStrMessage()).getBoolean("result"));
        assertFalse(new JSONObject(page.answer(page.exec("xsfCommon", "getFileInfo",
                args(arg("filePath", got.getPath())))).getStrMessage()).getBoolean("result"));
    }

    @Test
    public void filePluginDownloadsIntoTheTargetAndRefusesOutsideTheTempFolder() throws Exception {
        String base = OaServer.start();
        write(OaServer.root, "plan.txt", "the plan");
        // FilePlugin targets are relative to the temp file folder: docs/plan.txt resolves to
        // getTempDir() + file/docs/plan.txt.
        File target = new File(ASFApplicationN.getTempDir() + "file/docs/plan.txt");
        write(target.getParentFile(), "plan.txt", "old");
        write(target.getParentFile(), "keep.txt", "other file");
        PluginResult r = page.answer(page.exec("FilePlugin", "execute", args("download",
                arg("remoteFileAddr", base + "files/plan.txt", "target", "docs/plan.txt"))));
        assertTrue(MainScreen.ok(r));
        assertEquals("1", new JSONObject(r.getMessage()).getString("status"));
        assertEquals("the plan", read(target));
        // The old plan.txt is overwritten, while its sibling keep.txt stays.
        assertTrue(new File(target.getParentFile(), "keep.txt").exists());

        PluginResult outside = page.answer(page.exec("FilePlugin", "execute", args("download",
                arg("remoteFileAddr", base + "files/plan.txt", "target", "../plan.txt"))));
        assertFalse(MainScreen.ok(outside));
        assertEquals("0", new JSONObject(outside.getMessage()).getString("status"));
    }

    @Test
    public void cancelledDownloadAnswersOnceAndLeavesTheSharedPoolRunning() throws Exception {
        // The socket accepts TCP connections but never sends a reply, so the download keeps
        // waiting and the progress dialog stays up for the cancel.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            page.exec("xsfCommon", "downloadFile", new JSONArray().put(new JSONObject()
                    .put("downloadUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/slow.txt")
                    .put("filePath", page.activity.getCacheDir() + "/down").put("fileName", "slow.txt")).toString());
            ProgressLoadingDialog dialog = (ProgressLoadingDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The cancel button must answer with result false and the cancel message.
            dialog.findViewById(R.id.progress_loading_cancel).performClick();
            JSONObject cancelled = new JSONObject(page.answer(3000).getStrMessage());
            assertFalse(cancelled.getBoolean("result"));
            assertEquals("取消下载", cancelled.getString("message"));
        }
        // A trivial task finishing within five seconds shows that the shared pool still accepts
        // and runs work after the cancel.
        assertEquals(1, (int) TaskPoolExecutor.getExecutorService().submit(() -> 1).get(5, TimeUnit.SECONDS));

        // Without remoteFileAddr the plugin must answer status 0 once, and no second answer may
        // arrive within 500 ms.
        page.exec("FilePlugin", "execute", args("download", arg("target", "x.txt")));
        PluginResult badArgs = page.answer(3000);
        assertFalse(badArgs != null && MainScreen.ok(badArgs));
        assertEquals("0", new JSONObject(badArgs.getMessage()).getString("status"));
        assertEquals("one answer only", null, page.answer(500));
    }

    @Test
    public void zipPluginZipsAFolderWithPasswordAndUnzipsItOnlyWithThatPassword() throws Exception {
        File src = new File(work, "folder");
        write(src, "x.txt", "x text");
        write(src, "y.txt", "y text");
        File zip = new File(work, "z/pack.zip");
        // ZipPlugin takes positional arguments: source folder, zip path and password. The z folder
        // does not exist beforehand.
        PluginResult zipped = page.answer(page.exec("ZipPlugin", "zip", args(src.getPath(), zip.getPath(), "pw")));
        assertEquals("success", zipped.getStrMessage());
        assertTrue(new ZipFile(zip).isEncrypted());

        File out = new File(work, "unpacked");
        PluginResult bad = page.answer(page.exec("ZipPlugin", "unzip", args(zip.getPath(), out.getPath(), "bad")));
        assertFalse(MainScreen.ok(bad));
        PluginResult good = page.answer(page.exec("ZipPlugin", "unzip", args(zip.getPath(), out.getPath(), "pw")));
        assertEquals("success", good.getStrMessage());
        // Entries keep the source folder's name, so the files land under out/folder.
        assertEquals("x text", read(new File(out, "folder/x.txt")));
        assertEquals("y text", read(new File(out, "folder/y.txt")));
    }

    @Test
    public void downloadPluginDownloadsAndOpensTheFile() throws Exception {
        String base = OaServer.start();
        write(OaServer.root, "notice.pdf", "%PDF-1.4 notice");
        // download takes only the URL. The plugin does not answer; it opens the file with
        // ACTION_VIEW instead.
        String id = page.exec("DownloadPlugin", "download", args(base + "files/notice.pdf"));
        AtomicReference<Intent> view = new AtomicReference<>();
        // Started intents are polled until an ACTION_VIEW one appears, and other intents started
        // before it are skipped.
        MainScreen.waitUntil(() -> {
            Intent next = shadowOf(page.activity).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) view.set(next);
            return view.get() != null;
        });
        assertNotNull(view.get());
        // The .pdf file must open as application/pdf; its content is only a short text starting
        // with a PDF header.
        assertEquals("application/pdf", view.get().getType());
        assertTrue(page.answers(id).isEmpty());
    }
}
