/*
 * Registers UaCredentialProvider under the credential authority in the shadowed package manager
 * and creates it, so that UaCredentialApi's request reaches it inside the test. The provider's
 * static signedInUser decides the outcome. While it is null, the request opens the client's
 * InitActivity and makes no callback. Once it is set, the client's login broadcast makes the api
 * repeat the request and call back once with result 0. That static field is shared state, so it
 * has to be set before each step that depends on it.
 */
package com.ralvalor.credential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.os.Looper;


import com.ralvalor.uaac.UaCredentialProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;


/** XDJA credential, device not yet registered on the UA client: its login screen opens, its login broadcast retries the request. */
@RunWith(RobolectricTestRunner.class)
public class UaCredentialApiTest {

    @Test
    public void notRegisteredThenRetried() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.ydjw.ua.getCredential";
        info.packageName = "com.ralvalor.uaac";
        info.name = UaCredentialProvider.class.getName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Adding the provider to the package manager lets the authority resolve. The create(info)
        // on the next line attaches the instance under that same authority, so queries land on it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
        Robolectric.buildContentProvider(UaCredentialProvider.class).create(info);
        // Each callback adds its result code, user and app here. The list must stay empty after
        // the first request and hold exactly one entry after the retry.
        List<Object[]> answers = new ArrayList<>();
        UaCredentialApi api = new UaCredentialApi.Builder(RuntimeEnvironment.getApplication())
                .setAppId("app-1").setOrgId("org").setNetworkAreaCode("3").build();

        // not signed in on the UA client (-5): its login screen opens; after the login there, its broadcast retries
        UaCredentialProvider.signedInUser = null;
        api.reqCredential((ret, msg, user, app) -> answers.add(new Object[]{ret, user, app}));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.ralvalor.uaac.ui.InitActivity", login.getComponent().getClassName());
        assertTrue(login.hasExtra(UaCredentialApi.PARAMS_KEY_THIRD_APP_INFO));
        assertTrue(answers.isEmpty());
        UaCredentialProvider.signedInUser = "police01";
        // The action is the app's package prefix followed by ACTION_SUFFIX_UA_LOGIN. The receiver
        // only runs once the main looper is idled on the next line, so the assertions depend on
        // that idle.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ue.box" + UaCredentialApi.ACTION_SUFFIX_UA_LOGIN));
        shadowOf(Looper.getMainLooper()).idle();
        api.release();

        assertEquals(1, answers.size());
        assertEquals(0, answers.get(0)[0]);
    }
}
