/*
 * Drives the VPN connection manager and its settings screen under Robolectric against a local OA
 * server whose gateway holds one account. setUp points the static Constants at that server and
 * resets the auth flags. tearDown clears the statics the tests change, so each test starts from
 * the same global state. Connection results reach the test only through the listener, which
 * records every status in order; the test waits for the first one before asserting.
 */
package com.ue.box.connection.garsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import com.ue.box.R;
import com.ue.box.app.BoxApplication;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.IConnectionManager;
import com.ue.box.connection.common.VPNUtil;
import com.ue.oa.config.Feature;

import com.ue.celap.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oaserver.OaServer;
import oaserver.VpnGatewayHandler;

/** Default-vendor VPN: a wrong password is refused (status -1, settings opened); the settings screen saves through VPNDAO. */
@RunWith(RobolectricTestRunner.class)
public class GarsadexVPNTest {
    private Application app;
    /**
     * Filled from whatever thread the manager reports on; waitForStatus polls it until it is
     * non-empty, so the assertions see at least the first status.
     */
    private final List<Integer> statuses = new ArrayList<>();
    private final ConnectionListening listening = new ConnectionListening() {
        @Override
        public boolean connection(int status) {
            statuses.add(status);
            // Returns true for every status; the test reads only the recorded values.
            return true;
        }
    };

    @After
    public void tearDown() {
        // These statics outlive a test in the same JVM, so without the resets a later test would
        // see an enabled VPN, a set connection flag, the input-check and remember features still
        // on, or screens left open.
        BoxApplication.connectionManager = null;
        Constants.VPN_ENABLE = false;
        GarsadexVPNAuth.VPN_CONECTION = false;
        Feature.FEATURE_VPN_INPUT_CHECK = false;
        Feature.FEATURE_VPN_SETTING_REMEMBER = false;
        MainScreen.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // OaServer.start returns a base URL whose port becomes VPN_PORT below, so the gateway the
        // manager reaches is the one holding the account added next. Only the user is set here;
        // each test sets the password it needs.
        String base = OaServer.start();
        VpnGatewayHandler.addAccount("zhangsan", "s3cret");
        // The three auth flags are cleared so a connection attempt does not start from a state an
        // earlier test left behind.
        GarsadexVPNAuth.VPN_INIT = false;
        GarsadexVPNAuth.VPN_CONECTION = false;
        GarsadexVPNAuth.VPN_LOGINING = false;
        Constants.VPN_ENABLE = true;
        Constants.FEATURE_VPN_CONNECT_WAIT = false;
        Constants.VPN_AUTH_TYPE = 1;
        Constants.VPN_HOST = "127.0.0.1";
        Constants.VPN_PORT = new URL(base).getPort();
        Constants.VPN_USER = "zhangsan";
    }

    private IConnectionManager manager() {
        // The manager the app picked in BoxApplication.initConnection for the default vendor.
        BoxApplication.connectionManager = new GarsadexVPNManager();
        return BoxApplication.connectionManager;
    }

    private void waitForStatus() throws Exception {
        MainScreen.waitUntil(() -> !statuses.isEmpty());
    }

    @Test
    public void wrongPasswordRefusedAndSettingsOpened() throws Exception {
        Constants.VPN_PASSWORD = "wrong";
        manager().connection(app, listening);
        waitForStatus();
        // "wrong" does not match the stored "s3cret": exactly one status, -1, is reported, and the
        // connection flag stays false.
        assertEquals(List.of(-1), statuses);
        assertFalse(GarsadexVPNAuth.VPN_CONECTION);
        // The settings screen is started after the refusal; idling runs that start before the next
        // started activity is read.
        MainScreen.idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(VPNSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void settingsSavedThroughVPNDAO() {
        Feature.FEATURE_VPN_CONSTANTS = false;
        // With input checking and remembering on, the first click with an empty password must
        // leave the screen open and write no VPN_USER_NAME to the "VPN" preferences.
        Feature.FEATURE_VPN_INPUT_CHECK = true;
        Feature.FEATURE_VPN_SETTING_REMEMBER = true;
        // Clears any stored entity so the assertions below read only what this screen saves.
        new VPNDAO(app).deleteVPN();
        VPNSettingActivity screen = MainScreen.startScreen(VPNSettingActivity.class, null).get();
        ((Switch) screen.findViewById(R.id.vpn_switch)).setChecked(true);
        ((EditText) screen.findViewById(R.id.vpn_user_name)).setText("lisi");
        ((EditText) screen.findViewById(R.id.vpn_password)).setText("");
        ((CheckBox) screen.findViewById(R.id.vpn_check_box)).setChecked(true);
        screen.findViewById(R.id.action_edit).performClick();
        // empty password: refused, nothing stored
        assertFalse(screen.isFinishing());
        assertFalse(app.getSharedPreferences("VPN", 0).contains("VPN_USER_NAME"));

        ((EditText) screen.findViewById(R.id.vpn_password)).setText("pa55");
        // Same fields, now with a password: the screen finishes, and the entity read back carries
        // the switch, the name, the password and type 1.
        screen.findViewById(R.id.action_edit).performClick();
        assertTrue(screen.isFinishing());
        VPNEntity saved = new VPNDAO(app).getVpnEntity();
        assertTrue(saved.isVPNEnable());
        assertEquals("lisi", saved.getUserName());
        assertEquals("pa55", saved.getPassword());
        assertEquals(1, saved.getVPNType());
        // The login name can also be read through VPNXmlUtils, and reloading the config with
        // initVPNConfig reports the VPN as enabled.
        assertEquals("lisi", VPNXmlUtils.getVPNLogName(app));
        VPNUtil.initVPNConfig(app);
        assertTrue(VPNUtil.isVPNEnable());
    }
}
