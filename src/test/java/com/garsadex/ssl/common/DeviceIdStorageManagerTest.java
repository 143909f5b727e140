package com.garsadex.ssl.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK helpers with no caller, used as a caller would: the device id store and the error text. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdStorageManagerTest {

    @Test
    public void deviceIdAndErrorText() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        DeviceIdStorageManager ids = DeviceIdStorageManager.getInstance();
        ids.init(app, new PrivateDeviceIdStorage(app), new PrivateDeviceIdStorage(app));
        assertTrue(ids.isInited());
        assertEquals("a1b2c3", ids.getId(IDeviceIdStorage.IdType.ANDROID_ID));

        new SFError.ErrorDesc();
        assertEquals("ErrorCode:300, reason:" + SFError.ErrorDesc.ERROR_PARAMS_NO_ADDRESS, SFError.getError(300));
        assertTrue(SFError.ErrorDesc.ERROR_PARAMS_NO_ADDRESS != null);
        assertEquals("ErrorCode:1, reason:UnKnown", SFError.getError(1));
    }
}
