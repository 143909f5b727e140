/*
 * Each test points the app at OaServer and registers what its login needs: a VPN account, the UA
 * provider, a CA person or the EMM portal provider. It turns the matching static flags on, marks
 * privacy consent and runs initPrivacy. It then starts the app from the launcher, grants the
 * requested permissions and waits for the splash to finish. Success is judged by the activities
 * started, the latest toast, or the token held in BoxApplication. tearDown sets every flag and the
 * connection manager these tests change back to off or null.
 */
package com.ue.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;

import com.mobile.emm.portal.EmmPortalProvider;
import com.ralvalor.uaac.UaCredentialProvider;
import com.ue.box.config.Config;
import com.ue.box.config.Project;
import com.ue.oa.baoshan.WebUtil;

import com.ue.box.OaServerConfig;
import com.ue.box.app.BoxApplication;
import com.ue.box.connection.garsadex.Constants;
import com.ue.box.connection.garsadex.GarsadexVPNAuth;
import com.ue.box.connection.garsadex.GarsadexVPNManager;
import com.ue.box.connection.garsadex.VPNWaitActivity;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.celap.DroidGapActivity;
import com.ue.celap.MainScreen;
import com.ue.oa.config.Feature;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oaserver.CaServiceHandler;
import oaserver.OaServer;
import oaserver.VpnGatewayHandler;

/**
 * Logins the splash runs at start: the VPN (default vendor: wait screen, status 1, main screen) and
 * the XDJA credential (UA client's provider, then busLogin on the local service), the Baoshan
 * certificate login with the stored certificate, the EMM portal's single sign-on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoginsTest {

    @After
    public void tearDown() {
        // vpnConnectsAtStart makes initPrivacy install a GarsadexVPNManager here; setting it to
        // null undoes that.
        BoxApplication.connectionManager = null;
        Feature.FEATURE_VPN = false;
        Feature.XDJA_CREDENTIAL = false;
        Feature.FEATURE_SSO_LOGIN = false;
        Project.PROJECT_SH_BAOSHAN = false;
        Constants.VPN_ENABLE = false;
        Constants.FEATURE_VPN_CONNECT_WAIT = false;
        GarsadexVPNAuth.VPN_CONECTION = false;
        MainScreen.closeAll();
    }

    /** The start from the launcher with the permissions granted, until the splash finishes. */
    private static SplashActivity startGranted(Application app) throws Exception {
        // grantRequested answers the splash's permission request. Only after that does the splash
        // go on to its login and finish.
        SplashActivity splash = StartTest.launch().get();
        StartTest.grantRequested(app, splash);
        MainScreen.waitUntil(splash::isFinishing);
        return splash;
    }

    @Test
    public void vpnConnectsAtStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = OaServer.start();
        OaServerConfig.pointAppAt(base);
        VpnGatewayHandler.addAccount("splash-user", "splash-pw");
        Feature.FEATURE_VPN = true;
        Constants.VPN_ENABLE = true;
        Constants.VPN_AUTH_TYPE = 1;
        Constants.VPN_PORT = new URL(base).getPort();
        Constants.VPN_USER = "splash-user";
        Constants.VPN_PASSWORD = "splash-pw";
        Constants.FEATURE_VPN_CONNECT_WAIT = true;
        // These three states are reset so the connection starts out not initialised, not connected
        // and not logging in.
        GarsadexVPNAuth.VPN_INIT = false;
        GarsadexVPNAuth.VPN_CONECTION = false;
        GarsadexVPNAuth.VPN_LOGINING = false;
        SharedPreferencesUtil.putData(SplashActivity.PRIVACY_HINT, true);
        // initPrivacy reads the flags set above, and the assertion shows it chose
        // GarsadexVPNManager. The flags therefore have to be set before this call.
        BoxApplication.boxApplication.initPrivacy();
        assertTrue(BoxApplication.connectionManager instanceof GarsadexVPNManager);

        SplashActivity splash = startGranted(app);

        assertTrue(GarsadexVPNAuth.VPN_CONECTION);
        List<String> started = new ArrayList<>();
        // Drains every queued start. Intents without a component are recorded by their action, so
        // the list shows both the wait screen and DroidGapActivity being opened.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            started.add(String.valueOf(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName()));
        }
        assertTrue(started.toString(), started.contains(VPNWaitActivity.class.getName()));
        assertTrue(started.toString(), started.contains(DroidGapActivity.class.getName()));
    }

    @Test
    public void xdjaCredentialAtStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OaServerConfig.pointAppAt(OaServer.start());
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.ydjw.ua.getCredential";
        info.packageName = "com.ralvalor.uaac";
        info.name = UaCredentialProvider.class.getName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // This is the same provider setup as in UaCredentialApiTest: registering with the package
        // manager and creating the provider with that info makes the authority resolve.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        Robolectric.buildContentProvider(UaCredentialProvider.class).create(info);
        // Because a user is signed in, the provider answers with a credential and the client's
        // login screen is not needed.
        UaCredentialProvider.signedInUser = "police01";
        Feature.XDJA_CREDENTIAL = true;
        // This is the app id the credential request carries; with the flag on, the splash requests
        // a credential before it continues.
        Config.XDJA_APP_ID = "app-1";
        SharedPreferencesUtil.putData(SplashActivity.PRIVACY_HINT, true);
        BoxApplication.boxApplication.initPrivacy();

        SplashActivity splash = startGranted(app);

        assertTrue(splash.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(DroidGapActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void baoshanCertLoginAtStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = OaServer.start();
        OaServerConfig.pointAppAt(base);
        CaServiceHandler.addPerson("13811111111", "310101198001011111");
        Project.PROJECT_SH_BAOSHAN = true;
        SharedPreferencesUtil.putData(SplashActivity.PRIVACY_HINT, true);
        BoxApplication.boxApplication.initPrivacy();
        // the certificate registered on the CA screen at an earlier start
        List<Boolean> registered = new ArrayList<>();
        // WebUtil's register runs against a plain Activity and reports a Boolean through the
        // callback. The list collects it, and the check below requires exactly one true.
        new WebUtil(MainScreen.startScreen(android.app.Activity.class, null).get(), registered::add)
                .register("13811111111", "310101198001011111");
        MainScreen.waitUntil(() -> !registered.isEmpty());
        assertEquals(List.of(true), registered);

        SplashActivity splash = startGranted(app);

        assertTrue(splash.isFinishing());
        assertEquals(DroidGapActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emmSsoAtStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OaServerConfig.pointAppAt(OaServer.start());
        ProviderInfo info = new ProviderInfo();
        // Only the authority is set, and the provider is created directly without being added to
        // the package manager.
        info.authority = "com.mobile.emm.portal";
        Robolectric.buildContentProvider(EmmPortalProvider.class).create(info);
        Feature.FEATURE_SSO_LOGIN = true;
        SharedPreferencesUtil.putData(SplashActivity.PRIVACY_HINT, true);
        BoxApplication.boxApplication.initPrivacy();

        // nobody signed in on the portal: the start stops with the portal's message
        EmmPortalProvider.signedInUser = null;
        // This first start needs the permission grant. The splash stays open and shows the
        // portal's toast.
        SplashActivity refused = StartTest.launch().get();
        StartTest.grantRequested(app, refused);
        MainScreen.waitUntil(() -> "EMM未登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!refused.isFinishing());

        EmmPortalProvider.signedInUser = "emm-user";
        // second start: the permissions are granted already
        SplashActivity splash = StartTest.launch().get();
        MainScreen.waitUntil(splash::isFinishing);
        // The stored token must equal the one the portal provider last handed out, which shows the
        // sign-on went through the provider.
        assertEquals(EmmPortalProvider.lastToken, BoxApplication.TOKEN);
        assertEquals(DroidGapActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
