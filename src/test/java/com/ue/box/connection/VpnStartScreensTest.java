/*
 * Checks the screens the start opens when VPN features are on. The first test covers the retry
 * dialog shown after the gateway refuses the configured password, and the settings screen its
 * positive button opens. The second covers the certificate screen the splash opens under one SIM
 * feature flag. The third covers the PIN check on the settings screen before it opens the wait
 * screen for a result. The start helper stores consent, runs initPrivacy and grants the splash's
 * permissions. Teardown closes the screens first and then turns every static flag off and clears
 * the manager.
 */
package com.ue.box.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ue.box.OaServerConfig;
import com.ue.box.R;
import com.ue.box.activity.SplashActivity;
import com.ue.box.activity.StartTest;
import com.ue.box.app.BoxApplication;
import com.ue.box.connection.common.VPNConstants;
import com.ue.box.connection.garsadex.Constants;
import com.ue.box.connection.garsadex.GarsadexVPNAuth;
import com.ue.box.connection.garsadex.VPNSettingActivity;
import com.ue.box.connection.garsadex.VPNXmlUtils;
import com.ue.box.connection.ui.UnicomVPNWaitActivity;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.celap.MainScreen;
import com.ue.oa.config.Feature;
import com.ue.oa2020.sanfor.CtpassManagerActivity;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import oaserver.OaServer;
import oaserver.VpnGatewayHandler;

/** VPN screens the start opens: the retry dialog after a refused login, China Mobile's certificate screen, Unicom's PIN then wait screen. */
@RunWith(RobolectricTestRunner.class)
public class VpnStartScreensTest {

    @After
    public void tearDown() {
        MainScreen.closeAll();
        VPNConstants.FEATURE_VPN_SIM_CHINAMOBILE_NEW = false;
        VPNConstants.FEATURE_VPN_SIM_CHINA_UNICOM = false;
        Feature.FEATURE_VPN_CONSTANTS = false;
        BoxApplication.connectionManager = null;
        Feature.FEATURE_VPN = false;
        Constants.VPN_ENABLE = false;
        GarsadexVPNAuth.VPN_CONECTION = false;
    }

    /** Consent given at an earlier launch, then the start from the launcher with the permissions granted. */
    private static SplashActivity start(Application app) {
        // Consent is stored before launch, so the splash shows no popup and goes straight to its
        // permission request.
        SharedPreferencesUtil.putData(SplashActivity.PRIVACY_HINT, true);
        BoxApplication.boxApplication.initPrivacy();
        SplashActivity splash = StartTest.launch().get();
        StartTest.grantRequested(app, splash);
        return splash;
    }

    @Test
    public void refusedLoginAtStartOffersRetryDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = OaServer.start();
        OaServerConfig.pointAppAt(base);
        VpnGatewayHandler.addAccount("retry-user", "right-pw");
        Feature.FEATURE_VPN = true;
        Constants.VPN_ENABLE = true;
        // Auth type 1 with the config's user and password is what the start logs in with.
        Constants.VPN_AUTH_TYPE = 1;
        Constants.VPN_PORT = new URL(base).getPort();
        Constants.VPN_USER = "retry-user";
        // A wrong password for a known account, so the gateway refuses the login.
        Constants.VPN_PASSWORD = "wrong-pw";
        GarsadexVPNAuth.VPN_INIT = false;
        GarsadexVPNAuth.VPN_CONECTION = false;
        GarsadexVPNAuth.VPN_LOGINING = false;
        SplashActivity splash = start(app);

        MainScreen.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        // While the dialog is showing, the VPN is not connected and the splash has neither
        // finished nor moved on.
        assertFalse(GarsadexVPNAuth.VPN_CONECTION);
        assertFalse(splash.isFinishing());
        // Drains every intent recorded so far, so the read after the click returns the one that
        // the button starts.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();
        // The settings screen is read from the application shadow, not the splash shadow.
        assertEquals(VPNSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chinaMobileCertScreenAtStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OaServerConfig.pointAppAt(OaServer.start());
        // Only this flag and the server are set, and the splash opens the certificate screen
        // instead of the main screen.
        VPNConstants.FEATURE_VPN_SIM_CHINAMOBILE_NEW = true;
        SplashActivity splash = start(app);
        MainScreen.waitUntil(splash::isFinishing);
        assertEquals(CtpassManagerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unicomPinThenWaitScreen() {
        Application app = RuntimeEnvironment.getApplication();
        VPNConstants.FEATURE_VPN_SIM_CHINA_UNICOM = true;
        Feature.FEATURE_VPN_CONSTANTS = true;
        // Started with no intent at all.
        VPNSettingActivity screen = MainScreen.startScreen(VPNSettingActivity.class, null).get();
        ((EditText) screen.findViewById(R.id.vpn_user_name)).setText("wu");
        ((EditText) screen.findViewById(R.id.vpn_pin)).setText("");
        // An empty PIN is refused with a toast, and no screen is started for a result.
        screen.findViewById(R.id.action_edit).performClick();
        assertEquals("请输入pin码！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());

        ((EditText) screen.findViewById(R.id.vpn_pin)).setText("1234");
        screen.findViewById(R.id.action_edit).performClick();
        ShadowActivity.IntentForResult wait = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UnicomVPNWaitActivity.class.getName(), wait.intent.getComponent().getClassName());
        // The wait screen is started for a result with request code 100, and the PIN entered is
        // kept in the static constant.
        assertEquals(100, wait.requestCode);
        assertEquals("1234", VPNConstants.VPN_PIN);
        // the settings file keeps the name entered on the screen
        assertEquals("wu", VPNXmlUtils.getVPNLogName(app));
        // The settings screen stays open while the wait screen runs.
        assertFalse(screen.isFinishing());
    }
}
