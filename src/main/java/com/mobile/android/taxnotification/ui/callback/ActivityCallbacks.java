package com.mobile.android.taxnotification.ui.callback;

import android.os.Bundle;

import com.mobile.android.taxnotification.entity.Download;
import com.mobile.android.taxnotification.entity.RSSItem;
import com.mobile.android.taxnotification.model.MessageRowItem;

import java.util.ArrayList;

/**
 * Host activity callbacks through which fragments pass tax inputs, e-mails, row taps, downloads and
 * loading.
 */
public interface ActivityCallbacks {

    void onTaxInputsReady(Bundle taxInputs);

    void onSendEmail(String messageTitle, String newMessage);

    void onMessageSelected(int index, MessageRowItem newMessage);

    void onFeedSelected(int index, String feedLink, ArrayList<RSSItem> data);

    void onDownloadRequested(Download download);

    /**
     * True while a fetch is running, false when its rows are shown or it failed.
     */
    void onLoadingChanged(boolean loading);

}
