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
import com.ue.box.connection.garsadex.VPNDAO;
import com.ue.box.connection.garsadex.VPNEntity;
import com.ue.box.connection.garsadex.GarsadexVPNManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ue.celap.MainScreen;

/** The password / password + certificate settings screen, opened from the page (xsfCommon VPNSetting). */
@RunWith(RobolectricTestRunner.class)
public class VPNSettingPasswordCertActivityTest {

    @After
    public void tearDown() {
        BoxApplication.connectionManager = null;
        VPNConstants.FEATURE_VPN_PASSWORD_CERTIFICATE = false;
        MainScreen.closeAll();
    }

    @Test
    public void openedFromPageAndSaved() throws Exception {
        VPNConstants.FEATURE_VPN_PASSWORD_CERTIFICATE = true;
        // the default-vendor manager BoxApplication.initConnection sets once privacy is accepted
        BoxApplication.connectionManager = new GarsadexVPNManager();
        MainScreen page = MainScreen.start();
        page.exec("xsfCommon", "VPNSetting", "[]");
        MainScreen.waitUntil(() -> shadowOf(page.activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(VPNSettingPasswordCertActivity.class.getName(), opened.getComponent().getClassName());

        VPNSettingPasswordCertActivity screen = MainScreen.startScreen(VPNSettingPasswordCertActivity.class, opened).get();
        ((ToggleButton) screen.findViewById(R.id.vpn_toggle)).setChecked(true);
        ((EditText) screen.findViewById(R.id.vpn_user_name)).setText("cert-user");
        ((EditText) screen.findViewById(R.id.vpn_password)).setText("cert-pw");
        ((CheckBox) screen.findViewById(R.id.vpn_check_box)).setChecked(true);
        screen.findViewById(R.id.action_edit).performClick();

        assertTrue(screen.isFinishing());
        VPNEntity saved = new VPNDAO(screen).getVpnEntity();
        assertEquals("cert-user", saved.getUserName());
        assertEquals("cert-pw", saved.getPassword());
        assertEquals(VPNConstants.VPN_MODE, saved.getVPNMode());
    }
}
