/*
 * Fetches tips through a NoticeSyncManager when started within NepaliDateUtils' time window, and
 * only if the tips_notification setting is on; the setting defaults to off. The service then stops
 * itself with its starting intent from whichever callback comes first, including onStart.
 */
package com.mobile.android.taxnotification.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.mobile.android.taxnotification.feed.NoticeSyncManager;
import com.mobile.android.taxnotification.feed.callback.ResultCallback;
import com.mobile.android.taxnotification.utils.NepaliDateUtils;

import java.util.Date;

public class TipsFetchService extends Service {

    public TipsFetchService() {
    }

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Date date = new Date();

        // If either check fails, the method returns before any manager is made, so no fetch begins
        // for this request.
        if (!(date.after(NepaliDateUtils.getStartTime()) && date.before(NepaliDateUtils.getEndTime()))) return Service.START_NOT_STICKY;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (!preferences.getBoolean("tips_notification", false)) return Service.START_NOT_STICKY;

        NoticeSyncManager manager = new NoticeSyncManager(getApplicationContext());
        // As in DataFetchService, all three callbacks stop the service, so it may stop as soon as
        // the fetch reports its start.
        manager.setListener(new ResultCallback() {
            @Override
            public void onStart() {
                stopService(intent);
            }

            @Override
            public void onSuccess(Object results) {
                stopService(intent);
            }

            @Override
            public void onError(String error) {
                stopService(intent);
            }
        });
        manager.fetchTips(true);
        // With START_NOT_STICKY, a request lost to process death is not redelivered; the next
        // broadcast starts a new one.
        return Service.START_NOT_STICKY;
    }

}
