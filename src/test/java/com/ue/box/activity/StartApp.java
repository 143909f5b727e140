package com.ue.box.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ue.box.OaServerConfig;
import com.ue.box.R;
import com.ue.celap.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import oaserver.OaServer;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the stand-in OA server, starts
 * the app from its launcher under Robolectric, gives consent and permissions as a user would,
 * follows it to the main WebView screen, prints that screen and the URL it loaded, and saves a
 * screenshot of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OaServerConfig.pointAppAt(OaServer.start());
        SplashActivity splash = StartTest.launch().get();
        screenshot(splash, "start-splash.png");
        StartTest.privacyPopup(app).getContentView().findViewById(R.id.btn_confirm).performClick();
        StartTest.grantRequested(app, splash);
        MainScreen.waitUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) throw new AssertionError("the splash opened no screen");
        MainScreen main = new MainScreen(next);
        System.out.println("Main screen: " + main.activity.getClass().getName());
        System.out.println("Loaded URL:  " + main.loadedUrl());
        screenshot(main.activity, "start-main.png");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot:  " + file.getAbsolutePath());
    }
}
