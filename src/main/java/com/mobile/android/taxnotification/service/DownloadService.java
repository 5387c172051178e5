/*
 * Runs each queued download on IntentService's worker thread. It reads the Download and a
 * ResultReceiver, such as a DownloadResultReceiver, from the intent extras. A FileDownloader then
 * reports the download's progress to that receiver.
 */
package com.mobile.android.taxnotification.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.ResultReceiver;

import com.mobile.android.taxnotification.entity.Download;
import com.mobile.android.taxnotification.feed.FileDownloader;

public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Download download = intent.getParcelableExtra("download_data");
        ResultReceiver receiver = intent.getParcelableExtra("download_receiver");

        FileDownloader downloader = new FileDownloader(getApplicationContext(), download);
        // Any failure is only printed, so this intent finishes and the next queued one is handled.
        try {
            downloader.downloadFile(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
