/*
 * Exercises the News section of UserMobActivity against the local test server. Each test opens the
 * section with a connection flag, lets the main looper and the server run the fetches, then reads
 * the merged ListView. The application object holds the item window that paging advances, and a
 * row click hands the whole list and the clicked index to FeedsMobActivity. FeedAdapter row
 * recycling and EndlessScrollListener paging are also checked in isolation.
 */
package com.mobile.android.taxnotification;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.android.taxnotification.entity.RSSFeed;
import com.mobile.android.taxnotification.entity.RSSItem;
import com.mobile.android.taxnotification.managers.MyApplication;
import com.mobile.android.taxnotification.managers.user.FeedsMobActivity;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.managers.user.UserMobActivity;
import com.mobile.android.taxnotification.views.adapters.FeedAdapter;
import com.mobile.android.taxnotification.views.widgets.EndlessScrollListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** News (drawer 2): every source is fetched, the merged list is published, paged and opened. */
@RunWith(RobolectricTestRunner.class)
public class FeedsListTest {

    /** An RSS 2.0 feed titled {@code title} with {@code n} items "title 0" ... */
    static String rss(String title, int n) {
        // Items are numbered from 0, so n items carry titles "title 0" to "title n-1", links
        // ending in the index, and descriptions "Text i". Package-private so FeedParsingTest
        // reuses it.
        StringBuilder s = new StringBuilder("<rss version=\"2.0\"><channel><title>" + title + "</title>");
        for (int i = 0; i < n; i++) {
            s.append("<item><title>").append(title).append(' ').append(i).append("</title><link>http://news.example/")
                    .append(i).append("</link><description>Text ").append(i).append("</description></item>");
        }
        return s.append("</channel></rss>").toString();
    }

    private UserMobActivity openNews(boolean online) throws Exception {
        // Stores the connection flag before the activity starts, because the test expects it to be
        // read when the screen opens.
        PreferenceStore.setConnectionStatus(RuntimeEnvironment.getApplication(), online);
        Intent news = new Intent(RuntimeEnvironment.getApplication(), UserMobActivity.class).putExtra("message", "news");
        UserMobActivity a = Robolectric.buildActivity(UserMobActivity.class, news).setup().get();
        // Idling for a second lets delayed main-thread work start the fetches. The server is then
        // settled so every reply has been handled before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.settle();
        return a;
    }

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        // Only these two feed paths are given bodies: one with 12 items and one with 2.
        TestServer.reply("yuwapost.com/feed/", rss("Yuba Post", 12));
        TestServer.reply("www.bizmandu.com/feed/corporate", rss("Bizmandu", 2));
    }

    @Test
    public void listsEverySourcePagesAtTheEndAndOpensARow() throws Exception {
        UserMobActivity a = openNews(true);
        ListView list = a.findViewById(R.id.list_view_feeds);
        // first page: items 0..9 of one feed and both of the other; the eight 404s count as answered
        assertEquals(12, list.getAdapter().getCount());

        // Selecting the last row, index 11, brings the end of the list into view, which is what
        // triggers loading the next page.
        list.setSelection(11);
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.settle();
        MyApplication app = (MyApplication) a.getApplication();
        assertEquals(10, app.getStartIndex());
        assertEquals(20, app.getEndIndex());
        // The window moved from 0–10 to 10–20, and only the 12-item feed has items there, 10 and
        // 11. So 12 + 2 = 14, and the last row, index 13, is "... 11".
        assertEquals(14, list.getAdapter().getCount());
        assertEquals("Yuba Post 11", ((RSSItem) list.getAdapter().getItem(13)).getTitle());

        // The click index, not the child view, decides what is sent: position 3 and all 14 loaded
        // items.
        list.performItemClick(list.getChildAt(0), 3, 3);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(FeedsMobActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("position", -1));
        assertEquals(14, detail.getParcelableArrayListExtra("dataRssFeedList").size());
    }

    @Test
    public void aMalformedFeedCountsAsAnsweredAndTheOthersAreListed() throws Exception {
        // The body is cut off inside an item, so parsing fails for this feed only. The count of 10
        // is the first window of the other feed.
        TestServer.reply("www.bizmandu.com/feed/corporate", "<rss><channel><title>Bizmandu</title><item><title>cut");
        ListView list = openNews(true).findViewById(R.id.list_view_feeds);
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void aYubaPostItemWithoutAParagraphIsListed() throws Exception {
        // Moving the links to that source's own host makes its per-source rule apply. Both items
        // must still be listed, giving 2 + 2 = 4.
        TestServer.reply("yuwapost.com/feed/", rss("Yuba Post", 2).replace("news.example", "yubapost.com"));
        ListView list = openNews(true).findViewById(R.id.list_view_feeds);
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void aRowReusedForAnItemWithAnEmptyImageHidesThePicture() {
        RSSFeed feed = new RSSFeed();
        feed.setTitle("Bikash News");
        RSSItem[] items = {new RSSItem(), new RSSItem()};
        for (RSSItem i : items) {
            i.setRss(feed);
            i.setLink("http://bikashnews.com/1");
            i.setDescription("Text");
        }
        items[0].setImage("http://bikashnews.com/a.jpg");
        items[1].setImage("");
        FeedAdapter adapter = new FeedAdapter(RuntimeEnvironment.getApplication());
        adapter.addItems(Arrays.asList(items));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The row built for item 0, which has an image, is passed back as the recycled view for
        // item 1. The empty-string image must then hide the picture the reused row was showing.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals(View.GONE, row.findViewById(R.id.feed_image).getVisibility());
    }

    @Test
    public void eachLoadAtTheEndAsksForTheNextPage() {
        final List<Integer> pages = new ArrayList<>();
        EndlessScrollListener l = new EndlessScrollListener() {
            @Override protected void onLoadMore(int page) { pages.add(page); }
            @Override protected boolean canLoadMore() { return true; }
        };
        // In the arguments, the first visible row plus the visible count reaches the total, 0 + 10
        // = 10, so the end is in view and page 1 is asked for.
        l.onScroll(null, 0, 10, 10);  // first page shown, its end in view
        l.onScroll(null, 10, 10, 20); // second page loaded, its end in view
        // Each load at the end asks for the page after the last one, so two loads give pages 1
        // then 2.
        assertEquals(Arrays.asList(1, 2), pages);
    }

    @Test
    public void offlineRefreshShowsTheConnectionError() throws Exception {
        UserMobActivity a = openNews(false);
        assertEquals(a.getString(R.string.notification_message_connection_error), ShadowToast.getTextOfLatestToast());
        // The toast shadow is cleared so the next assertion can only pass on a toast raised by the
        // refresh itself.
        ShadowToast.reset();
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        assertEquals(a.getString(R.string.notification_message_connection_error), ShadowToast.getTextOfLatestToast());
    }
}
