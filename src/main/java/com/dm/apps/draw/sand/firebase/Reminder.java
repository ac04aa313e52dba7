/*
 * Posts a notification with the app name as its title and the given string as its text; tapping it
 * opens HomeActivity and dismisses it. The id each receiver passes (1 for morning, 2 for evening)
 * keys both the notification and its pending intent, so each reminder replaces only itself.
 */
package com.dm.apps.draw.sand.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dm.apps.draw.sand.HomeActivity;
import com.dm.apps.draw.sand.R;

/**
 * Posts a daily reminder whose tap opens the home screen.
 */
class Reminder {

    private static final String CHANNEL_ID = "daily_reminder";

    static void show(Context context, int id, int textRes) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel; creating one that already exists with this
        // id does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Daily reminders", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent open = PendingIntent.getActivity(context, id,
                new Intent(context, HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(textRes))
                .setContentIntent(open)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
