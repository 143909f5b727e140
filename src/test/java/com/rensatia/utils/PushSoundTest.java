/*
 * Registers the raw notify sound with ShadowMediaPlayer so that a player prepared on that URI can
 * reach STARTED. It points the app at OaServer, marks privacy consent and runs initPrivacy, then
 * starts push through the IActionPlugins action on MainScreen. After the user's socket opens, one
 * message from PushServer must yield one notification whose channel sound is that URI. MediaUtils'
 * private mediaPlayer, read by reflection, must also be playing. tearDown stops push only if main
 * was set.
 */
package com.rensatia.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.ue.box.OaServerConfig;
import com.ue.box.activity.SplashActivity;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.celap.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import oaserver.OaServer;
import oaserver.PushServer;

/**
 * The sound of a WebSocket push message: the push channel rings the app's raw "notify", and on
 * Xiaomi-family phones MediaUtils also plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSoundTest {
    private MainScreen main;

    @After
    public void tearDown() {
        if (main != null) main.exec("IActionPlugins", "execute", "[\"stopPushService\",{}]");
        MainScreen.closeAll();
    }

    @Test
    public void pushMessageRingsTheAppSound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/raw/notify");
        // The shadow player can only prepare a data source it has media info for. Here 800 is the
        // duration in milliseconds and 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(800, 0));
        // This brand is the one for which MediaUtils also plays the sound itself.
        ShadowBuild.setBrand("Xiaomi");
        OaServerConfig.pointAppAt(OaServer.start());
        // the user accepted the privacy terms earlier: the application starts its SDKs and push
        SharedPreferencesUtil.putData(SplashActivity.PRIVACY_HINT, true);
        ((BoxApplication) app).initPrivacy();
        main = MainScreen.start();
        main.exec("IActionPlugins", "execute", "[\"startPushService\",{\"userId\":\"sound-user\",\"token\":\"tk\"}]");
        // A message sent before the socket connects reaches nobody. send returns the number of
        // connections it reached, which is asserted as 1 below.
        MainScreen.waitUntil(() -> PushServer.connections("sound-user") == 1);

        assertEquals(1, PushServer.send("sound-user", "公文", "请审批"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MainScreen.waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
        assertEquals(sound, nm.getNotificationChannel("推送消息").getSound());
        // The player field is private, so reflection reads the one held by the MediaUtils
        // singleton.
        Field f = MediaUtils.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        MediaPlayer player = (MediaPlayer) f.get(MediaUtils.INSTANCE);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }
}
