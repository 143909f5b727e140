/*
 * Fills in the VPN login form and checks its two outcomes. Without a password, a toast appears and
 * the form stays open. With both fields filled and remember checked, the login reaches the local
 * gateway, the form finishes with RESULT_OK, the connected flag is set and the user name is stored
 * under VPN_UN. The static VPN constants and flags are set before the form opens and reset in
 * teardown.
 */
package com.ue.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ue.box.R;
import com.ue.box.app.BoxApplication;
import com.ue.box.connection.garsadex.Constants;
import com.ue.box.connection.garsadex.GarsadexVPNAuth;
import com.ue.box.connection.garsadex.GarsadexVPNManager;
import com.ue.box.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.ue.celap.MainScreen;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import oaserver.OaServer;
import oaserver.VpnGatewayHandler;

/** The VPN login form the page opens (xsfCommon openVPNLoginPage): empty password refused, then a login with "remember". */
@RunWith(RobolectricTestRunner.class)
public class VPNLoginActivityTest {

    @After
    public void tearDown() {
        BoxApplication.connectionManager = null;
        Constants.VPN_ENABLE = false;
        GarsadexVPNAuth.VPN_CONECTION = false;
        MainScreen.closeAll();
    }

    @Test
    public void loginFromPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted in advance so that no permission request interrupts the form.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO);
        // Registers the only account the gateway will accept; the form has to send exactly this
        // name and password.
        VpnGatewayHandler.addAccount("form-user", "form-pw");
        Constants.VPN_ENABLE = true;
        Constants.VPN_AUTH_TYPE = 1;
        Constants.VPN_HOST = "127.0.0.1";
        // The gateway answers on the same local server, so its port is taken from the URL that
        // start returns.
        Constants.VPN_PORT = new URL(OaServer.start()).getPort();
        GarsadexVPNAuth.VPN_INIT = false;
        GarsadexVPNAuth.VPN_CONECTION = false;
        GarsadexVPNAuth.VPN_LOGINING = false;
        // Set directly, since no splash runs here to choose a manager.
        BoxApplication.connectionManager = new GarsadexVPNManager();

        // The extra carries a message for the form; the test does not check it.
        Intent intent = new Intent(app, VPNLoginActivity.class).putExtra("TOAST_MESSAGE", "请重新登录");
        VPNLoginActivity form = MainScreen.startScreen(VPNLoginActivity.class, intent).get();
        ((EditText) form.findViewById(R.id.userName)).setText("form-user");
        form.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.password)).setText("form-pw");
        ((CheckBox) form.findViewById(R.id.ck_save_or_not)).setChecked(true);
        form.findViewById(R.id.btn_login).performClick();
        // The login finishes asynchronously, so the test waits for the form to finish before it
        // reads the result code.
        MainScreen.waitUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(GarsadexVPNAuth.VPN_CONECTION);
        assertEquals("form-user", SharedPreferencesUtil.getData("VPN_UN", ""));
    }
}
