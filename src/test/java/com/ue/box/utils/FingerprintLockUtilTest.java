/*
 * Starts the app with a fingerprint lock stored in preferences, fingerprint hardware present, one
 * enrolled finger and a secure keyguard, all set through Robolectric shadows. One failed
 * authentication must give a failure toast and no popup. One successful authentication must then
 * bring up the privacy popup, which therefore appears only after unlocking.
 */
package com.ue.box.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;

import com.ue.box.activity.SplashActivity;
import com.ue.box.activity.StartTest;
import com.ue.box.util.LocalSharedPreference;
import com.ue.celap.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Fingerprint lock at start: a wrong finger is refused, the right one lets the start go on (privacy hint). */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLockUtilTest {

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    @Test
    public void fingerUnlocksStart() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        // The lock flag is stored before launch so the start finds it set.
        new LocalSharedPreference(app).setData(SplashActivity.HAS_FINGER_LOCK, true);

        StartTest.launch();
        // Three seconds on the main looper let the start run up to the fingerprint prompt. No
        // popup is shown yet, because the privacy hint waits for the unlock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, shadowOf(app).getLatestPopupWindow());

        finger.authenticationFails();
        MainScreen.idle();
        // The failure shows the "verification failed" toast and leaves the start waiting, so there
        // is still no popup.
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getLatestPopupWindow());

        finger.authenticationSucceeds();
        MainScreen.idle();
        assertNotNull("privacy hint shown after unlocking", shadowOf(app).getLatestPopupWindow());
    }
}
