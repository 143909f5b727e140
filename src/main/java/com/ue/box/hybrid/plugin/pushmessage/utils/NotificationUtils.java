/*
 * Posts a status-bar notification whose tap fires a broadcast that carries the caller's data as
 * extras. notify builds the Intent, aimed at cls when one is given, and copies each map value into
 * it. It wraps the Intent in a PendingIntent keyed by notificationId, registers the channel on
 * Android 8 and later, and then posts under the same id.
 */
package com.ue.box.hybrid.plugin.pushmessage.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Map;

public class NotificationUtils {
    /**
     * One channel id is shared by every notification posted here.
     */
    private static final String CHANNEL_ID = "update";

    public static synchronized void notify(Context context, int iconResId, int notificationId, String title, String content, Class<?> cls, final Map<String, Object> data) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        if(cls != null) {
            intent = new Intent(context, cls);
        } else {
            intent  = new Intent();
        }

        if(data != null) {
            for(String key : data.keySet()) {
                Object v = data.get(key);
                // Long and String values keep their type, and any other value is stored as its
                // toString(), so an Integer 5 arrives as the extra "5".
                if(v instanceof Long) {
                    intent.putExtra(key, (long) data.get(key));
                } else if(v instanceof String) {
                    intent.putExtra(key, (String) data.get(key));
                } else {
                    intent.putExtra(key, data.get(key).toString());
                }
            }
        }

        // Request code is the notification id with FLAG_UPDATE_CURRENT: each notification id keeps
        // its own PendingIntent, and reposting the same id replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Channels exist only from API 26, so the channel must be registered before a builder that
        // names CHANNEL_ID posts on those versions. Registering an id that already exists does not
        // create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(pendingIntent);
        builder.setWhen(System.currentTimeMillis());
        // Tapping the notification fires the PendingIntent and also removes the notification.
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setSmallIcon(iconResId);
        // Posting again with the same notificationId replaces the notification that is already
        // shown.
        manager.notify(notificationId, builder.build());
    }
}
