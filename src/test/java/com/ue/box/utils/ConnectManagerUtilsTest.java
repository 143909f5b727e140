package com.ue.box.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Binding to a network of a kind: refused when that kind is not connected, requested when it is. */
@RunWith(RobolectricTestRunner.class)
public class ConnectManagerUtilsTest {

    @Test
    public void failsOnlyWhenTheNetworkIsNotConnected() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> failures = new ArrayList<>();
        ConnectManagerUtils.OnSettingCallback callback = new ConnectManagerUtils.OnSettingCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String msg) {
                failures.add(msg);
            }
        };
        // the device is on mobile data, Wi-Fi is off
        ConnectManagerUtils.setRequestNetwork(app, ConnectManagerUtils.TYPE.TYPE_MOBILE, callback);
        assertEquals(List.of(), failures);
        ConnectManagerUtils.setRequestNetwork(app, ConnectManagerUtils.TYPE.TYPE_WIFI, callback);
        assertEquals(List.of("连接不可用"), failures);
    }
}
