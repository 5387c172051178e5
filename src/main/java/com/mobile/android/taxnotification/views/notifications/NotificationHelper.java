/*
 * Static helpers that schedule a daily repeating broadcast and post reminder and message
 * notifications. scheduleDailyReminder builds a first trigger time from the current date and
 * registers an RTC_WAKEUP alarm that sends a broadcast with a fixed action once a day.
 * showTypedNotification and showMessageNotification build similar notifications on the
 * "tax_notification" channel with sound, vibration and expandable text. Both post under the
 * caller's reminderCode, which serves as the notification id and as the request code of the
 * notification's PendingIntent.
 */
package com.mobile.android.taxnotification.views.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.managers.user.DateExtensionActivity;
import com.mobile.android.taxnotification.managers.user.UserMobActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class NotificationHelper {

    /**
     * Repeats the alarm every AlarmManager.INTERVAL_DAY (24 hours), starting from the time parsed
     * below.
     */
    public static void scheduleDailyReminder(Context context){

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        // Works on a copy moved 5 seconds ahead; the original calendar is not read after this.
        Calendar cal = (Calendar) calendar.clone();
        cal.add(Calendar.SECOND, 5);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddd HH:mm:ss", Locale.getDefault());
        String currDate = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) + " " +
                + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);

        try {


            // Get date from calendar
            String nextDate = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + (cal.get(Calendar.DAY_OF_MONTH) + 1) + " 9:20:0";
            Date next = dateFormat.parse(nextDate);
            // Convert to millis
            long dateInMillis = cal.getTimeInMillis();
            // The first alarm therefore fires at 9:20 on the next day, then again every 24 hours.
            long firstTriggerMillis = next.getTime();
            Intent intent = new Intent();
            intent.setAction("com.mobile.android.taxnotification.PERIODIC_NOTIFICATION_TAX_SUBMISSION");
            // Request code 0 and no flags return the same PendingIntent for an equal intent on
            // later calls, so setRepeating replaces the earlier alarm instead of adding a second
            // one.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

            // Get the AlarmManager service
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.setRepeating(AlarmManager.RTC_WAKEUP, firstTriggerMillis, AlarmManager.INTERVAL_DAY, sender);

        }
        catch (ParseException ex){
            // A parse failure is only logged, and no alarm is set.
            ex.printStackTrace();
        }
    }

    public static void showTypedNotification(Context context, String message, int reminderCode, String notificationType) {

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);


        // The activity receives the message and the notification type as extras.
        Intent intent = new Intent(context, DateExtensionActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("notification_type", notificationType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using reminderCode as the request code keeps pending intents for different codes apart;
        // FLAG_ONE_SHOT allows each one to be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, reminderCode /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);


        // notificationType must not be null, because a switch on a null string throws; a type
        // matching no case leaves the title null.
        String title = null;
        switch (notificationType){
            case "notification_tax":
                title = "TAX Payment Remainder";
                break;
            case "notification_tds":
                title = "TDS Payment Remainder";
                break;
            case "notification_vat":
                title = "VAT Payment Remainder";
                break;
        }

        // The vibration pattern alternates 100 ms pauses with 100 ms vibrations, starting with a
        // pause.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "tax_notification")
                        .setVibrate(new long[]{100, 100, 100, 100, 100})
                        .setSound(alarmSound)
                        .setTicker(context.getResources().getString(R.string.app_name))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setStyle(bigTextStyle)
                        .setAutoCancel(true);

        // Tax reminders get no content intent, so tapping one only dismisses it through
        // auto-cancel; every other type opens DateExtensionActivity.
        if(!notificationType.equalsIgnoreCase("notification_tax")){
            mBuilder.setContentIntent(pendingIntent);
        }


        // Posting with reminderCode as the id replaces any notification already shown under the
        // same code.
        notificationManager.notify(reminderCode, mBuilder.build());
    }
    /**
     * Unlike showTypedNotification, the caller supplies the title, the expanded body is text,
     * message travels only as an extra to UserMobActivity, and the content intent is always set.
     */
    public static void showMessageNotification(Context context, String text, String title, String message, int reminderCode) {

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);


        Intent intent = new Intent(context, UserMobActivity.class);
        intent.putExtra("message", message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, reminderCode /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(text);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "tax_notification")
                        .setVibrate(new long[]{100, 100, 100, 100, 100})
                        .setSound(alarmSound)
                        .setTicker(context.getResources().getString(R.string.app_name))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setStyle(bigTextStyle)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);


        // The same reminderCode used by either method replaces the notification that code already
        // shows.
        notificationManager.notify(reminderCode, mBuilder.build());
    }

}
