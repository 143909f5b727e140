package com.ue.box.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ue.box.R;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.connection.garsadex.VPNWaitActivity;
import com.ue.celap.MainScreen;
import com.ue.oa.config.Feature;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the JPG splash configured, the VPN wait screen shows the splash background (SplashBagUtils). */
@RunWith(RobolectricTestRunner.class)
public class SplashBagTest {

    @After
    public void tearDown() {
        Feature.SPLASH_IMAGE_JPG = false;
        ASFApplicationN.LOADING_IMAGE = "splash";
        MainScreen.closeAll();
    }

    @Test
    public void jpgSplashIsTheWaitScreensBackground() {
        Feature.SPLASH_IMAGE_JPG = true;
        // what BoxApplication.onCreate sets when the config turns SPLASH_IMAGE_JPG on
        ASFApplicationN.LOADING_IMAGE = "splash_jpg";
        VPNWaitActivity wait = MainScreen.startScreen(VPNWaitActivity.class, null).get();
        assertEquals(R.drawable.splash_jpg,
                shadowOf(wait.findViewById(R.id.loading).getBackground()).getCreatedFromResId());
    }
}
