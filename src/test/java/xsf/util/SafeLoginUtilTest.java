/*
 * Checks two SSO paths. ZZYLogin returns true and sets BoxApplication.LOGIN_NAME for a screen
 * started with a userName extra; for a screen started with no intent extras it returns false and
 * finishes that screen. The page's UuSafeLogin then answers with that stored name, and anHuiLogin
 * sends a sign intent, answering with the returned user name on RESULT_OK and with the cancel text
 * on RESULT_CANCELED.
 */
package xsf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ue.box.app.BoxApplication;
import com.ue.box.utils.SSOLoginUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.ue.celap.MainScreen;

/** SSO logins: the secure-workspace start (SSOLoginUtil.ZZYLogin) and the page's login actions (xsfCommon). */
@RunWith(RobolectricTestRunner.class)
public class SafeLoginUtilTest {

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    @Test
    public void secureWorkspaceSsoAndPageActions() throws Exception {
        Activity started = MainScreen.startScreen(Activity.class,
                new Intent().putExtra("userName", "sso-user")).get();
        assertTrue(SSOLoginUtil.ZZYLogin(started));
        assertEquals("sso-user", BoxApplication.LOGIN_NAME);
        Activity plain = MainScreen.startScreen(Activity.class, null).get();
        assertEquals(false, SSOLoginUtil.ZZYLogin(plain));
        assertTrue(plain.isFinishing());

        MainScreen page = MainScreen.start();
        page.exec("xsfCommon", "UuSafeLogin", "[]");
        // This answer is the name ZZYLogin stored above, so that call must come first.
        page.waitForAnswer("sso-user");

        // anHuiLogin: the certificate app signs the user name and returns it (rc 147)
        page.exec("xsfCommon", "anHuiLogin", MainScreen.args("{\"username\":\"ah-user\",\"sign_mode\":1}"));
        ShadowActivity host = shadowOf(page.activity);
        Intent sign = host.getNextStartedActivityForResult().intent;
        assertEquals("cn.com.infosec.mobilecert.sign", sign.getAction());
        assertEquals("ah-user", sign.getStringExtra("sign_data"));
        host.receiveResult(sign, Activity.RESULT_OK, new Intent().putExtra("signText", "c2ln").putExtra("userName", "ah-user"));
        page.waitForAnswer("ah-user");
        page.exec("xsfCommon", "anHuiLogin", MainScreen.args("{\"username\":\"ah-user\",\"sign_mode\":1}"));
        // Cancelling the second sign request makes the page answer with the cancel text instead of
        // a user name.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        page.waitForAnswer("取消登录");
    }
}
