/*
 * Checks that NativeJSAction.startScan brings the text of a QR code in a picked picture back to
 * the page, once with {"custom":true} and once with {}. A third run with a blank picture checks
 * the RESULT_CANCELED path. Each round runs the same way. startScan makes the main screen start a
 * scanner for result. scan() builds that scanner, answers its picture request with a FileProvider
 * URI made by picture(), and passes the scanner's result code and intent back to the main screen.
 * The main screen then loads a javascript:startScanResult(...) call. Native graphics mode makes
 * setPixel and compress work on real pixels, so the PNG holds the drawn code. Because the scanners
 * are built with MainScreen.startScreen, tearDown's closeAll() ends them too.
 */
package com.ue.celap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.cordova.NativeJSAction;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** NativeJSAction.startScan: the scan screen decodes a picked picture and the page gets the text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    @Test
    public void scannedPictureReachesThePageFromEitherScanner() throws Exception {
        MainScreen screen = MainScreen.start();
        // Granted before any scanner starts, so the scanners' permission checks pass without a
        // prompt.
        shadowOf(screen.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        NativeJSAction js = (NativeJSAction) shadowOf(screen.webView).getJavascriptInterface(DroidGapActivity.JS_NATIVE_ACTION);

        js.startScan("{\"custom\":true}");
        assertEquals(Activity.RESULT_OK, scan(screen, picture(screen.activity, "id=\"A1\"")));
        // The decoded text is escaped inside the JavaScript string: id="A1" arrives as id=\"A1\",
        // which the Java literal spells with doubled backslashes.
        assertEquals("javascript:startScanResult(\"id=\\\"A1\\\"\")", screen.loadedUrl());

        js.startScan("{}");
        assertEquals(Activity.RESULT_OK, scan(screen, picture(screen.activity, "B2")));
        assertEquals("javascript:startScanResult(\"B2\")", screen.loadedUrl());

        js.startScan("{\"custom\":true}");
        // The blank picture holds no code, so the scanner returns RESULT_CANCELED, the page gets
        // no call, and only the latest toast text is checked.
        assertEquals(Activity.RESULT_CANCELED, scan(screen, picture(screen.activity, null)));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
    }

    /** Builds the scan screen the main screen started, picks the picture in it, hands its result back. */
    @SuppressWarnings("unchecked")
    private static int scan(MainScreen screen, Uri picture) throws Exception {
        // Each call consumes the next started-for-result intent, so every round gets the scanner
        // its own startScan started.
        ShadowActivity.IntentForResult started = shadowOf(screen.activity).getNextStartedActivityForResult();
        // The scanner class comes from the intent's component, so one helper builds whichever
        // scanner the options chose.
        Class<Activity> type = (Class<Activity>) Class.forName(started.intent.getComponent().getClassName());
        // Through startScreen the FileProvider root cache is cleared first and the scanner is
        // recorded for closeAll().
        Activity scanner = MainScreen.startScreen(type, started.intent).get();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        // Answers the scanner's own pick request with RESULT_OK and the picture URI as data, as a
        // picker would.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        int code = shadowOf(scanner).getResultCode();
        // The result goes back under the intent the main screen started the scanner with, so the
        // main screen matches it to its scan request.
        shadowOf(screen.activity).receiveResult(started.intent, code, shadowOf(scanner).getResultIntent());
        return code;
    }

    /** A PNG file holding a QR code of the text (a blank picture for null), as the app's FileProvider hands it out. */
    private static Uri picture(Activity activity, String text) throws Exception {
        // new BitMatrix(200) is 200 by 200 with no bit set, so the loop below paints every pixel
        // white.
        BitMatrix matrix = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        // The file lies in the cache folder because getUriForFile throws for a file outside the
        // roots configured for the authority.
        File file = File.createTempFile("scan", ".png", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return FileProvider.getUriForFile(activity, "com.ue.box.fileprovider", file);
    }
}
