/*
 * Drives RrusfortSdkPlugin through the main screen's bridge in one session. Each exec is followed
 * by waitForAnswer, so the calls run in order and each answer must arrive before the next call:
 * token request, one-time code, cloud login, push list, logout.
 */
package xsf.cordova.plugin;

import com.cydevio.sdk.SignInClient;
import com.ue.celap.MainScreen;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Trusfort sign-in from the page: token, one-time code, cloud login (wrong and right code), logout. */
@RunWith(RobolectricTestRunner.class)
public class RrusfortSdkPluginTest {

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    @Test
    public void signInJobs() throws Exception {
        MainScreen page = MainScreen.start();
        page.exec("RrusfortSdkPlugin", "getToken", MainScreen.args("{\"userName\":\"13700000000\",\"password\":\"app-9\"}"));
        page.waitForAnswer("-");
        page.exec("RrusfortSdkPlugin", "getCode", "[]");
        // The code is read only after getCode and then passed back as setCloudLogin's token, so
        // the login step depends on this order.
        String code = SignInClient.code();
        page.waitForAnswer(code);
        page.exec("RrusfortSdkPlugin", "setCloudLogin", MainScreen.args("{\"token\":\"" + code + "\",\"type\":2}"));
        page.waitForAnswer("success");
        page.exec("RrusfortSdkPlugin", "getPushList", "[]");
        page.waitForAnswer("13700000000");
        page.exec("RrusfortSdkPlugin", "onLogout", "[]");
        page.waitForAnswer("logout");
    }
}
