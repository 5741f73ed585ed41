/*
 * Posts one ongoing notification with a custom layout, and tapping its main area opens the main
 * activity.
 */
package com.smart.messenger.pro.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.smart.messenger.pro.R;
import com.smart.messenger.pro.acitvity.SMainSmartActivity;

public class NotificationHelper {
    public static void showNotification(Context context, int i) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_1_msg);
        // Request code 1 with FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same
        // code and replaces it with this one.
        remoteViews.setOnClickPendingIntent(R.id.relative_1, PendingIntent.getActivity(context, 1, new Intent(context, SMainSmartActivity.class), PendingIntent.FLAG_CANCEL_CURRENT));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContent(remoteViews);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // Assigning the field replaces any flags the builder set with only the ongoing flag, which
        // keeps the notification from being swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // A fixed id of 233 means repeated calls replace the same notification rather than adding
        // new ones.
        notificationManager.notify(233, notification);
    }
}
