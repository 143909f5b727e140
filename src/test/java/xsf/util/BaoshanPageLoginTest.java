/*
 * Drives the page's xsfCommon bsCaLogin action three times against a local OA server that knows
 * one person, starting with an empty stored certificate. The first call's CA screen is cancelled,
 * so the page answers false. The second opens BaoshanCaLoginActivity, whose form is filled and
 * submitted, and its result is handed back to the page, which then answers true. The third call
 * answers true without opening any screen, so the steps must run in this order.
 */
package xsf.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.ue.box.OaServerConfig;
import com.ue.box.R;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.celap.MainScreen;
import com.ue.oa.baoshan.BaoshanCaLoginActivity;
import com.ue.oa.baoshan.WebClientUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import oaserver.CaServiceHandler;
import oaserver.OaServer;

/** xsfCommon bsCaLogin: with no certificate the CA screen downloads one; with one the page logs in at once. */
@RunWith(RobolectricTestRunner.class)
public class BaoshanPageLoginTest {

    @After
    public void tearDown() {
        // Screens and the CA session outlive a test in this process, so both are reset after each
        // run.
        MainScreen.closeAll();
        // the CA session the app keeps for the process
        WebClientUtil.mSessionID = "";
    }

    @Test
    public void caScreenThenCertLogin() throws Exception {
        OaServerConfig.pointAppAt(OaServer.start());
        CaServiceHandler.addPerson("13822222222", "310101198502022222");
        // An empty certificate makes the first call open the CA screen instead of logging in.
        SharedPreferencesUtil.putData("baoshan_cert", "");
        MainScreen page = MainScreen.start();

        // backing out of the CA screen answers the page too
        String cancelled = page.exec("xsfCommon", "bsCaLogin", "[]");
        // The screen is launched asynchronously, so peeking at once could find nothing.
        MainScreen.waitUntil(() -> shadowOf(page.activity).peekNextStartedActivityForResult() != null);
        // A null intent with RESULT_CANCELED stands for the user backing out.
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("{\"result\":false}", page.answer(cancelled).getStrMessage());

        String first = page.exec("xsfCommon", "bsCaLogin", "[]");
        MainScreen.waitUntil(() -> shadowOf(page.activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult opened = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(BaoshanCaLoginActivity.class.getName(), opened.intent.getComponent().getClassName());

        // The captured intent is started as a real screen so its views can be filled and clicked.
        BaoshanCaLoginActivity ca = MainScreen.startScreen(BaoshanCaLoginActivity.class, opened.intent).get();
        ((EditText) ca.findViewById(R.id.txt_login_name)).setText("13822222222");
        ca.findViewById(R.id.btn_login).performClick();
        // With only the login name filled, the click stops at this validation toast and nothing is
        // sent.
        assertEquals("身份证号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) ca.findViewById(R.id.txt_login_card)).setText("310101198502022222");
        ca.findViewById(R.id.btn_login).performClick();
        MainScreen.waitUntil(ca::isFinishing);
        // Robolectric does not route results between activities, so the CA screen's code and
        // intent go to the page by hand.
        shadowOf(page.activity).receiveResult(opened.intent, shadowOf(ca).getResultCode(), shadowOf(ca).getResultIntent());
        assertEquals("{\"result\":true}", page.answer(first).getStrMessage());

        // the certificate is kept: the next call logs in with it, no screen
        String second = page.exec("xsfCommon", "bsCaLogin", "[]");
        assertEquals("{\"result\":true}", page.answer(second).getStrMessage());
        // Null shows that the third call started no activity for a result.
        assertEquals(null, shadowOf(page.activity).getNextStartedActivityForResult());
    }
}
