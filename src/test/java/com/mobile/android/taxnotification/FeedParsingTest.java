/*
 * Checks RssParser and RssFeedProcessor directly, with no activity or server. Each test builds
 * feed XML inline, parses it through one helper with an item window of start and end indices, and
 * asserts on the resulting RSSFeed and RSSItem fields. The processor tests pass the parsed feed
 * back in along with a key. That key is the feed title, or the atom link when the title is empty,
 * and it selects the per-source rewrite of each item's content and image.
 */
package com.mobile.android.taxnotification;

import com.mobile.android.taxnotification.entity.RSSFeed;
import com.mobile.android.taxnotification.entity.RSSItem;
import com.mobile.android.taxnotification.feed.RssParser;
import com.mobile.android.taxnotification.utils.RssFeedProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the News list rests on: the item window, Atom links, and the processor per source. */
@RunWith(RobolectricTestRunner.class)
public class FeedParsingTest {

    /**
     * Encodes the XML as UTF-8 bytes and passes the window through unchanged, so each test picks
     * which item indices the parser keeps.
     */
    private static RSSFeed parse(String xml, int start, int end) throws Exception {
        return new RssParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), start, end);
    }

    private static String rssItem(String content) {
        // The content sits in a CDATA section so its HTML reaches the parser as text rather than
        // as child elements of the item.
        return "<item><title>T</title><link>http://site.example/a</link><description>D</description>"
                + "<content:encoded><![CDATA[" + content + "]]></content:encoded></item>";
    }

    private static String channel(String title, String extra, String items) {
        // Declares the content, atom and media prefixes, so the prefixed elements used by the
        // items and extras are well-formed XML.
        return "<rss xmlns:content=\"c\" xmlns:atom=\"a\" xmlns:media=\"m\"><channel><title>" + title + "</title>"
                + extra + items + "</channel></rss>";
    }

    @Test
    public void keepsOnlyTheItemsOfTheWindow() throws Exception {
        // Twelve items: window 0 to 10 keeps 10 of them, and window 10 to 20 keeps only indices 10
        // and 11. So the start is inclusive, the end is exclusive, and a window past the end
        // yields an empty list rather than an error.
        String xml = FeedsListTest.rss("Yuba Post", 12);
        RSSFeed first = parse(xml, 0, 10);
        assertEquals("Yuba Post", first.getTitle());
        assertEquals(10, first.getRssItems().size());
        RSSFeed next = parse(xml, 10, 20);
        assertEquals(2, next.getRssItems().size());
        assertEquals("Yuba Post 10", next.getRssItems().get(0).getTitle());
        assertEquals(0, parse(xml, 20, 30).getRssItems().size());
    }

    @Test
    public void aSkippedItemLeavesTheThumbnailOfTheLastKeptItem() throws Exception {
        // Each item reuses its index twice through the positional format argument. Item 1 gets a
        // link and thumbnail ending in 1, and item 2 gets ones ending in 2.
        String item = "<item><title>T</title><link>http://s.example/%1$d</link><media:thumbnail url=\"http://s.example/%1$d.jpg\"/></item>";
        // Window 0 to 1 keeps only the first item. The second is still read, and the test expects
        // its thumbnail not to overwrite the image of the kept item.
        RSSFeed feed = parse(channel("Kinmel", "", String.format(item, 1) + String.format(item, 2)), 0, 1);
        assertEquals("http://s.example/1.jpg", feed.getRssItems().get(0).getImage());
    }

    @Test
    public void undatedItemsSortBeforeDatedOnes() {
        RSSItem late = new RSSItem(), undated = new RSSItem(), early = new RSSItem();
        // The dates are 2000 ms and 1000 ms after the epoch. Sorting by RSSItem's own ordering
        // must give the item with no date, then 1000, then 2000.
        late.setPubDate(new Date(2000));
        early.setPubDate(new Date(1000));
        List<RSSItem> items = new ArrayList<>(Arrays.asList(late, undated, early));
        Collections.sort(items);
        assertEquals(Arrays.asList(undated, early, late), items);
    }

    @Test
    public void atomEntryTakesItsLinkFromHrefAndSummaryAsContent() throws Exception {
        RSSFeed feed = parse("<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Artha Sarokar</title><entry>"
                + "<title>Debt</title><summary>Rs 110 billion raised</summary>"
                + "<link rel=\"replies\" href=\"http://a.example/debt.html#comments\"/>"
                + "<link rel=\"alternate\" href=\"http://a.example/debt.html\"/></entry></feed>", 0, 10);
        RSSItem entry = feed.getRssItems().get(0);
        // The replies link comes first, but the expected link is the alternate href without the
        // fragment.
        assertEquals("http://a.example/debt.html", entry.getLink());
        assertEquals("Rs 110 billion raised", entry.getContent());
        assertEquals("Artha Sarokar", feed.getTitle());
    }

    @Test
    public void eachSourceIsProcessedByItsOwnRule() throws Exception {
        // bikashnews (named by its atom:link when the title is empty): image from a .jpg href, text of <p>
        RSSFeed bikash = parse(channel("", "<atom:link href=\"http://bikashnews.com/feed/\"/>",
                rssItem("<p><a href=\"http://b.example/vat.jpg\">VAT</a> non-filers</p>")), 0, 10);
        // The title is empty here, so the atom link is passed as the key that selects the rule.
        RssFeedProcessor.processFeed(bikash, bikash.getAtomLink());
        assertEquals("http://b.example/vat.jpg", bikash.getRssItems().get(0).getImage());
        // The anchor's markup is dropped and its text kept: "VAT" plus " non-filers" gives "VAT
        // non-filers". The image comes from the anchor's .jpg href.
        assertEquals("VAT non-filers", bikash.getRssItems().get(0).getContent());

        // Bizmandu and the Sarokar sites: text of the <div>s, no image
        RSSFeed biz = parse(channel("Bizmandu", "", rssItem("<div>Hydropower</div><div> VAT</div>")), 0, 10);
        RssFeedProcessor.processFeed(biz, biz.getTitle());
        // The two div texts are concatenated as they stand, "Hydropower" and " VAT", with no
        // separator added, and this rule sets no image.
        assertEquals("Hydropower VAT", biz.getRssItems().get(0).getContent());
        assertNull(biz.getRssItems().get(0).getImage());

        // other sources stay as parsed; a media:thumbnail is the item's image
        RSSFeed other = parse(channel("Setopati Kinmel", "", "<item><title>Gold</title><link>http://k.example/g</link>"
                + "<media:thumbnail url=\"http://k.example/g.jpg\"/><description>D</description></item>"), 0, 10);
        // For a title that matches no rule, the thumbnail read at parse time stays the image and
        // the description is not rewritten.
        RssFeedProcessor.processFeed(other, other.getTitle());
        assertEquals("http://k.example/g.jpg", other.getRssItems().get(0).getImage());
        assertEquals("D", other.getRssItems().get(0).getDescription());
    }
}
