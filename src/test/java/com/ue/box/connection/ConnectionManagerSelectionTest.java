/*
 * Calls the application's private initConnection through reflection with different vendor strings
 * and feature flag values, then checks which connection manager class it stored in the static
 * field. Teardown sets the vendor back to its default value and turns the flag off.
 */
package com.ue.box.connection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ue.box.app.BoxApplication;
import com.ue.box.connection.garsadex.Constants;
import com.ue.box.connection.garsadex.GarsadexVPNManager;
import com.ue.box.connection.spvpn.SPVPNManager;
import com.ue.box.connection.topsec.TopsecVPNManager;
import com.ue.oa.config.Feature;
import com.ue.oa.module.connection.hillstone.HillstoneVPNManager;
import com.ue.project.zydx.SDPManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** BoxApplication.initConnection picks the manager from the config's vendor value (ZYDX by its feature flag). */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerSelectionTest {

    @After
    public void tearDown() {
        BoxApplication.connectionManager = null;
        Constants.VPN_VENDOR = "GARSADEX";
        Feature.FEATURE_ZYDX_LOGIN = false;
    }

    /**
     * Reflection is needed because initConnection is private. The result is read from the static
     * field, not from a return value, so each call replaces the previous choice.
     */
    private IConnectionManager pick(String vendor, boolean zydx) throws Exception {
        Constants.VPN_VENDOR = vendor;
        Feature.FEATURE_ZYDX_LOGIN = zydx;
        Method m = BoxApplication.class.getDeclaredMethod("initConnection");
        m.setAccessible(true);
        m.invoke(RuntimeEnvironment.getApplication());
        return BoxApplication.connectionManager;
    }

    @Test
    public void managerPerVendor() throws Exception {
        assertTrue(pick("HILLSTONE", false) instanceof HillstoneVPNManager);
        assertTrue(pick("TOPSEC", false) instanceof TopsecVPNManager);
        assertTrue(pick("SPVPN", false) instanceof SPVPNManager);
        assertTrue(pick("GARSADEX", false) instanceof GarsadexVPNManager);
        // The feature flag takes precedence over the vendor value: with it on, the same vendor
        // string gives a different manager.
        IConnectionManager sdp = pick("GARSADEX", true);
        assertTrue(sdp instanceof SDPManager);
        // the reconnect task is created by init, so the state can be read
        assertFalse(((SDPManager) sdp).isConnected());
    }
}
