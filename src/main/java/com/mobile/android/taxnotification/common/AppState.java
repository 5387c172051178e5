package com.mobile.android.taxnotification.common;

import android.os.Environment;

public class AppState {
    /**
     * Resolved once at class load; later storage changes are not seen.
     */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static boolean loggingEnabled = false;
    /**
     * Cleared when the ad on the main screen is tapped.
     */
    public static boolean adEnabled = true;
    /**
     * Set when the ad page is opened from the Tax Query screen, cleared when it is opened from a
     * search result list.
     */
    public static boolean openedFromSearchScreen = false;
    /**
     * Picks the page the web screen opens when no link is given: the levy portal when true,
     * ACCA otherwise.
     */
    public static boolean isNepalVersion = false;
}
