/*
 * Decides on each start whether a VAT or TDS submission reminder is due and, if so, posts it. Both
 * checks read a schedule through a shared cursor and compare today's Nepali date with a reminder
 * date for each candidate month. When a reminder date is one to five days past, the schedule is
 * rotated through BusinessPeriodManager and checked again. A found reminder is stored in
 * PreferenceStore and the schedule rotated once more. It is then shown by a NotificationTask when
 * the user's setting for that type is on.
 */
package com.mobile.android.taxnotification.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.constants.Constants;
import com.mobile.android.taxnotification.managers.user.BusinessPeriodManager;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.provider.NotificationSettingsHelper;
import com.mobile.android.taxnotification.utils.NepaliDateUtils;
import com.mobile.android.taxnotification.views.notifications.NotificationHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotificationService extends Service {
    private NotificationSettingsHelper settingsHelper;
    private SharedPreferences preferences;
    /**
     * The Notified flags record that a reminder was found during this start. The Repeat flags
     * drive the do-while loops that re-read the schedule after a rotation.
     */
    private boolean vatNotified = false, vatRepeat = false;
    private boolean tdsNotified = false, tdsRepeat = false;
    /**
     * One cursor serves both passes. Each re-read closes the previous cursor before replacing it,
     * and the end of onStartCommand closes the last one.
     */
    private Cursor cursor = null;
    final String tag = NotificationService.class.getCanonicalName();

    public NotificationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settingsHelper = NotificationSettingsHelper.getInstance(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddd HH:mm:ss", Locale.getDefault());
        Date now = new Date();
        NepaliDateUtils.getCalendar().setTime(now);
        int currentMonth = NepaliDateUtils.getCalendar().get(Calendar.MONTH);
        System.out.println("depDate = " + currentMonth);

        // Both passes share this message. If both find a reminder, the VAT task has already
        // received its own text before the TDS pass overwrites the variable.
        String notificationMessage = null;
        // A service still alive from an earlier start begins with no reminder found yet.
        vatNotified = tdsNotified = false;

        // The VAT pass runs only for the business_type_vat type. The TDS pass below runs for every
        // type.
        if (PreferenceStore.getBusinessType(getApplicationContext()).equalsIgnoreCase("business_type_vat")) {
            Date nepaliDate, notificationDate;
            try {
                // Each repeat reads the schedule again, so the next pass checks the schedule
                // produced by the rotation just made.
                do {
                    vatRepeat = false;
                    if (cursor != null) cursor.close();
                    cursor = settingsHelper.getNotificationSubmission();

                    String currentDate = NepaliDateUtils.getCurrentDateString();
                    // Period and day are stored as strings and parsed here. A non-numeric value
                    // throws NumberFormatException, which the ParseException handler does not
                    // catch.
                    int interval = Integer.parseInt(cursor.getString(cursor.getColumnIndex("notification_submission_period")));
                    int submissionDay = Integer.parseInt(cursor.getString(cursor.getColumnIndex("notification_submission_day")));
                    // Candidate months are every interval-th month, counted zero-based. For
                    // example, interval 1 checks months 0 to 11, interval 3 checks 2, 5, 8 and 11,
                    // and interval 12 checks only 11.
                    for (int month = interval - 1; month < 12; month += interval) {
                        nepaliDate = dateFormat.parse(currentDate);
                        // The day is passed zero-based, so submissionDay 25 asks for the 24th index
                        // of the month.
                        notificationDate = dateFormat.parse(NepaliDateUtils.getNepaliDate(month, submissionDay - 1, true));

                        Log.d(tag, "onStartCommand: month                   ::" + month);
                        Log.d(tag, "onStartCommand: compareDate             ::" + notificationDate);

                        // A month counts only if today is after its reminder date and in the same
                        // month, and that month is not the stored submitted month. A dayDifference
                        // below 1 means the reminder is due now. From 1 to 5, the schedule is
                        // rotated and the pass repeats. Above 5, nothing happens for that month.
                        if (nepaliDate.after(notificationDate)) {
                            int notificationSubmittedMonth = cursor.getInt(cursor.getColumnIndex("notification_submission_month"));
                            Log.d(tag, "onStartCommand: notificationSubmittedMonth              ::" + notificationSubmittedMonth);
                            if (notificationSubmittedMonth != month && NepaliDateUtils.getMonth(nepaliDate) == NepaliDateUtils.getMonth(notificationDate)) {
                                if (NepaliDateUtils.dayDifference(nepaliDate, notificationDate) < 1) {
                                    vatNotified = true;
                                    // A day of 25 or later gives the last-date text followed by
                                    // the month's name. Earlier days give the days left to the
                                    // 25th; for example, submissionDay 20 yields "5 " followed by
                                    // the VAT text.
                                    if (submissionDay >= 25) {
                                        notificationMessage = getResources().getString(R.string.notification_message_content_vat_submission_last_date) + " " + Constants.monthNames.get(month);
                                    } else {
                                        notificationMessage = (25 - submissionDay) + " " + getResources().getString(R.string.notification_message_content_vat_submission);
                                    }
                                    PreferenceStore.setNotificationReminderMonth(getApplicationContext(), month);
                                    PreferenceStore.setNotificationDate(getApplicationContext(), Integer.toString(submissionDay));
                                    // This break ends only the month loop. If an earlier month in
                                    // this pass set vatRepeat, the schedule is still read and
                                    // checked again.
                                    break;
                                } else if (NepaliDateUtils.dayDifference(nepaliDate, notificationDate) <= 5) {
                                    vatRepeat = true;
                                    // The loop goes on to later months using the cursor read
                                    // before this rotation. The new schedule is only seen on the
                                    // repeat.
                                    new BusinessPeriodManager(this).rotateSubmissionPeriod(Integer.toString(submissionDay));
                                }
                            }
                        }
                    }
                } while (vatRepeat);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            if (vatNotified) {
                // The rotation uses the day held by the cursor after the last pass. Reminder code
                // 1 marks VAT and 3 marks TDS. Both type settings default to off when never set.
                new BusinessPeriodManager(this).rotateSubmissionPeriod(cursor.getString(cursor.getColumnIndex("notification_submission_day")));
                if (preferences.getBoolean("vat_notification", false)) {
                    new NotificationTask(1).execute(notificationMessage, "notification_vat");
                }
            }
        }

        Date tdsnepaliDate, tdsnotificationDate;
        try {
            do {
                tdsRepeat = false;
                if (cursor != null) cursor.close();
                cursor = settingsHelper.getTdsNotification();
                String currentDate = NepaliDateUtils.getCurrentDateString();

                int dayOfMonth = Integer.parseInt(cursor.getString(cursor.getColumnIndex("tds_notification_day")));
                Log.d(tag, "onStartCommand: interval             ::" + dayOfMonth);

                // TDS has a single monthly day, so all twelve months are candidates. The rules are
                // the same as for VAT.
                for (int month = 0; month < 12; month++) {
                    tdsnepaliDate = dateFormat.parse(currentDate);
                    tdsnotificationDate = dateFormat.parse(NepaliDateUtils.getNepaliDate(month, dayOfMonth - 1, true));
                    if (tdsnepaliDate.after(tdsnotificationDate)) {
                        int tdsSubmittedMonth = cursor.getInt(cursor.getColumnIndex("tds_submission_month"));
                        if (tdsSubmittedMonth != month && NepaliDateUtils.getMonth(tdsnepaliDate) == NepaliDateUtils.getMonth(tdsnotificationDate)) {
                            if (NepaliDateUtils.dayDifference(tdsnepaliDate, tdsnotificationDate) < 1) {
                                tdsNotified = true;
                                // Only a day of exactly 25 gives the last-date text. Other days
                                // give 25 minus the day, so day 22 yields "3 " followed by the TDS
                                // text.
                                if (dayOfMonth == 25) {
                                    notificationMessage = getResources().getString(R.string.notification_message_content_tds_last_date) + " " + Constants.monthNames.get(month);
                                } else {
                                    notificationMessage = (25 - dayOfMonth) + " " + getResources().getString(R.string.notification_message_content_tds);
                                }
                                PreferenceStore.setTdsNotificationMonth(getApplicationContext(), month);
                                PreferenceStore.setTdsNotificationDate(getApplicationContext(), Integer.toString(dayOfMonth));
                                break;
                            } else if (NepaliDateUtils.dayDifference(tdsnepaliDate, tdsnotificationDate) <= 5) {
                                tdsRepeat = true;
                                new BusinessPeriodManager(this).rotateTdsSubmissionPeriod(Integer.toString(dayOfMonth));
                            }
                        }
                    }
                }

            } while (tdsRepeat);

            if (tdsNotified) {
                new BusinessPeriodManager(this).rotateTdsSubmissionPeriod(cursor.getString(cursor.getColumnIndex("tds_notification_day")));
                if (preferences.getBoolean("tds_notification", false)) {
                    new NotificationTask(3).execute(notificationMessage, "notification_tds");
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (cursor != null) cursor.close();
        // stopSelf(startId) stops the service only if no later start has arrived. A
        // NotificationTask still running calls stopSelf() again after its notification is shown.
        stopSelf(startId);
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Shows a notification off the main thread: params[0] is the message and params[1] the type
     * string. reminderCode is passed through unchanged. After posting, the task stops the service
     * without a start id.
     */
    private class NotificationTask extends AsyncTask<String, Void, Void> {
        int reminderCode;

        public NotificationTask(int reminderCode) {
            this.reminderCode = reminderCode;
        }

        @Override
        protected Void doInBackground(String... params) {
            NotificationHelper.showTypedNotification(getApplicationContext(), params[0], reminderCode, params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            stopSelf();
        }
    }
}
