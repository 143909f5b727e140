/*
 * Checks two ZYDX pieces. The page's unbindCydevio action through IActionPlugins clears the saved
 * SDP user name, starts VPNLoginActivity and finishes the main screen. VPNConnectDialog's login
 * button runs the click callback, and its cancel button finishes the host activity. tearDown
 * clears the static connection manager set at the start so later tests do not inherit it.
 */
package com.ue.project.zydx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ue.box.R;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import com.ue.celap.MainScreen;

/** ZYDX: the page's unbind opens the SDP login screen; the connect dialog's buttons. */
@RunWith(RobolectricTestRunner.class)
public class ZydxTest {

    @After
    public void tearDown() {
        BoxApplication.connectionManager = null;
        MainScreen.closeAll();
    }

    @Test
    public void unbindAndConnectDialog() throws Exception {
        // the manager BoxApplication.initConnection picks with Feature.FEATURE_ZYDX_LOGIN
        BoxApplication.connectionManager = SDPManager.getInstance();
        // A saved name lets the test show that unbind clears it.
        SharedPreferencesUtil.putData("sdp_name", "stu01");
        MainScreen page = MainScreen.start();
        page.exec("IActionPlugins", "execute", MainScreen.args("unbindCydevio", new JSONObject()));
        // The login screen is started asynchronously, so this waits for it to be queued.
        MainScreen.waitUntil(() -> shadowOf(page.activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(VPNLoginActivity.class.getName(), next.getComponent().getClassName());
        // The default "x" tells a value cleared to "" apart from a missing key.
        assertEquals("", SharedPreferencesUtil.getData("sdp_name", "x"));
        assertTrue(page.activity.isFinishing());

        Activity host = MainScreen.startScreen(Activity.class, null).get();
        AtomicBoolean login = new AtomicBoolean();
        // The dialog is shown twice, once for each button.
        VPNConnectDialog dialog = new VPNConnectDialog(host, "VPN未连接");
        dialog.setOnClickCallback(() -> login.set(true));
        dialog.show();
        dialog.findViewById(R.id.btn_login).performClick();
        assertTrue(login.get());
        dialog.show();
        dialog.findViewById(R.id.btn_cancel).performClick();
        // Cancel finishes the host activity, not only the dialog.
        assertTrue(host.isFinishing());
    }
}
