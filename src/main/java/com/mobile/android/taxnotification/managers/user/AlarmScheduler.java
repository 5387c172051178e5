package com.mobile.android.taxnotification.managers.user;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mobile.android.taxnotification.utils.NepaliDateUtils;

/**
 * Registers the two repeating broadcast alarms that drive data and tips fetching.
 */
public class AlarmScheduler {

	private Context context;

	public AlarmScheduler(Context context) {
		this.context = context;
	}

	public void scheduleAlarms(boolean clear) {

		Intent intentDataFetcher = new Intent(
				"com.mobile.android.taxnotification.PERIODIC_DATA_FETCHER");

		Intent intentTipsFetcher = new Intent(
				"com.mobile.android.taxnotification.PERIODIC_TIPS_FETCHER");

		// Request codes 0 and 1 keep the two PendingIntents separate, so cancel and setRepeating
		// act on each one alone.
		PendingIntent dataFetchPendingIntent = PendingIntent.getBroadcast(context, 0,
				intentDataFetcher, 0);

		PendingIntent tipsFetchPendingIntent = PendingIntent.getBroadcast(context,
				1, intentTipsFetcher, 0);

		AlarmManager alarmManager = (AlarmManager) this.context
				.getSystemService(Context.ALARM_SERVICE);

		// When clear is set, both alarms are cancelled before rescheduling; a failed cancel is
		// only logged, so scheduling still goes on.
		if (clear) {
			try {
				alarmManager.cancel(dataFetchPendingIntent);
				alarmManager.cancel(tipsFetchPendingIntent);
			} catch (Exception e) {
				Log.e("TAG", "alarmManager was not canceled. " + e.toString());
			}
		}

		// Both alarms start at the same time; data repeats hourly and tips daily.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				NepaliDateUtils.getStartTime().getTime(), AlarmManager.INTERVAL_HOUR,
				dataFetchPendingIntent);

		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				NepaliDateUtils.getStartTime().getTime(), AlarmManager.INTERVAL_DAY,
				tipsFetchPendingIntent);
	}

}
