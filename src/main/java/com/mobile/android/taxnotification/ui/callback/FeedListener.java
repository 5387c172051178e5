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
     * Called by the view source button; the host opens the link
     *
     * @param link string, the link of the item
     */
    void onViewSource(String link);

}
