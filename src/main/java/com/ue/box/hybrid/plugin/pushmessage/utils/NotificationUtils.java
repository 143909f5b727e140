package com.ue.box.hybrid.plugin.pushmessage.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import java.util.Map;

public class NotificationUtils {

    /**
     * Posts an auto-cancelling notification whose tap sends a broadcast carrying data as extras;
     * synchronized so concurrent calls post one at a time.
     */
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
                if(v instanceof Long) {
                    intent.putExtra(key, (long) data.get(key));
                } else if(v instanceof String) {
                    intent.putExtra(key, (String) data.get(key));
                } else {
                    intent.putExtra(key, data.get(key).toString());
                }
            }
        }

        // Request code 0 with FLAG_UPDATE_CURRENT: intents that differ only in extras share one
        // PendingIntent, so the newest extras replace older ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(pendingIntent);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setSmallIcon(iconResId);
        manager.notify(notificationId, builder.build());
    }
}
