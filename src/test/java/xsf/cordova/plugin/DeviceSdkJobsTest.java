/*
 * Runs the device and vendor SDK plugins a page uses through the main page's Cordova bridge.
 * Robolectric shadows supply location fixes, microphone input, permission grants and touch events.
 * answerPermissions reads the latest request from the shadow activity and feeds a result back
 * through onRequestPermissionsResult, so it must run after the exec that asks. speak installs a
 * static audio source that stop clears, so audio set by one test does not carry into the next.
 * Native graphics mode is set for the class so drawn views produce real pixels; one test switches
 * back to legacy mode.
 */
package xsf.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.ue.box.R;
import com.ue.celap.MainScreen;
import com.ue.celap.MapActivity;
import com.ue.oa.config.Feature;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/** Device and service SDK jobs a page runs: location, speech, transcription, signature pad, video, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSdkJobsTest {
    private MainScreen page;

    @Before
    public void start() throws Exception {
        page = MainScreen.start();
    }

    @After
    public void stop() {
        MainScreen.closeAll();
        ShadowAudioRecord.clearSource();
    }

    /** Answers the permission request the plugin made through Cordova. */
    private void answerPermissions(boolean granted) {
        // Only the most recent request is used, so each prompt must be answered before the plugin
        // asks again.
        ShadowActivity.PermissionsRequest req = shadowOf(page.activity).getLastRequestedPermission();
        assertNotNull(req);
        // Every requested permission gets the same answer. For example, two location permissions
        // with granted false give two PERMISSION_DENIED entries.
        int[] results = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // as the system's dispatch does, the request is no longer pending
        org.robolectric.util.ReflectionHelpers.setField(page.activity, "mHasCurrentPermissionsRequest", false);
        // The same request code and permission names are passed back, so the activity can hand the
        // result to the plugin that asked.
        page.activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    }

    /** Microphone that says text once, then silence. */
    private static void speak(String text) {
        // The text goes to the recorder as its UTF-8 bytes.
        final byte[] words = text.getBytes(StandardCharsets.UTF_8);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // said flips after the first read, so every later read returns only zeros.
            boolean said;

            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean blocking) {
                // The whole requested window is zeroed first, so whatever follows the text is
                // silence.
                java.util.Arrays.fill(audioData, offset, offset + size, (byte) 0);
                if (!said) {
                    // At most size bytes are copied, so text longer than the first read is cut
                    // off. The six characters used below are 18 UTF-8 bytes and fit any read of 18
                    // bytes or more.
                    System.arraycopy(words, 0, audioData, offset, Math.min(size, words.length));
                    said = true;
                }
                // Every read reports the full size, so the stream does not end on its own.
                return size;
            }
        });
    }

    @Test
    public void baiduLocationGivesOneFixAfterPermissionAndAnErrorWhenRefused() throws Exception {
        // The plugin reports this last known GPS fix; an accuracy of 12f reads back as 12.0.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(12f);
        LocationManager lm = (LocationManager) page.activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // Granting at the application level does not stop the plugin from asking through Cordova,
        // so the request is still answered below.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        String id = page.exec("BaiduLocationPlugin", "execute", new JSONArray().put("getLocation").put(new JSONObject()).toString());
        answerPermissions(true);
        PluginResult r = page.answer(id);
        assertTrue(MainScreen.ok(r));
        JSONObject loc = new JSONObject(r.getStrMessage());
        assertEquals(31.2304, loc.getDouble("latitude"), 1e-9);
        assertEquals(121.4737, loc.getDouble("longitude"), 1e-9);
        assertEquals(12.0, loc.getDouble("accuracy"), 1e-6);
        // Only the presence of address is checked, not its content.
        assertTrue(loc.has("address"));

        String refused = page.exec("BaiduLocationPlugin", "execute", new JSONArray().put("getLocation").put(new JSONObject()).toString());
        // A refusal makes the plugin fail the callback and also show the same text as a toast.
        answerPermissions(false);
        assertEquals("请同意访问权限", page.answer(refused).getStrMessage());
        assertEquals("请同意访问权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationWithIgnoreVerifySecretResumesAfterTheGrant() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        LocationManager lm = (LocationManager) page.activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // IGNORE_VERIFY_SECRET is a static flag, saved and restored in finally. With it set and no
        // grant given up front, the request must still include ACCESS_FINE_LOCATION, and the fix
        // arrives only after the grant.
        boolean ignore = Feature.IGNORE_VERIFY_SECRET;
        Feature.IGNORE_VERIFY_SECRET = true;
        try {
            String id = page.exec("BaiduLocationPlugin", "execute", new JSONArray().put("getLocation").put(new JSONObject()).toString());
            ShadowActivity.PermissionsRequest req = shadowOf(page.activity).getLastRequestedPermission();
            assertTrue(java.util.Arrays.asList(req.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
            answerPermissions(true);
            PluginResult r = page.answer(id);
            assertTrue(MainScreen.ok(r));
            assertEquals(30.5, new JSONObject(r.getStrMessage()).getDouble("latitude"), 1e-9);
        } finally {
            Feature.IGNORE_VERIFY_SECRET = ignore;
        }
    }

    @Test
    public void baiduOpenLocationShowsThePointsOnTheMapScreen() throws Exception {
        // Two named points go in as the data array. MapActivity must receive them unchanged as the
        // data string extra and show both names.
        JSONArray points = new JSONArray()
                .put(new JSONObject().put("name", "市政府").put("latitude", 31.23).put("longitude", 121.47))
                .put(new JSONObject().put("name", "火车站").put("latitude", 31.25).put("longitude", 121.45));
        page.exec("BaiduLocationPlugin", "execute", new JSONArray().put("openLocation").put(new JSONObject().put("data", points)).toString());
        answerPermissions(true);
        // The result is discarded; the call lets pending work run before the started intent is
        // read.
        page.answers("none");
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(points.toString(), started.getStringExtra("data"));
        // The shadow only records startActivity, so the captured intent is launched by hand to
        // render the map screen.
        MapActivity map = MainScreen.startScreen(MapActivity.class, started).get();
        String shown = collectText(map.getWindow().getDecorView());
        assertTrue(shown, shown.contains("市政府") && shown.contains("火车站"));
    }

    /**
     * Walks the tree depth first and joins the text of every TextView, one child per line. A
     * TextView stops the descent, and a view that is neither a TextView nor a ViewGroup adds an
     * empty string.
     */
    private static String collectText(View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) b.append(collectText(g.getChildAt(i))).append('\n');
        }
        return b.toString();
    }

    @Test
    public void speechRecognitionAnswersTheHeardTextAndTellsThePage() throws Exception {
        // Recording permission is granted up front, so no prompt is answered in this test.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        speak("打开会议通知");
        PluginResult r = page.answer(page.exec("IFlytekSpeechRecognitionPlugin", "SpeechRecognition",
                new JSONArray().put(new JSONObject().put("UIType", "IFlyUI")).toString()));
        assertTrue(MainScreen.ok(r));
        assertEquals("打开会议通知", r.getStrMessage());
        // Besides the callback, the page gets the text through its getWord function as a
        // javascript: URL, with the text in double quotes.
        assertEquals("javascript:getWord(\"打开会议通知\")", page.loadedUrl());

        // An empty text gives a source of zeros only, so nothing is heard. The callback fails and
        // getWordError is called on the page.
        speak("");
        // The options object is empty here, so UIType is not needed to reach the error path.
        PluginResult silent = page.answer(page.exec("IFlytekSpeechRecognitionPlugin", "SpeechRecognition", "[{}]"));
        assertFalse(MainScreen.ok(silent));
        assertTrue(page.loadedUrl().startsWith("javascript:getWordError("));
    }

    @Test
    public void rtasrSendsTheTranscriptToThePageAndCloses() throws Exception {
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        speak("今天下午三点开会");
        String id = page.exec("RtasrPlugin", "rtasrStart", "[]");
        // await collects one result for the id. The transcript comes with keepCallback true, so
        // later parts can follow on the same callback.
        PluginResult transcript = page.await(id, 1).get(0);
        assertTrue(transcript.getKeepCallback());
        assertEquals("今天下午三点开会", transcript.getStrMessage());
        PluginResult closed = page.answer(page.exec("RtasrPlugin", "rtasrClose", "[]"));
        // rtasrClose answers on its own callback with the close message.
        assertEquals("关闭成功", closed.getStrMessage());
    }

    @Test
    public void signaturePadSavesTheDrawingAsBase64PngAndRefusesAnEmptyPad() throws Exception {
        // writeName asks for permissions first, and the pad appears in a PopupWindow only after
        // they are granted.
        String id = page.exec("ESurveyPlugin", "execute", new JSONArray().put("writeName").put(new JSONObject()).toString());
        answerPermissions(true);
        PopupWindow pop = shadowOf(page.activity.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        assertTrue(pop.isShowing());
        View content = pop.getContentView();
        // Saving an untouched pad only shows a toast and leaves the writeName callback unanswered,
        // so the same pad can still be used.
        content.findViewById(R.id.sign_save).performClick();
        assertEquals("没有写入任何文字", ShadowToast.getTextOfLatestToast());
        assertTrue(page.answers(id).isEmpty());

        View pad = content.findViewById(R.id.sign_paint_view);
        // One stroke of down, move and up events, 10 ms apart and sharing a down time, is enough
        // for the pad to count as written on.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 90, 0));
        content.findViewById(R.id.sign_save).performClick();
        PluginResult r = page.answer(id);
        assertTrue(MainScreen.ok(r));
        // The MIME decoder accepts Base64 with line breaks. The PNG signature starts with byte
        // 0x89 followed by the letters PNG.
        byte[] png = Base64.getMimeDecoder().decode(r.getStrMessage());
        assertEquals((byte) 0x89, png[0]);
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
        // A successful save also closes the popup.
        assertFalse(pop.isShowing());
    }

    @Test
    public void videoShareAndSignaturePluginsAnswerAtMostOnce() throws Exception {
        // The options go in as one JSON string inside the array, with two video URLs.
        String play = page.exec("GsyVideoPlugin", "play", new JSONArray().put(new JSONObject()
                .put("width", 320).put("heigth", 180).put("type", 2).put("marginleft", 0).put("margintop", 0)
                .put("videourl", new JSONArray().put("http://127.0.0.1/a.mp4").put("http://127.0.0.1/b.mp4"))
                .put("loadingshow", true).put("progressshow", true).put("pathname", "").toString()).toString());
        // play must not answer at all; any result, INVALID_ACTION included, fails the test.
        assertTrue("no INVALID_ACTION after playing", page.answers(play).isEmpty());
        String share = page.exec("UMSharePlugin", "share", new JSONArray().put(new JSONObject()
                .put("type", "web").put("platform", "WEIXIN").put("title", "t").put("content", "c").toString()).toString());
        // share must leave its callback unanswered as well.
        assertTrue(page.answers(share).isEmpty());
        String sign = page.exec("TNAPlugin", "execute", new JSONArray().put("getSignature").put(new JSONObject().put("appId", "a1")).toString());
        // getSignature must answer exactly once, with success and loginStatus false.
        List<PluginResult> answers = page.answers(sign);
        assertEquals(1, answers.size());
        assertTrue(MainScreen.ok(answers.get(0)));
        assertFalse(new JSONObject(answers.get(0).getMessage()).getBoolean("loginStatus"));
    }

    @Test
    public void nativeScanAsksForCameraAndStorageFirst() throws Exception {
        // The web view's NativeJSAction interface object is called directly, the same way page
        // script would call it.
        Object bridge = shadowOf(page.webView).getJavascriptInterface("NativeJSAction");
        org.apache.cordova.NativeJSAction js = (org.apache.cordova.NativeJSAction) bridge;
        js.startScan("{\"custom\":true,\"camera\":\"camera_front\"}");
        page.answers("none");
        // startScan requests its permissions under code 10024, and the shadow records the request
        // as the REQUEST_PERMISSIONS activity.
        assertEquals(10024, shadowOf(page.activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void nativePhotoPickerOpensForThePage() throws Exception {
        org.apache.cordova.NativeJSAction js = (org.apache.cordova.NativeJSAction)
                shadowOf(page.webView).getJavascriptInterface("NativeJSAction");
        // selectPhoto starts ACTION_PICK for a result under the interface's own SELECT_PHOTO_CODE.
        js.selectPhoto();
        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(org.apache.cordova.NativeJSAction.SELECT_PHOTO_CODE, pick.requestCode);
    }

    /** Legacy graphics: native BitmapFactory.decodeFile needs java.io opened to Robolectric. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void pickedPhotoIsCompressedIntoTempPhotoAndHandedToThePage() throws Exception {
        // A 3200 by 2400 image with random pixels in every other row and column gives a large JPEG
        // for the upload to shrink. Seed 7 makes the image the same on each run.
        java.awt.image.BufferedImage big = new java.awt.image.BufferedImage(3200, 2400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.util.Random noise = new java.util.Random(7);
        for (int y = 0; y < 2400; y += 2) for (int x = 0; x < 3200; x += 2) big.setRGB(x, y, noise.nextInt());
        java.io.File picked = new java.io.File(page.activity.getCacheDir(), "picked.jpg");
        javax.imageio.ImageIO.write(big, "jpg", picked);
        android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/7");
        // The test provider answers any query with one row holding the picked file's path, so the
        // query must ask for a single column. This is how the content uri resolves to the file.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            public boolean onCreate() { return true; }
            public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
                android.database.MatrixCursor c = new android.database.MatrixCursor(p);
                c.addRow(new Object[]{picked.getPath()});
                return c;
            }
            public String getType(android.net.Uri u) { return "image/jpeg"; }
            public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
            public int delete(android.net.Uri u, String s, String[] a) { return 0; }
            public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        });
        // The upload finishes later, so the test waits for the page to get selectPhotoResult
        // before reading the folder.
        com.ue.box.util.PhotoUtil.INSTANCE.uploadPhoto(page.cordovaWebView, new Intent().setData(uri));
        MainScreen.waitUntil(() -> String.valueOf(page.loadedUrl()).startsWith("javascript:selectPhotoResult('"));
        // Exactly one file, a .jpg, must be in the temp photo folder.
        java.io.File[] photos = new java.io.File(com.ue.box.app.ASFApplicationN.getTempDir() + "photo/").listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg"));
    }
}
