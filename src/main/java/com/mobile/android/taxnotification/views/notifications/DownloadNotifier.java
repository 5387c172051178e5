/*
 * Shows one download notification that is first updated with progress and then turned into a
 * completion notice that opens the file. Both methods post under the same id, 5, so each call
 * replaces the notification already shown instead of adding another. They also share the builder
 * made in the constructor, so the title, icon and every earlier setting carry over from one call
 * to the next.
 */
package com.mobile.android.taxnotification.views.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.common.AppState;

import java.io.File;

public class DownloadNotifier {

	// Notification
	private NotificationCompat.Builder builder;
	// Notification Manager
	private NotificationManager notificationManager;
	private Context context = null;

	public DownloadNotifier(Context context) {

		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(context)
				.setTicker("Starting Download..")
				.setContentTitle("File Download")
				.setContentText("Download in progress")
				.setSmallIcon(com.mobile.android.taxnotification.R.mipmap.ic_launcher);


	}

	public void updateProgress(int progress){
		// The maximum is fixed at 100, so progress is read as a percentage on a determinate bar.
		builder.setProgress(100, progress, false);
		notificationManager.notify(5, builder.build());
	}

	public void showCompleted(String fileName){

		// The path is the external storage root, then a folder named after the app_name string,
		// then "downloads", then the file name.
		File source = new File(AppState.EXTERNAL_STORAGE_PATH +
				File.separator +
				context.getResources().getString(R.string.app_name) +
				File.separator + "downloads" +
				File.separator + fileName);



		// Any name containing "pdf" anywhere, such as "pdf_notes.doc", is typed as PDF; every
		// other non-null name is typed as a Word document, and a null name gives a null type.
		String mimeType = fileName != null ? (fileName.contains("pdf") ? "application/pdf" : "application/msword") : null;
		Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		viewIntent.setDataAndType(Uri.fromFile(source), mimeType);
		viewIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		// FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0, so the
		// notification opens only the latest file.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, viewIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		builder.setContentText("sdcard/TaXpert/downloads/" + fileName);
		// A maximum of 0 removes the progress bar from the shared builder.
		builder.setProgress(0,0,false);
		builder.setContentIntent(pendingIntent);
		builder.setTicker("Download complete..");
		notificationManager.notify(5, builder.build());


	}
}
