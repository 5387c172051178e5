/*
 * Takes the Download chosen in a list; DownloadsFragment sets one on its adapter.
 */
package com.mobile.android.taxnotification.ui.callback;

import com.mobile.android.taxnotification.entity.Download;

public interface DownloadListener {
    void onDownloadRequested(Download download);
}
