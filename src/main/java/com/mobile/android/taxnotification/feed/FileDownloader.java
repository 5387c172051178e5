/*
 * Downloads the file named by a Download entry into a downloads folder under external storage and
 * sends progress bundles to a ResultReceiver. The Context only supplies the app name for the
 * folder path. downloadFile runs the request on the calling thread with the client from
 * SharedHttpClient, checks the target name before any network call, and copies the body in
 * 1024-byte chunks.
 */
package com.mobile.android.taxnotification.feed;

import okhttp3.Response;
import okhttp3.Request;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.common.AppState;
import com.mobile.android.taxnotification.entity.Download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDownloader {
    private Context  context = null;
    private Download download = null;

    public FileDownloader(Context context, Download download) {
       this.context = context;
       this.download = download;
    }

    /**
     *  download the file and report progress through the ResultReceiver
     */
    public void downloadFile(final ResultReceiver receiver) throws Exception {
        File downloadDir = new File(AppState.EXTERNAL_STORAGE_PATH + File.separator
                + context.getResources().getString(R.string.app_name) + File.separator
                + "downloads");
        File outputFile = new File(downloadDir, download.getName());
        // Canonical paths resolve any .. parts, so a name such as ../x.pdf lands outside
        // downloadDir and is refused here, before any request is made.
        if (!outputFile.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name " + download.getName());
        }

        Request request = new Request.Builder()
                .url(download.getUrl())
                .build();

        Response response = SharedHttpClient.INSTANCE.getClient()
                .newCall(request).execute();

        // An error status is refused before anything is written, so no error page is saved as the
        // file.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        InputStream input = new BufferedInputStream(response.body().byteStream());

        OutputStream output = new FileOutputStream(outputFile);

        // Content length from the body; when it is unknown (negative) the progress stays at 0
        // until the end.
        int fileSize = (int) response.body().contentLength();
        long total = 0;
        byte data[] = new byte[1024];
        int count;
        while ((count = input.read(data)) != -1) {
            total += count;

            // publishing the progress
            int percentage = fileSize > 0 ? (int)(total*100/fileSize) : 0;
            Bundle progress = new Bundle();
            progress.putInt("download_progress", percentage);
            receiver.send(5,
                    progress);
            output.write(data, 0, count);
        }

        output.flush();
        output.close();

        input.close();

        // update progress before exit on success
        Bundle progress = new Bundle();
        progress.putInt("download_progress", 100);
        // The closing bundle differs from the progress bundles only in also carrying the file name
        // along with 100.
        progress.putString("download_file_name", download.getName());
        receiver.send(5,
                progress);
    }
}
