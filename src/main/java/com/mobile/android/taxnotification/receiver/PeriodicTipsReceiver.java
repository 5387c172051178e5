/*
 * On a broadcast, sets the fetch-data flag in PreferenceStore and then starts TipsFetchService
 * under a wake lock. The request is tagged under "fetch_from" with this receiver's canonical class
 * name.
 */
package com.mobile.android.taxnotification.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.service.TipsFetchService;

public class PeriodicTipsReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // The flag is written before the service is started, so it is already true when the
        // service runs.
        PreferenceStore.setFetchData(context, true);
        Intent serviceIntent = new Intent(context, TipsFetchService.class);
        serviceIntent.putExtra("fetch_from", PeriodicTipsReceiver.class.getCanonicalName());
        startWakefulService(context, serviceIntent);
    }
}
