package com.mobile.android.taxnotification.managers.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.preference.PreferenceManager;

import com.mobile.android.taxnotification.managers.MainActivity;
import com.mobile.android.taxnotification.utils.NepaliDateUtils;

/**
 * Static access to a private preference file named after MainActivity. setDefaultSettings alone
 * writes to the default preferences, so its values are not read by the getters here.
 */
public class PreferenceStore {

	public static int getAppVersionCode(Context theContext) {
		PackageInfo packageInfo;
		try {
			packageInfo = theContext.getPackageManager().getPackageInfo(
					theContext.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			// A missing entry for the app's own package name is treated as impossible and turned
			// into an unchecked exception.
			throw new RuntimeException("Could not get package name: " + e);
		}

		return packageInfo.versionCode;
	}

	public static void setAppVersion(Context theContext, int theVersionCode) {

		SharedPreferences prefs = getPreferences(theContext);
		Editor editor = prefs.edit();
		editor.putInt("app_version", theVersionCode);
		editor.apply();
	}

	public static void setNotificationDate(Context theContext,
			String theNotificationDate) {

		SharedPreferences prefs = getPreferences(theContext);
		Editor editor = prefs.edit();
		editor.putString("current_notification_date", theNotificationDate);
		editor.apply();
	}

	public static void setTdsNotificationDate(Context theContext,
			String theNotificationDate) {
		SharedPreferences prefs = getPreferences(theContext);
		Editor editor = prefs.edit();
		editor.putString("current_tds_notification_date", theNotificationDate);
		editor.apply();
	}

	public static void saveBusinessSettings(Context theContext,
			String theBusinessType, String theBusinessSubmissionPeriod) {

		SharedPreferences prefs = getPreferences(theContext);
		int version = PreferenceStore.getAppVersionCode(theContext);

		Editor editor = prefs.edit();
		editor.putString("business_type", theBusinessType);
		editor.putString("business_submission_period",
				theBusinessSubmissionPeriod);
		// The current version code is saved together with the business settings, so a later
		// version check sees the settings as saved by this build.
		editor.putInt("app_version", version);
		editor.apply();
	}

	public static void setDefaultSettings(Context theContext) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(theContext);

		Editor editor = prefs.edit();
		editor.putBoolean("vat_status", true);
		// Writes "Monthly" to the default preferences, while getBusinessSubmissionPeriod reads the
		// private file and returns the string "null" when the key is unset.
		editor.putString("business_submission_period", "Monthly");
		editor.putBoolean("tds_notification", true);
		editor.putBoolean("tax_notification", true);
		editor.putBoolean("vat_notification", true);
		editor.putBoolean("tips_notification", true);

		editor.apply();
	}

	public static void setNotificationReminderMonth(Context theContext,
			int theReminderMonth) {
		SharedPreferences prefs = getPreferences(theContext);
		Editor editor = prefs.edit();
		editor.putInt("notification_remainder_month", theReminderMonth);
		editor.apply();
	}

	public static void setConnectionStatus(Context theContext, boolean status) {
		SharedPreferences prefs = getPreferences(theContext);
		Editor editor = prefs.edit();
		editor.putBoolean("connection_status", status);
		editor.apply();
	}

	public static void setTdsNotificationMonth(Context theContext,
			int theTdsMonth) {
		SharedPreferences prefs = getPreferences(theContext);
		Editor editor = prefs.edit();
		editor.putInt("tds_notification_month", theTdsMonth);
		editor.apply();
	}

	public static void setAgreementStatus(Context theContext,
			boolean theAgreementStatus) {
		SharedPreferences prefs = getPreferences(theContext);
		Editor editor = prefs.edit();
		editor.putBoolean("agreement_status", theAgreementStatus);
		editor.apply();
	}

	public static void disableKeywordFetch(Context theContext) {
		SharedPreferences prefs = getPreferences(theContext);
		Editor editor = prefs.edit();
		editor.putBoolean("fetch_keywords", false);
		editor.apply();
	}

	public static void disableTdsFetch(Context theContext) {
		SharedPreferences prefs = getPreferences(theContext);
		Editor editor = prefs.edit();
		editor.putBoolean("fetch_tds_settings", false);
		editor.apply();
	}

	public static void setFetchData(Context theContext, boolean theFetchData) {
		SharedPreferences prefs = getPreferences(theContext);
		Editor editor = prefs.edit();
		editor.putBoolean("fetch_data", theFetchData);
		editor.apply();
	}

	public static void resetTipsFetchDay(Context theContext) {
		SharedPreferences prefs = getPreferences(theContext);
		Editor editor = prefs.edit();
		editor.putString("latest_tips_fetch_day",
				NepaliDateUtils.getStartTime().toString());
		editor.apply();
	}
	
	public static void setDrawerLearned(Context theContext,
			 boolean isDrawerLearned) {
		SharedPreferences prefs = getPreferences(theContext);
		Editor editor = prefs.edit();
		editor.putBoolean("drawer_learned", isDrawerLearned);
		editor.apply();
	}

	public static String getLatestTipsFetchDay(Context theContext) {
		SharedPreferences prefs = getPreferences(theContext);
		return prefs.getString("latest_tips_fetch_day", "");
	}

	public static String getBusinessType(Context theContext) {

		SharedPreferences prefs = getPreferences(theContext);

		// When unset, this returns the four-letter string "null", not a Java null, so callers must
		// compare against that text.
		return prefs.getString("business_type", "null");
	}

	public static boolean isAgreementAccepted(Context theContext) {

		SharedPreferences prefs = getPreferences(theContext);

		return prefs.getBoolean("agreement_status", false);
	}

	public static boolean isConnectionActive(Context theContext) {

		SharedPreferences prefs = getPreferences(theContext);

		return prefs.getBoolean("connection_status", false);
	}

	public static boolean isDrawerLearned(Context theContext) {

		SharedPreferences prefs = getPreferences(theContext);

		return prefs.getBoolean("drawer_learned", false);
	}

	public static int getAppVersion(Context theContext) {

		SharedPreferences prefs = getPreferences(theContext);
		return prefs.getInt("app_version", 0);
	}

	public static boolean isFetchKeywords(Context theContext) {

		SharedPreferences prefs = getPreferences(theContext);
		// Keyword fetching and TDS fetching default to true and stay on until disableKeywordFetch
		// or disableTdsFetch writes false; data fetching defaults to false.
		return prefs.getBoolean("fetch_keywords", true);
	}

	public static boolean isFetchTdsSettings(Context theContext) {

		SharedPreferences prefs = getPreferences(theContext);
		return prefs.getBoolean("fetch_tds_settings", true);
	}

	public static boolean isFetchData(Context theContext) {

		SharedPreferences prefs = getPreferences(theContext);
		return prefs.getBoolean("fetch_data", false);
	}

	public static String getNotificationDate(Context theContext) {
		SharedPreferences prefs = getPreferences(theContext);
		// The notification dates return null when unset, unlike the other string getters, which
		// return a default string.
		return prefs.getString("current_notification_date", null);
	}

	public static String getTdsNotificationDate(Context theContext) {
		SharedPreferences prefs = getPreferences(theContext);
		return prefs.getString("current_tds_notification_date", null);
	}

	public static int getTdsNotificationMonth(Context theContext) {
		SharedPreferences prefs = getPreferences(theContext);
		return prefs.getInt("tds_notification_month", 0);
	}

	public static String getBusinessSubmissionPeriod(Context theContext) {

		SharedPreferences prefs = getPreferences(theContext);

		return prefs.getString("business_submission_period", "null");
	}

	public static int getNotificationReminderMonth(Context theContext) {

		SharedPreferences prefs = getPreferences(theContext);

		// When unset, the reminder month defaults to 15, while the TDS month defaults to 0.
		return prefs.getInt("notification_remainder_month", 15);
	}

	private static SharedPreferences getPreferences(Context theContext) {
		return theContext.getSharedPreferences(MainActivity.class
				.getSimpleName(),
				Context.MODE_PRIVATE);
	}
}
