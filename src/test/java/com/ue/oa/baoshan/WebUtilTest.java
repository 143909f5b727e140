/*
 * Drives the Baoshan CA flow through WebUtil against the local OA server: a register with a wrong
 * ID card, a register with the right one, a certificate login, then a password change on
 * CaChangePasswordActivity and a second certificate login. Each WebUtil call reports one Boolean
 * through the callback. The test collects these answers in a list and waits on its size before
 * starting the next step. The password change runs last because it uses the session cookie
 * captured by the first login.
 */
package com.ue.oa.baoshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.ue.box.R;

import com.ue.box.util.SharedPreferencesUtil;

import com.ue.celap.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import oaserver.CaServiceHandler;
import oaserver.OaServer;

/** Baoshan CA login: register (phone + ID card), certificate login and password change against the stand-in CA service. */
@RunWith(RobolectricTestRunner.class)
public class WebUtilTest {

    @Test
    public void registerThenCertLogin() throws Exception {
        String base = OaServer.start();
        // WebClientUtil keeps the first session it sees for the process: drop one an earlier test left.
        WebClientUtil.mSessionID = "";
        // Pointed at the local server before any WebUtil call, so the login request reaches it.
        UrlUtil.LOGIN_BY_PWD = base + "umsp/umspservice/v4/LoginByPWD";
        // Only this phone and ID card pair is known to the CA service, so the first register
        // below, with a different ID card, is expected to answer false.
        CaServiceHandler.addPerson("13800000000", "310101199001011234");
        Activity activity = MainScreen.startScreen(Activity.class, null).get();
        List<Boolean> results = new ArrayList<>();
        // Answers are appended in the order they arrive, and that order is what the list
        // comparison below checks.
        WebUtil web = new WebUtil(activity, results::add);

        web.register("13800000000", "wrong-id-card");
        // Blocks until the answer count reaches n, so each request is sent only after the previous
        // one has answered.
        waitFor(results, 1);
        web.register("13800000000", "310101199001011234");
        waitFor(results, 2);
        web.certLogin();
        waitFor(results, 3);

        assertEquals(List.of(false, true, true), results);
        // A non-empty baoshan_cert preference shows that the register and login steps stored a
        // certificate.
        assertTrue(((String) SharedPreferencesUtil.getData("baoshan_cert", "")).length() > 0);
        assertTrue("session cookie captured", WebClientUtil.mSessionID.startsWith("UMSESSION="));

        // change the certificate password on its screen (needs the session of the login above)
        UrlUtil.RESET_PWD = base + "umsp/umspservice/v4/SetAccountPassword";
        CaChangePasswordActivity screen = MainScreen.startScreen(CaChangePasswordActivity.class, null).get();
        ((EditText) screen.findViewById(R.id.oldPasswordEditText)).setText("310101199001011234");
        ((EditText) screen.findViewById(R.id.newPasswordEditText)).setText("n3w-pass");
        ((EditText) screen.findViewById(R.id.repeatPasswordEditText)).setText("n3w-pas");
        screen.findViewById(R.id.action_edit).performClick();
        assertEquals("两次新密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.repeatPasswordEditText)).setText("n3w-pass");
        screen.findViewById(R.id.action_edit).performClick();
        // The screen finishing is taken as the sign that the password change completed.
        MainScreen.waitUntil(screen::isFinishing);
        web.certLogin();
        // The fourth answer, at index 3, belongs to the login made after the password change.
        waitFor(results, 4);
        assertEquals(Boolean.TRUE, results.get(3));
    }

    private static void waitFor(List<Boolean> results, int n) throws Exception {
        MainScreen.waitUntil(() -> results.size() >= n);
    }

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }
}
