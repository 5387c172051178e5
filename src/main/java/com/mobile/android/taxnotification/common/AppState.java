package com.mobile.android.taxnotification.common;

import android.os.Environment;

public class AppState {
    /**
     * Resolved once at class load; later storage changes are not seen.
     */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static boolean loggingEnabled = false;
}
