/*
 * Receives result codes sent back to it and passes each one to an optional listener. It turns
 * download progress reports (status 5) into notification updates through a DownloadNotifier built
 * when the receiver is constructed. A progress of 100 shows the completed notice with the file
 * name instead of a progress update.
 */
package com.mobile.android.taxnotification.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.mobile.android.taxnotification.views.notifications.DownloadNotifier;

@SuppressLint("ParcelCreator")
public class DownloadResultReceiver extends ResultReceiver {
    private Context context;
    private DownloadNotifier notifier;
    private ResultListener listener;

    public interface ResultListener {
        void onResult(int statusCode, Bundle data);
    }

    public DownloadResultReceiver(Handler handler, Context context) {
        super(handler);
        this.context = context;
        notifier = new DownloadNotifier(this.context);
    }

    @Override
    protected void onReceiveResult(int statusCode, Bundle data) {
        super.onReceiveResult(statusCode, data);

        if (listener != null) {
            listener.onResult(statusCode, data);
        }

        // Only status 5 is read as a progress report; every other code reaches the listener alone.
        // For status 5 the bundle must be non-null, or reading the progress throws.
        if (statusCode == 5) {
            int progress = data.getInt("download_progress");
            if (progress == 100) {
                String fileName = data.getString("download_file_name");
                notifier.showCompleted(fileName);
            } else {
                notifier.updateProgress(progress);
            }
        }
    }
}
