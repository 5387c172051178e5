package com.mobile.android.taxnotification.managers.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.android.taxnotification.provider.NotificationSettingsHelper;
import com.mobile.android.taxnotification.views.notifications.NotificationHelper;

/**
 * Moves the stored submission day around the 20, 23, 25 cycle for both the VAT and the TDS
 * notification tables.
 */
public class BusinessPeriodManager {

	private Context context;

	public BusinessPeriodManager(Context context) {

		this.context = context;
	}

	public void rotateSubmissionPeriod(String day) {

		NotificationSettingsHelper helper = new NotificationSettingsHelper(
				context);

		String updateDay = "";

		// Rotation maps 25 to 20, 20 to 23, and anything else to 25. For example "23" becomes
		// "25", and "07" also becomes "25".
		if (day.equalsIgnoreCase("25")) {

			updateDay = "20";
		} else {
			if (day.equalsIgnoreCase("20"))
				updateDay = "23";
			else
				updateDay = "25";
		}

		helper.updateNotificationSubmissionDay(updateDay, day);
	}

	public void updateSubmissionPeriod(String day, int month) {

		NotificationSettingsHelper helper = new NotificationSettingsHelper(
				context);

		// The month row for day "20" gets the next day in the cycle: "25" gives "20", "20" gives
		// "23", and anything else gives "25".
		if (!day.equalsIgnoreCase("25"))
			helper.updateNotificationMonth("20",
					day.equalsIgnoreCase("20") ? "23" : "25", month);
		else
			helper.updateNotificationMonth("20", "20", month);
	}

	public void rotateTdsSubmissionPeriod(String day) {

		NotificationSettingsHelper helper = new NotificationSettingsHelper(
				context);

		String updateDay = "";

		if (day.equalsIgnoreCase("25")) {

			updateDay = "20";
		} else {
			if (day.equalsIgnoreCase("20"))
				updateDay = "23";
			else
				updateDay = "25";
		}

		helper.updateTdsNotificationDay(updateDay, day);
	}

	public void updateTdsSubmissionPeriod(String day, int month) {

		NotificationSettingsHelper helper = new NotificationSettingsHelper(
				context);

		if (!day.equalsIgnoreCase("25"))
			helper.updateTdsNotificationMonth("20",
					day.equalsIgnoreCase("20") ? "23" : "25", month);
		else
			helper.updateTdsNotificationMonth("20", "20", month);
	}

	public void resetData() {

		NotificationSettingsHelper helper = new NotificationSettingsHelper(
				context);

		SQLiteDatabase db = helper.getWritableDatabase();

		// onUpgrade is called with versions 0 to 0 to rebuild the tables, and the defaults are
		// then saved into the empty tables.
		helper.onUpgrade(db, 0, 0);

		helper.saveNotificationSubmission("20",
				PreferenceStore.getBusinessSubmissionPeriod(this.context));

		helper.saveTdsNotification("20");
		
		NotificationHelper.scheduleDailyReminder(context);

	}

}
