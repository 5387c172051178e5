/*
 * Pairs a cancel callback with a reload callback.
 */
package com.mobile.android.taxnotification.ui.callback;

public interface ReloadListener {
    void onCancel();
    void onReload();
}
