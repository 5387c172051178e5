/*
 * Shows a reminder dialog built from the notification_type and message extras of the launching
 * intent, with no layout of its own. Tips get a cancelable dialog with no buttons. Every other
 * type gets a non-cancelable dialog: its positive button runs clearNotification and closes the
 * activity, and its negative button just closes it. clearNotification reads the saved notification
 * date and month from PreferenceStore and passes them to BusinessPeriodManager.
 */
package com.mobile.android.taxnotification.managers.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.mobile.android.taxnotification.R;

public class DateExtensionActivity extends Activity
{

    /**
     * Set in onCreate before the dialog exists, and read later by clearNotification from the
     * positive button's callback.
     */
    private String notificationType = null;

    private void clearNotification()
    {
        BusinessPeriodManager businessPeriodManager = new BusinessPeriodManager(this);
        // Only the VAT and TDS types update a period; notification_tax matches neither branch, so
        // confirming a TAX reminder only closes the activity.
        if (notificationType.equalsIgnoreCase("notification_vat"))
        {
            Log.i("TDS", "NOTIFICATION_TYPE_VAT clearTDSNotification::" + notificationType);
            businessPeriodManager.updateSubmissionPeriod(
                    PreferenceStore.getNotificationDate(getApplicationContext()),
                    PreferenceStore.getNotificationReminderMonth(getApplicationContext()));
        }
        else if (notificationType.equalsIgnoreCase("notification_tds"))
        {
            Log.i("TDS", "NOTIFICATION_TYPE_TDS clearTDSNotification::" + notificationType);
            // TDS uses its own stored date and month, kept apart from the VAT values read above.
            businessPeriodManager.updateTdsSubmissionPeriod(
                    PreferenceStore.getTdsNotificationDate(getApplicationContext()),
                    PreferenceStore.getTdsNotificationMonth(getApplicationContext()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        notificationType = extras.getString("notification_type");

        assert notificationType != null;

        String title = null;
        // A type outside these four cases leaves title null, so the dialog shows no title.
        switch (notificationType)
        {
            case "notification_vat":
                title = "VAT Payment Remainder";
                break;
            case "notification_tds":
                title = "TDS Payment Remainder";
                break;
            case "notification_tax":
                title = "TAX Payment Remainder";
                break;
            case "notification_tips":
                title = "Tips Of the Day";
                break;
        }
        // Any type other than notification_tips, including an unknown one, gets the two-button,
        // non-cancelable form.
        AlertDialog.Builder dialog = notificationType.equalsIgnoreCase("notification_tips") ? new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(extras.getString("message"))
                .setCancelable(true)
                : new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(extras.getString("message"))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.dialog_message_notification_submitted), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        clearNotification();
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.dialog_message_notification_notsubmitted), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                });
        dialog.show();
    }
}
