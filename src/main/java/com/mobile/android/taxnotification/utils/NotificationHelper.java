/*
 * Posts high-priority notifications on the "tax_notification" channel that open either the message
 * detail screen or a web view. Both methods follow the same steps: derive an id from the clock,
 * build an intent carrying a MessageRowItem and a "FROM" marker, wrap it in a one-shot
 * PendingIntent, and post it under that id. The web variant also puts the link under "WEB_LINK".
 */
package com.mobile.android.taxnotification.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.managers.user.AddWebViewActivity;
import com.mobile.android.taxnotification.managers.user.ItemDetailMobActivity;
import com.mobile.android.taxnotification.model.MessageRowItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helper class for showing tax_notice notifications.
 * <p>
 * This class uses the {@link NotificationCompat.Builder} helper
 * class to create notifications in a backward-compatible way.
 */
public class NotificationHelper {

    // Default notification sound
    private static Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    /**
     * Shows a tax_notice that opens the message detail screen.
     */
    public static void showNotice(Context context, String title, String text) {
        // notification id derived from the current time
        Date now = new Date();
        // The pattern gives day of month, hour on the 12-hour clock, minute and second, e.g. the
        // 25th at 3:04:05 gives 25030405; the largest possible value, 31125959, fits in an int.
        final SimpleDateFormat formatter = new SimpleDateFormat("ddhhmmss", Locale.US);
        Log.d("ID***",""+ Integer.parseInt(formatter.format(now)));
        // Notices posted within the same second get the same id, and notify with an existing id
        // replaces the earlier notification.
        final int id = Integer.parseInt(formatter.format(now));

        Intent detailIntent = new Intent(context, ItemDetailMobActivity.class);
        // Intents are compared by action but not by extras, so a distinct action keeps each
        // PendingIntent from being matched to an earlier one holding other extras.
        detailIntent.setAction(String.valueOf(id));
        Bundle bundle = new Bundle();
        bundle.putParcelable("message_item", new MessageRowItem(text, title));
        bundle.putString("FROM", "notification");
        detailIntent.putExtras(bundle);


        // FLAG_ONE_SHOT lets the PendingIntent fire only once, and the id doubles as its request
        // code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, detailIntent, PendingIntent.FLAG_ONE_SHOT);

        // Auto-cancel removes the notification when it is tapped; the vibrate pattern waits 100
        // ms, then alternates 100 ms vibrations with 100 ms pauses.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, "tax_notification")
                        .setVibrate(new long[]{100, 100, 100, 100, 100})
                        .setSound(notificationSound)
                        .setSmallIcon(R.drawable.ic_tax_notice)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

        final NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(context);
                notificationManager.notify(id, notificationBuilder.build());
    }

    // For direct web links
    public static void showWebNotice(Context context, String title, String text, String webLink) {
        Date now = new Date();
        final SimpleDateFormat formatter = new SimpleDateFormat("ddhhmmss", Locale.US);
        final int id = Integer.parseInt(formatter.format(now));

        Intent detailIntent = new Intent(context, AddWebViewActivity.class);
        detailIntent.setAction(String.valueOf(id));
        Bundle bundle = new Bundle();
        // The link arrives as given, and the title and text are still attached as a MessageRowItem
        // alongside it.
        bundle.putString("WEB_LINK", webLink);
        bundle.putString("FROM", "notification");

        bundle.putParcelable("message_item", new MessageRowItem(text, title));
        detailIntent.putExtras(bundle);


        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, detailIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, "tax_notification")
                        .setVibrate(new long[]{100, 100, 100, 100, 100})
                        .setSound(notificationSound)
                        .setSmallIcon(R.drawable.ic_tax_notice)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);


        final NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(context);
        notificationManager.notify(id, notificationBuilder.build());
    }

}
