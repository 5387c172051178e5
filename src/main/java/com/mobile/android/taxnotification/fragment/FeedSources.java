/*
 * Keeps the feed addresses in one static list shared within the package, in the order they are
 * added.
 */
package com.mobile.android.taxnotification.fragment;

import java.util.ArrayList;

class FeedSources {
    /**
     * Filled once when the class loads. The list is mutable, so a change made anywhere in the
     * package is seen by every user.
     */
    static final ArrayList<String> feedUrls = new ArrayList<>();

    static {
        feedUrls.add("http://yuwapost.com/feed/");
        feedUrls.add("http://www.arthasarokar.com/feeds/posts/default");
        feedUrls.add("http://www.casarokar.com/feeds/posts/default");
        feedUrls.add("http://www.bizmandu.com/feed/corporate");
        feedUrls.add("http://kinmel.setopati.com/rss/");
        feedUrls.add("https://ird.gov.np/Rss");
        feedUrls.add("http://bikashnews.com/feed/");
        feedUrls.add("https://publisher.example/feed/rss/blog");
        feedUrls.add("https://publisher.example/feed/rss/media-roundup");
        feedUrls.add("https://publisher.example/feed/rss/faq");
    }
}
