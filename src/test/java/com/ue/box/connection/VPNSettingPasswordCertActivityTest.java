/*
 * Starts the main screen, runs the page command that opens VPN settings, and checks that the
 * password plus certificate settings screen is the one opened when its flag is on. It then types
 * an account into that screen, saves, and checks both the stored entity and that the connection
 * started on save logs in. The config holds a different account that the gateway does not know, so
 * a successful login shows that the typed values were used.
 */
package com.ue.box.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.ue.box.R;
import com.ue.box.app.BoxApplication;
import com.ue.box.connection.common.VPNConstants;
import com.ue.box.connection.garsadex.Constants;
import com.ue.box.connection.garsadex.GarsadexVPNAuth;
import com.ue.box.connection.garsadex.VPNDAO;
import com.ue.box.connection.garsadex.VPNEntity;
import com.ue.box.connection.garsadex.GarsadexVPNManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ue.celap.MainScreen;

import java.net.URL;

import oaserver.OaServer;
import oaserver.VpnGatewayHandler;

/** The password / password + certificate settings screen, opened from the page (xsfCommon VPNSetting). */
@RunWith(RobolectricTestRunner.class)
public class VPNSettingPasswordCertActivityTest {

    @After
    public void tearDown() {
        BoxApplication.connectionManager = null;
        VPNConstants.FEATURE_VPN_PASSWORD_CERTIFICATE = false;
        Constants.VPN_ENABLE = false;
        GarsadexVPNAuth.VPN_CONECTION = false;
        MainScreen.closeAll();
    }

    @Test
    public void openedFromPageSavedAndConnectedWithWhatWasTyped() throws Exception {
        VPNConstants.FEATURE_VPN_PASSWORD_CERTIFICATE = true;
        VpnGatewayHandler.addAccount("hanyi", "Maple%3");
        // the config's account, which the gateway does not know
        Constants.VPN_USER = "config-user";
        Constants.VPN_PASSWORD = "config-pw";
        // Port of the local server, where the VPN gateway handler also answers.
        Constants.VPN_PORT = new URL(OaServer.start()).getPort();
        GarsadexVPNAuth.VPN_INIT = false;
        GarsadexVPNAuth.VPN_CONECTION = false;
        // the default-vendor manager BoxApplication.initConnection sets once privacy is accepted
        BoxApplication.connectionManager = new GarsadexVPNManager();
        MainScreen page = MainScreen.start();
        page.exec("xsfCommon", "VPNSetting", "[]");
        // The activity is started asynchronously; peek leaves the intent in the queue so the get
        // call below can take it.
        MainScreen.waitUntil(() -> shadowOf(page.activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(VPNSettingPasswordCertActivity.class.getName(), opened.getComponent().getClassName());

        // Robolectric only records the started intent, so the screen is built from that intent
        // explicitly.
        VPNSettingPasswordCertActivity screen = MainScreen.startScreen(VPNSettingPasswordCertActivity.class, opened).get();
        ((ToggleButton) screen.findViewById(R.id.vpn_toggle)).setChecked(true);
        ((EditText) screen.findViewById(R.id.vpn_user_name)).setText("hanyi");
        ((EditText) screen.findViewById(R.id.vpn_password)).setText("Maple%3");
        ((CheckBox) screen.findViewById(R.id.vpn_check_box)).setChecked(true);
        // Saving writes the entity and finishes the screen before the click returns, since the
        // checks that follow do not wait.
        screen.findViewById(R.id.action_edit).performClick();

        assertTrue(screen.isFinishing());
        // Read back through a new DAO, so the check is against what was stored and not against the
        // screen's fields.
        VPNEntity saved = new VPNDAO(screen).getVpnEntity();
        assertEquals("hanyi", saved.getUserName());
        assertEquals("Maple%3", saved.getPassword());
        assertEquals(VPNConstants.VPN_MODE, saved.getVPNMode());
        // the connection started on save logs in with what was typed
        MainScreen.waitUntil(() -> GarsadexVPNAuth.VPN_CONECTION);
    }
}
