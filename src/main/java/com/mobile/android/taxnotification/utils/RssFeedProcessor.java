/*
 * Normalizes parsed RSS items in place according to the feed source name. The source string picks
 * the tags used to pull an image and body text out of each item, and items from unrecognized
 * sources are left as they are. A null source does nothing.
 */
package com.mobile.android.taxnotification.utils;

import com.mobile.android.taxnotification.entity.RSSFeed;
import com.mobile.android.taxnotification.entity.RSSItem;

public class RssFeedProcessor {

    /**
     * Nagarik items carry their image and text in the description's div elements. parseDescription
     * returns the image URL first and the text second, and every item is retitled "Nagarik News".
     */
    private static void processNagarikFeed(RSSFeed rssFeed){
        for (RSSItem rssItem
                : rssFeed.getRssItems()) {
          String[] results =  XmlParser.parseDescription(rssItem.getDescription());
           rssItem.getRss().setTitle("Nagarik News");
            rssItem.setDescription(results[1]);
            rssItem.setImage(results[0]);

        }
    }

    public static void processFeed(RSSFeed rssFeed, String feedSource){
        if (feedSource != null) {
            if (feedSource.contains("Nagarik")) {
                RssFeedProcessor.processNagarikFeed(rssFeed);
            } else {
                String imageTag, textTag;
                // The checks run in order, so a name containing "Nagarik" never reaches them;
                // Bizmandu, Ratopati and Sarokar share the same tags.
                if (feedSource.contains("bikashnews")){
                    imageTag = "bikashnews";
                    textTag = "p";
                }else if (feedSource.contains("Yuba")){
                    imageTag = "yubapost";
                    textTag = "p";
                }else if (feedSource.contains("Bizmandu") || feedSource.contains("Ratopati") || feedSource.contains("Sarokar")){
                    imageTag = "Bizmandu";
                    textTag = "div";
                }else if (feedSource.contains("Karobar")){
                    imageTag = "Karobar";
                    textTag = "p";
                }else {// other sources are left unchanged
                    return;
                }
                processFeedItems(rssFeed, imageTag, textTag);
            }
        }
    }

    private static void processFeedItems(RSSFeed rssFeed, String imageTag, String textTag) {
        for (RSSItem rssItem
                : rssFeed.getRssItems()) {
            String[] results;
            // Of the tags chosen above, only "bikashnews" passes supportsImages, so only those
            // items get an image from their paragraphs. The rest get concatenated text only.
            if(supportsImages(imageTag)) {
                results = XmlParser.extractImageAndText(rssItem.getContent(), imageTag, textTag);
            }else {
                results = XmlParser.extractTagText(rssItem.getContent(), textTag);
            }
            // Items linked to sharesansar are labeled ShareSansar, and others keep their feed
            // title with "RSS Feed" removed.
            rssItem.getRss().setTitle(rssItem.getLink().contains("sharesansar") ? "ShareSansar"
                    : rssItem.getRss().getTitle().replaceAll("RSS Feed", ""));
            rssItem.setDescription(rssItem.getDescription());
            if (supportsImages(imageTag)) {
                rssItem.setImage(results[0]);
                rssItem.setContent(results[1]);
            } else {
                rssItem.setContent(results[0]);
            }
        }
    }

    private static boolean supportsImages(String imageTag) {
        return !imageTag.equalsIgnoreCase("Karobar")&&
                !imageTag.equalsIgnoreCase("Ratopati") &&
                !imageTag.equalsIgnoreCase("yubapost")&&
                !imageTag.equalsIgnoreCase("Bizmandu");
    }
}
