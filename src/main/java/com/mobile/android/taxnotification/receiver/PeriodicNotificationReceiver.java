/*
 * Starts NotificationService when the periodic tax-submission reminder action arrives, and ignores
 * broadcasts with any other action.
 */
package com.mobile.android.taxnotification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mobile.android.taxnotification.service.NotificationService;

public class PeriodicNotificationReceiver extends BroadcastReceiver {

    public PeriodicNotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent i) {
        // The action is read straight from the received intent, so it must be non-null. It is
        // compared exactly and case-sensitively.
        if (i.getAction().equals("com.mobile.android.taxnotification.PERIODIC_NOTIFICATION_TAX_SUBMISSION")) {
            Intent intent = new Intent(context, NotificationService.class);
            context.startService(intent);

        }
    }
}
