/*
 * Builds a notification that opens a given activity when tapped, creating a low-importance channel
 * first on Android 8 and above.
 */
package com.telrario.tianheiiapppay.config;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 前台服务通知
 */
public class NotificationUtils {
    /**
     * One channel id is used for every notification built here; the title passed in also becomes
     * the channel's name.
     */
    private static final String CHANNEL_ID = "LocalService";

    /**
     * Builds a notification that opens the given intent's activity when tapped. From Android 8 on,
     * the notification goes through a channel, created here on first use.
     */
    public static Notification createNotification(Context context, String title, String text, int icon, Intent intent) {
        // Request code 0 and FLAG_IMMUTABLE: the system hands back the same PendingIntent for an
        // equal intent, and receivers cannot alter it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists keeps that channel, so this call is
            // repeated on every build without harm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(icon)
                .setContentIntent(pendingIntent)
                .build();
    }
}
