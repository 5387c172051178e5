/*
 * On a broadcast, starts DataFetchService under a wake lock through startWakefulService. The
 * request is tagged under "fetch_from" with this receiver's canonical class name, which marks
 * where it came from.
 */
package com.mobile.android.taxnotification.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.mobile.android.taxnotification.service.DataFetchService;

public class PeriodicDataReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, DataFetchService.class);
        serviceIntent.putExtra("fetch_from", PeriodicDataReceiver.class.getCanonicalName());
        startWakefulService(context, serviceIntent);
    }
}
