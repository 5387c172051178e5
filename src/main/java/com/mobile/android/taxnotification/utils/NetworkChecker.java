/*
 * Reports whether Wi-Fi or mobile data is connected and, as a side effect, stores that result in
 * PreferenceStore on every call.
 */
package com.mobile.android.taxnotification.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mobile.android.taxnotification.managers.user.PreferenceStore;

public class NetworkChecker {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiStateInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileStateInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A network type the device lacks gives null info and counts as not connected, so a device
        // with no cellular radio depends on Wi-Fi alone.
        boolean wifiConnected = wifiStateInfo != null && wifiStateInfo.isConnected();
        boolean mobileConnected = mobileStateInfo != null && mobileStateInfo.isConnected();
        boolean status = wifiConnected
                || mobileConnected;
        PreferenceStore.setConnectionStatus(context, status);
        return  (status);
    }
}
