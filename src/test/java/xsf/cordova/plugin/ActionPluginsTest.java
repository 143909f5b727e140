/*
 * Drives IActionPlugins and XSFPlugin actions through the main page's exec bridge and checks what
 * they hand to the platform: started intents, permission requests, toasts, files and PluginResult
 * messages. run sends an IActionPlugins execute call and returns its call id, call also waits for
 * that answer, and xsf does the same for XSFPlugin actions with arguments packed by
 * MainScreen.args. Each test gets a fresh main screen in start and closes every screen in stop.
 * Tests that change static Feature or ASFApplicationN fields restore them in finally. idCardPng
 * builds small PNG files whose tEXt chunks hold the fields that the identity card action reads
 * back.
 */
package xsf.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import cn.dreamit.android.component.pdfviewer.PDFViewActivity;
import com.ue.box.app.ASFApplicationN;
import com.ue.celap.MainScreen;
import com.ue.oa.config.Feature;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.CRC32;

import oaserver.OaServer;

/** IActionPlugins ("execute", [method, params]) and XSFPlugin actions, run from the main page. */
@RunWith(RobolectricTestRunner.class)
public class ActionPluginsTest {
    /**
     * The main screen for the current test, replaced in start before each test.
     */
    private MainScreen page;

    @Before
    public void start() throws Exception {
        page = MainScreen.start();
    }

    private String run(String method, JSONObject params) {
        // execute takes a JSON array of the method name followed by its params object; the call id
        // is returned.
        return page.exec("IActionPlugins", "execute", new JSONArray().put(method).put(params).toString());
    }

    private PluginResult call(String method, JSONObject params) throws Exception {
        // Sends the call and waits for the answer to that call id.
        return page.answer(run(method, params));
    }

    private PluginResult xsf(String action, Object... args) throws Exception {
        // Same as call, but for an XSFPlugin action, whose arguments are packed as a JSON array by
        // MainScreen.args.
        return page.answer(page.exec("XSFPlugin", action, MainScreen.args(args)));
    }

    @After
    public void stop() {
        MainScreen.closeAll();
    }

    @Test
    public void contactsCallsAndSmsOpenTheSystemScreens() throws Exception {
        // Before WRITE_CONTACTS is granted, the action answers with the no-permission message.
        PluginResult noRight = call("savePhoneNumber", new JSONObject().put("phoneNumber", "13800000000"));
        assertEquals("没有权限", noRight.getStrMessage());
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // Once permission is granted, an empty number is refused before any screen opens.
        assertEquals("号码为空", call("savePhoneNumber", new JSONObject().put("phoneNumber", "").put("name", "张三")).getStrMessage());
        run("savePhoneNumber", new JSONObject().put("phoneNumber", "13800000000").put("name", "张三"));
        page.answers("none");
        Intent insert = shadowOf(page.activity).getNextStartedActivity();
        // With no type given, the plain ACTION_INSERT screen is used, with name and phone as
        // extras.
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("张三", insert.getStringExtra("name"));
        assertEquals("13800000000", insert.getStringExtra("phone"));

        // callType "1" opens the dialer with ACTION_DIAL; the CALL_PHONE test uses "0" and gets
        // ACTION_CALL.
        run("callPhone", new JSONObject().put("phoneNumber", "12345").put("callType", "1"));
        page.answers("none");
        Intent dial = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());

        // sendSms answers at once and opens an smsto: intent with the body as the sms_body extra.
        assertEquals("跳转成功", call("sendSms", new JSONObject().put("phone", "10086").put("sms_body", "查询")).getStrMessage());
        Intent sms = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("查询", sms.getStringExtra("sms_body"));
    }

    @Test
    public void openAppAndDeviceSignature() throws Exception {
        // An installed package opens its launch activity.
        run("openApp", new JSONObject().put("appUrl", "com.ue.box").put("appDownUrl", ""));
        page.answers("none");
        assertEquals("com.ue.box.activity.SplashActivity", shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());
        // An unknown package with an empty appDownUrl falls back to an ACTION_VIEW intent.
        run("openApp", new JSONObject().put("appUrl", "com.example.none").put("appDownUrl", ""));
        page.answers("none");
        assertEquals(Intent.ACTION_VIEW, shadowOf(page.activity).getNextStartedActivity().getAction());

        String asked = run("getDeviceSignature", new JSONObject());
        // Without READ_PHONE_STATE, the action answers with the no-permission message and requests
        // the permission with code 10024.
        assertEquals("没有权限", page.answer(asked).getStrMessage());
        assertEquals(10024, shadowOf(page.activity).getLastRequestedPermission().requestCode);
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // After the permission is granted, the message is JSON with status "success" and a
        // non-empty data field.
        JSONObject signature = new JSONObject(call("getDeviceSignature", new JSONObject()).getMessage());
        assertEquals("success", signature.getString("status"));
        assertFalse(signature.getString("data").isEmpty());
    }

    @Test
    public void encryptAndDecodeRoundTripWithSm4AndMd5() throws Exception {
        // Key and IV are 32 hex digits each, which is 16 bytes, the SM4 key and block size.
        JSONObject keys = new JSONObject().put("sm4Key", "0123456789abcdeffedcba9876543210").put("sm4Iv", "00112233445566778899aabbccddeeff");
        // new JSONObject(keys.toString()) gives each call its own copy, so adding encrypt fields
        // never touches the decode params.
        String cipher = call("encrypt", new JSONObject(keys.toString()).put("encryptKey", "公文123").put("encryptType", "sm4")).getStrMessage();
        assertFalse(cipher.contains("公文"));
        assertEquals("公文123", call("decode", new JSONObject(keys.toString()).put("decodeKey", cipher).put("decodeType", "sm4")).getStrMessage());
        // %032x pads with leading zeros that BigInteger would drop; for example, a digest whose
        // first byte is zero still gives 32 digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("abc".getBytes(StandardCharsets.UTF_8))));
        // With no encryptType, encrypt gives an MD5 hex digest. The comparison ignores case so
        // either letter case is accepted.
        assertTrue(md5.equalsIgnoreCase(call("encrypt", new JSONObject().put("encryptKey", "abc")).getStrMessage()));
        // An empty encryptKey is answered as a failure.
        assertFalse(MainScreen.ok(call("encrypt", new JSONObject().put("encryptKey", ""))));
    }

    @Test
    public void featureValuesVersionAndCache() throws Exception {
        // Both statics are saved here and restored in finally, so a failed assertion cannot leak
        // changed values into later tests.
        boolean keepLiving = Feature.KEEP_LIVING_SERVICE;
        String pushAddress = Feature.WEBSOCKET_PUSH_ADDRESS;
        try {
            featureValues();
        } finally {
            Feature.KEEP_LIVING_SERVICE = keepLiving;
            Feature.WEBSOCKET_PUSH_ADDRESS = pushAddress;
        }
    }

    private void featureValues() throws Exception {
        // setFeatureValue sets the static Feature field named by field to the given value, here a
        // boolean and a string.
        assertTrue(MainScreen.ok(call("setFeatureValue", new JSONObject().put("field", "KEEP_LIVING_SERVICE").put("value", true))));
        assertTrue(Feature.KEEP_LIVING_SERVICE);
        assertTrue(MainScreen.ok(call("setFeatureValue", new JSONObject().put("field", "WEBSOCKET_PUSH_ADDRESS").put("value", "ws://127.0.0.1/p/"))));
        assertEquals("ws://127.0.0.1/p/", Feature.WEBSOCKET_PUSH_ADDRESS);
        // A field name that does not exist on Feature is answered as a failure.
        assertFalse(MainScreen.ok(call("setFeatureValue", new JSONObject().put("field", "NO_SUCH_FIELD").put("value", 1))));

        JSONObject version = new JSONObject(call("getVersionNameAndCode", new JSONObject()).getStrMessage());
        // Checks the version name and code of the build under test.
        assertEquals("1.30", version.getString("versionName"));
        assertEquals(130, version.getInt("versionCode"));

        // A file placed in the cache dir must be gone after clearCache.
        File cached = new File(page.activity.getCacheDir(), "old.tmp");
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        assertTrue(MainScreen.ok(call("clearCache", new JSONObject())));
        assertFalse(cached.exists());
    }

    @Test
    public void downloadFileAndPhotoSaveWhatTheServerSends() throws Exception {
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String base = OaServer.start();
        Files.write(new File(OaServer.root, "minutes.txt").toPath(), "minutes".getBytes(StandardCharsets.UTF_8));
        PluginResult r = call("downloadFile", new JSONObject().put("url", base + "files/minutes.txt").put("title", "m.txt"));
        // The file is saved under the temp dir at file/ plus the given title, and the answer is
        // that path.
        assertEquals(ASFApplicationN.getTempDir() + "file/m.txt", r.getStrMessage());
        assertEquals("minutes", new String(Files.readAllBytes(new File(r.getStrMessage()).toPath()), StandardCharsets.UTF_8));
        // A title containing "../" would leave the file/ dir, and it is answered with the
        // download-failed message.
        assertEquals("下载失败", call("downloadFile", new JSONObject().put("url", base + "files/minutes.txt").put("title", "../m.txt")).getStrMessage());

        Files.write(new File(OaServer.root, "photo.png").toPath(), idCardPng("Name", "x"));
        // downloadPhoto answers right away, while the saving goes on in a thread that toasts when
        // it is done.
        assertTrue(MainScreen.ok(call("downloadPhoto", new JSONObject().put("url", base + "files/photo.png"))));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png");
        // the saving thread toasts when it is done: waiting for that keeps its toast out of the next test
        MainScreen.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("图片"));
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.exists());
    }

    @Test
    public void identityCardIsReadFromTheChosenPictureAndTheTempImageDeleted() throws Exception {
        // The identity card action needs both storage and camera, even when the picture is picked
        // rather than taken.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File picture = new File(page.activity.getCacheDir(), "card.png");
        Files.write(picture.toPath(), idCardPng("Name", "李四", "ID", "310101199001011234"));
        // type "2" picks a picture with ACTION_GET_CONTENT, while type "1" uses the camera.
        // quality "0" answers with the card fields read from the picture.
        String id = run("getIdentityCardMsg", new JSONObject().put("type", "2").put("quality", "0"));
        page.answers(id);
        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picker result is the file URI of the prepared PNG, whose tEXt fields become the
        // card's JSON keys.
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        PluginResult r = page.answer(id);
        assertTrue(MainScreen.ok(r));
        JSONObject card = new JSONObject(r.getStrMessage());
        assertEquals("李四", card.getString("Name"));
        assertEquals("310101199001011234", card.getString("ID"));
        // After reading, the picked picture is deleted.
        assertFalse(picture.exists());

        File blank = new File(page.activity.getCacheDir(), "blank.png");
        // A PNG with no fields yields no card, so the answer is a failure.
        Files.write(blank.toPath(), idCardPng());
        String id2 = run("getIdentityCardMsg", new JSONObject().put("type", "2").put("quality", "0"));
        page.answers(id2);
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blank)));
        assertFalse(MainScreen.ok(page.answer(id2)));

        File original = new File(page.activity.getCacheDir(), "original.png");
        Files.write(original.toPath(), idCardPng("Name", "王五"));
        // quality "1" answers with a JSON array of photos instead of card fields, and each entry
        // names its originalPath.
        String id3 = run("getIdentityCardMsg", new JSONObject().put("type", "2").put("quality", "1"));
        page.answers(id3);
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(original)));
        JSONArray photos = new JSONArray(page.answer(id3).getMessage());
        assertEquals(1, photos.length());
        assertEquals(original.getPath(), photos.getJSONObject(0).getString("originalPath"));
    }

    @Test
    public void xsfPluginDeviceInfoInstallViewerHomeAndApps() throws Exception {
        JSONObject info = new JSONObject(xsf("getDeviceInfo").getMessage());
        // getDeviceInfo's TEMP_DIR is the same temp dir the download actions use.
        assertEquals(ASFApplicationN.getTempDir(), info.getString("TEMP_DIR"));
        assertEquals(ASFApplicationN.DEVICE_ID, xsf("getDeviceId").getStrMessage());
        // Installing a path that does not exist answers with the file-not-found message.
        assertEquals("没有找到文件", xsf("install", new File(page.activity.getCacheDir(), "none.apk").getPath()).getStrMessage());
        File pdf = new File(page.activity.getCacheDir(), "a.pdf");
        Files.write(pdf.toPath(), new byte[]{'%', 'P', 'D', 'F'});
        // openPDFViewer starts PDFViewActivity for a result with request code 20001.
        assertEquals("操作成功", xsf("openPDFViewer", pdf.getPath()).getStrMessage());
        ShadowActivity.IntentForResult viewer = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(20001, viewer.requestCode);
        assertEquals(PDFViewActivity.class.getName(), viewer.intent.getComponent().getClassName());
        // With "scheme" as the last argument, startApp opens the URL as intent data.
        assertEquals("打开成功", xsf("startApp", "weixin://dl/chat", new JSONObject(), "scheme").getStrMessage());
        assertEquals("weixin://dl/chat", shadowOf(page.activity).getNextStartedActivity().getDataString());
        String userId = ASFApplicationN.USER_ID;
        ASFApplicationN.USER_ID = "u1";
        try {
            // "[u]" in the URL is replaced by USER_ID; with "u1", "?user=[u]" becomes "?user=u1"
            // in the URL extra.
            assertTrue(MainScreen.ok(xsf("open", "http://127.0.0.1/notice.html?user=[u]")));
        } finally {
            ASFApplicationN.USER_ID = userId;
        }
        assertEquals("http://127.0.0.1/notice.html?user=u1", shadowOf(page.activity).getNextStartedActivity().getStringExtra("URL"));
        assertTrue(MainScreen.ok(xsf("goHome")));
        // goHome loads WWW_BASE plus INDEX_URL into the page.
        assertEquals(ASFApplicationN.WWW_BASE + ASFApplicationN.INDEX_URL, page.loadedUrl());
        assertTrue(MainScreen.ok(xsf("playVideo", "http://127.0.0.1/v.mp4")));
        Intent video = shadowOf(page.activity).getNextStartedActivity();
        // playVideo starts an intent typed video/mp4 for the URL.
        assertEquals("video/mp4", video.getType());
    }

    @Test
    public void callAndSaveToAnExistingContactOpenTheirSystemScreens() throws Exception {
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CONTACTS);
        // callType "0" with CALL_PHONE granted places the call directly with ACTION_CALL.
        run("callPhone", new JSONObject().put("phoneNumber", "10010").put("callType", "0"));
        Intent call = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10010", call.getDataString());

        // type "1" adds to an existing contact with ACTION_INSERT_OR_EDIT, using the
        // ContactsContract Insert keys as extras.
        run("savePhoneNumber", new JSONObject().put("phoneNumber", "10010").put("name", "客服").put("type", "1"));
        Intent edit = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, edit.getAction());
        assertEquals("客服", edit.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("10010", edit.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void identityCardFromTheCameraIsReadAndThePhotoDeleted() throws Exception {
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        String id = run("getIdentityCardMsg", new JSONObject().put("type", "1").put("quality", "0"));
        ShadowActivity.IntentForResult camera = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names its output URI, so the test writes the photo where the plugin
        // will look for it.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment());
        Files.write(photo.toPath(), idCardPng("Name", "赵六", "ID", "110101198001010011"));
        // The camera returns no data intent, so the card is read from the output file.
        shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        PluginResult r = page.answer(id);
        assertTrue(MainScreen.ok(r));
        assertEquals("赵六", new JSONObject(r.getStrMessage()).getString("Name"));
        assertFalse(photo.exists());
    }

    @Test
    public void xsfPluginOpensAppsStartsServicesAndInstalls() throws Exception {
        String userId = ASFApplicationN.USER_ID;
        ASFApplicationN.USER_ID = "u7";
        try {
            // The package is everything before the last dot of the class name, so
            // "com.example.office.MainActivity" opens package "com.example.office". The JSON
            // entries become extras, together with USERID.
            assertTrue(MainScreen.ok(xsf("openApp", "com.example.office.MainActivity", new JSONObject().put("doc", "42"))));
            Intent opened = shadowOf(page.activity).getNextStartedActivity();
            assertEquals(new ComponentName("com.example.office", "com.example.office.MainActivity"), opened.getComponent());
            assertEquals("u7", opened.getStringExtra("USERID"));
            assertEquals("42", opened.getStringExtra("doc"));

            ComponentName service = new ComponentName("com.example.office", "com.example.office.SyncService");
            // The service and its intent filter are registered so the implicit action resolves to
            // this component.
            shadowOf(page.activity.getPackageManager()).addServiceIfNotPresent(service);
            shadowOf(page.activity.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.example.office.SYNC"));
            assertTrue(MainScreen.ok(xsf("startService", "com.example.office.SYNC", new JSONObject().put("mode", "full"))));
            Intent started = shadowOf(page.activity.getApplication()).getNextStartedService();
            assertNotNull(started);
            assertEquals(service, started.getComponent());
            assertEquals("u7", started.getStringExtra("USERID"));
            assertEquals("full", started.getStringExtra("mode"));

            File apk = new File(page.activity.getCacheDir(), "new.apk");
            Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
            // With installs allowed, install starts a package-archive intent for the APK.
            shadowOf(page.activity.getPackageManager()).setCanRequestPackageInstalls(true);
            assertEquals("准备安装…", xsf("install", apk.getPath()).getStrMessage());
            assertEquals("application/vnd.android.package-archive", shadowOf(page.activity).getNextStartedActivity().getType());
            // Given a package name that is already installed, install answers with the
            // already-installed message instead.
            assertEquals("已经安装", xsf("install", apk.getPath(), "com.ue.box").getStrMessage());
        } finally {
            ASFApplicationN.USER_ID = userId;
        }
    }

    /** A PNG (1x1) carrying the given text fields as tEXt chunks, as the OCR stand-in reads them. */
    static byte[] idCardPng(String... fields) throws Exception {
        // Chunks are written after the 8-byte PNG signature in the order IHDR, tEXt for each field
        // pair, IDAT, IEND.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(d, "IHDR", new byte[]{0, 0, 0, 1, 0, 0, 0, 1, 8, 0, 0, 0, 0});
        // Fields are read as name, value pairs; a trailing name with no value is skipped.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            ByteArrayOutputStream t = new ByteArrayOutputStream();
            // The keyword is written as ISO-8859-1, then a 0 separator, then the value as UTF-8,
            // so Chinese values keep their bytes.
            t.write(fields[i].getBytes(StandardCharsets.ISO_8859_1));
            t.write(0);
            t.write(fields[i + 1].getBytes(StandardCharsets.UTF_8));
            chunk(d, "tEXt", t.toByteArray());
        }
        chunk(d, "IDAT", new byte[]{0x78, (byte) 0x9c, 0x63, 0x60, 0x00, 0x00, 0x00, 0x02, 0x00, 0x01});
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /**
     * Writes a chunk as a 4-byte length of the data only, the type, the data, then a CRC-32 over
     * the type and data but not the length.
     */
    private static void chunk(DataOutputStream d, String type, byte[] data) throws Exception {
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        // The cast keeps the low 32 bits of the CRC, which writeInt stores big-endian, as PNG
        // requires.
        d.writeInt((int) crc.getValue());
    }
}
