/*
 * Checks SuWellPlugin's openSuWell argument checks and then a full sign run. The first three calls
 * each break one requirement (no userName, no downUrl, a .docx file name), and each is answered
 * with its own error text before anything is opened. After that, a small PDF is written into the
 * server root, so the download succeeds and the answer names the signed copy.
 */
package xsf.cordova.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.ue.celap.MainScreen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class SuWellPluginTest {

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    @Test
    public void openSuWellChecksItsArgumentsThenSignsTheDocument() throws Exception {
        MainScreen page = MainScreen.start();
        String url = OaServer.baseUrl() + "files/approval.pdf";

        page.exec("SuWellPlugin", "openSuWell", MainScreen.args(new JSONObject().put("downUrl", url).put("fileName", "approval.pdf").toString()));
        page.waitForAnswer("用户名不能为空");
        page.exec("SuWellPlugin", "openSuWell", MainScreen.args(new JSONObject().put("fileName", "approval.pdf").put("userName", "李四").toString()));
        page.waitForAnswer("无效的文件路径");
        page.exec("SuWellPlugin", "openSuWell", MainScreen.args(new JSONObject().put("downUrl", url).put("userName", "李四")
                .put("fileName", "approval.docx").toString()));
        page.waitForAnswer("文件格式错误:approval.docx");

        // A minimal PDF header and trailer. ISO-8859-1 keeps every char as one byte, so the later
        // byte comparison matches what was written.
        byte[] pdf = "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF\n".getBytes("ISO-8859-1");
        Files.write(new File(OaServer.root, "approval.pdf").toPath(), pdf);
        page.exec("SuWellPlugin", "openSuWell", MainScreen.args(new JSONObject().put("downUrl", url).put("userName", "李四")
                .put("fileName", "approval.pdf").toString()));
        String answers = page.waitForAnswer("sign/approval.pdf");
        // Pulls the absolute local path ending in sign/approval.pdf out of the answer text. That
        // file must equal the served bytes exactly.
        Matcher m = Pattern.compile("(/\\S*sign/approval\\.pdf)").matcher(answers);
        assertTrue(answers, m.find());
        assertArrayEquals(pdf, Files.readAllBytes(new File(m.group(1)).toPath()));
    }
}
