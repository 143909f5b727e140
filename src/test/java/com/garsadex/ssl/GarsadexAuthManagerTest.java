/*
 * Drives one authentication manager instance through a full sequence against a local server. The
 * sequence covers failed and successful password logins, a password change, session and ticket
 * re-logins, an SMS second factor, and logout. The listener appends each outcome as a short
 * string, and await blocks until the n-th event exists, so each step's result is checked in order.
 */
package com.garsadex.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.garsadex.ssl.common.ErrorCode;
import com.garsadex.ssl.common.Values;

import com.ue.celap.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oaserver.OaServer;
import oaserver.VpnGatewayHandler;

/** The SDK wrapper's public logins as an app would drive them, over the SDK stand-in and the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class GarsadexAuthManagerTest {
    /**
     * Each callback adds one entry, so the expected index of every outcome follows from the order
     * of the steps in the test.
     */
    private final List<String> events = new ArrayList<>();
    private final LoginResultListener listener = new LoginResultListener() {
        @Override
        public void onLoginSuccess() {
            events.add("ok");
        }

        @Override
        public void onLoginFailed(ErrorCode errorCode, String errorStr) {
            events.add("fail:" + errorStr);
        }

        @Override
        public void onLoginProcess(int nextAuthType, BaseMessage message) {
            events.add("next:" + nextAuthType + ":" + ((SmsMessage) message).phoneNum);
        }
    };

    /**
     * Returns the n-th event, counting from 1, once at least n events have been recorded.
     */
    private String await(int n) throws Exception {
        MainScreen.waitUntil(() -> events.size() >= n);
        return events.get(n - 1);
    }

    @After
    public void tearDown() {
        // Closes every screen the test opened after each test.
        MainScreen.closeAll();
    }

    @Test
    public void logins() throws Exception {
        // OaServer.start returns the base URL that serves as the VPN address. wang has only a
        // password, while zhao also has a phone number, which later brings in the SMS step.
        URL vpn = new URL(OaServer.start());
        VpnGatewayHandler.addAccount("wang", "pw1");
        VpnGatewayHandler.addAccount("zhao", "pw2", "13900000000");
        Application app = RuntimeEnvironment.getApplication();
        Activity act = MainScreen.startScreen(Activity.class, null).get();
        GarsadexAuthManager m = GarsadexAuthManager.getInstance().setLoginResultListener(listener);
        IConstants.VPNMode mode = IConstants.VPNMode.L3VPN;

        m.startPasswordAuthLogin(app, act, mode, vpn, "wang", "bad");
        assertEquals("fail:用户名或密码错误", await(1));
        // An empty user name fails with the message taken from Values.strings.
        m.startPasswordAuthLogin(app, act, mode, vpn, "", "pw1");
        assertEquals("fail:" + Values.strings.AUTH_PASSWORD_VALUE_EMPTY, await(2));
        m.startPasswordAuthLogin(app, act, mode, vpn, "wang", "pw1");
        assertEquals("ok", await(3));
        assertEquals(IConstants.VPNStatus.VPNONLINE, m.queryStatus());
        String session = m.getSession();
        assertFalse(session.isEmpty());

        // Changing to the same password fails; a real change succeeds and the gateway then holds
        // the new password.
        ChangePasswordResult same = m.changePassword("pw1", "pw1");
        assertFalse(same.isSuccess);
        assertTrue(m.changePassword("pw1", "pw1b").isSuccess);
        assertEquals("pw1b", VpnGatewayHandler.passwordOf("wang"));

        // The session saved from the password login, and then the ticket path, each log in again
        // without a password.
        m.startSessionAuthLogin(app, act, mode, vpn, session);
        assertEquals("ok", await(4));
        m.startTicketAuthLogin(app, act, mode);
        assertEquals("ok", await(5));

        // SMS second step
        m.startPasswordAuthLogin(app, act, mode, vpn, "zhao", "pw2");
        // The second step is reported through onLoginProcess with auth type 2 and the account's
        // phone number; submitting the gateway's last SMS code completes the login.
        assertEquals("next:2:13900000000", await(6));
        m.doSMSAuth(VpnGatewayHandler.lastSmsCode);
        assertEquals("ok", await(7));

        // After logout the status is offline and ticket login is no longer available.
        m.vpnLogout();
        assertEquals(IConstants.VPNStatus.VPNOFFLINE, m.queryStatus());
        assertFalse(m.ticketAuthAvailable(app));
    }
}
