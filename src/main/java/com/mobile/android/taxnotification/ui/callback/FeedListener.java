package com.mobile.android.taxnotification.ui.callback;

import com.mobile.android.taxnotification.entity.RSSItem;

/**
 * Interface for fetching an RSSItem
 */
public interface FeedListener {

    /**
     * Get an RSSItem from List
     *
     * @param position int, The position of the item to get
     * @return item of type RSSItem
     */
    RSSItem getFeedItem(int position);


    /**
     * Call on Error, pass a message to Caller
     *
     * @param message string, containing the Error message
     */
    void onError(String message);

}
