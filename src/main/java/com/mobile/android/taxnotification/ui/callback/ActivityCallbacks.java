package com.mobile.android.taxnotification.ui.callback;

import android.os.Bundle;

import com.mobile.android.taxnotification.entity.Download;
import com.mobile.android.taxnotification.entity.RSSItem;
import com.mobile.android.taxnotification.model.MessageRowItem;

import java.util.ArrayList;

/**
 * Host activity callbacks through which fragments report state, notices, feeds, downloads and
 * loading.
 */
public interface ActivityCallbacks {

    void onStateRestored(Bundle savedInstanceState);

    void onNotify(String messageTitle, String newMessage);

    void onMessageUpdated(int index, MessageRowItem newMessage);

    void onFeedLoaded(int index, String newFeed, ArrayList<RSSItem> data);

    void onDownloadRequested(Download download);

    /**
     * True while a fetch is running, false when its rows are shown or it failed.
     */
    void onLoadingChanged(boolean loading);

}
