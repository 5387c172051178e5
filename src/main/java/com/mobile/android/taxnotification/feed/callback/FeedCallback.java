/*
 * Reports a loaded RSSFeed, or a failure as a message string.
 */
package com.mobile.android.taxnotification.feed.callback;

import com.mobile.android.taxnotification.entity.RSSFeed;

public interface FeedCallback {

    void onFeed(RSSFeed feed);

    void onError(String message);
}
