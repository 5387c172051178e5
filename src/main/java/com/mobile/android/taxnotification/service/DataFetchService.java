/*
 * Fetches new notices in the background when started, but only while the current time lies between
 * NepaliDateUtils' start and end times. The work is handed to a NoticeSyncManager, and the service
 * stops itself from that manager's callback. Each of the three callbacks, start, success and
 * error, does this. No binding is offered.
 */
package com.mobile.android.taxnotification.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mobile.android.taxnotification.feed.NoticeSyncManager;
import com.mobile.android.taxnotification.feed.callback.ResultCallback;
import com.mobile.android.taxnotification.utils.NepaliDateUtils;

import java.util.Date;

public class DataFetchService extends Service {

    public DataFetchService() {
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
        // Outside the window nothing is fetched and the service stops; START_NOT_STICKY keeps the
        // system from restarting the service for this request.
        if (!(date.after(NepaliDateUtils.getStartTime()) && date.before(NepaliDateUtils.getEndTime()))) { stopSelf(startId); return Service.START_NOT_STICKY; }

        NoticeSyncManager manager = new NoticeSyncManager(getApplicationContext());
        // Each callback calls stopService with the intent that started this request. The service
        // is therefore stopped as soon as onStart is reported, without waiting for success or
        // error.
        manager.setListener(new ResultCallback() {
            @Override
            public void onStart() {
                Log.i("TAG", "DataFetchService. onFetchUserDataComplete ");
                stopService(intent);
            }

            @Override
            public void onSuccess(Object results) {
                Log.i("TAG", "DataFetchService. onFetchUserDataComplete ");
                stopService(intent);
            }

            @Override
            public void onError(String error) {
                Log.i("TAG", "DataFetchService. onFetchUserDataFailure ");
                stopService(intent);
            }
        });
        manager.fetchNewNotices();
        // The fetch runs on through the manager after this returns. With START_NOT_STICKY, a
        // request lost when the process dies is not redelivered.
        return Service.START_NOT_STICKY;
    }

}
