/*
 * Drives FeedsMobActivity with the intent extras the list screen sends: a parcelable list of
 * RSSItem under "dataRssFeedList" and the tapped index under "position". The main looper is idled
 * after setup so the pager creates its fragments. Each page is then inspected by its views, and
 * the view-source button is expected to start an ACTION_VIEW intent for the item's link.
 */
package com.mobile.android.taxnotification;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mobile.android.taxnotification.entity.RSSItem;
import com.mobile.android.taxnotification.managers.user.FeedsMobActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The detail pager opens at the tapped item: title, description, image, and "view source". */
@RunWith(RobolectricTestRunner.class)
public class FeedsDetailTest {

    private static RSSItem item(String title, String link, String image) {
        RSSItem i = new RSSItem();
        i.setTitle(title);
        i.setLink(link);
        // The description carries HTML tags, and the first test expects them rendered away,
        // leaving "title in detail".
        i.setDescription("<b>" + title + "</b> in detail");
        i.setImage(image);
        return i;
    }

    @Test
    public void opensAtTheItemAndViewSourceSendsItsLink() {
        ArrayList<RSSItem> items = new ArrayList<>();
        items.add(item("Gold price drops", "http://kinmel.setopati.com/gold", null));
        items.add(item("VAT on EVs", "http://kinmel.setopati.com/ev", "http://kinmel.setopati.com/ev.jpg"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FeedsMobActivity.class)
                .putExtra("position", 1).putParcelableArrayListExtra("dataRssFeedList", items);
        // Position 1 asks the pager to open at the second item.
        FeedsMobActivity a = Robolectric.buildActivity(FeedsMobActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View page = null;
        // The pager may hold neighbouring pages too, so the page is picked by the "position"
        // argument of a fragment that has a view, not by order.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments().getInt("position") == 1) page = f.getView();
        }
        assertEquals("VAT on EVs", ((TextView) page.findViewById(R.id.feeds_title)).getText().toString());
        assertEquals("VAT on EVs in detail", ((TextView) page.findViewById(R.id.feeds_description)).getText().toString());
        // The second item has an image URL, so its image view must be visible. The first item,
        // with a null image, is not checked.
        assertEquals(View.VISIBLE, page.findViewById(R.id.feed_image).getVisibility());

        page.findViewById(R.id.view_source).performClick();
        // The started activity is read from the shadow, since Robolectric records it without
        // launching it.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://kinmel.setopati.com/ev", view.getDataString());
    }

    @Test
    public void aYubaPostItemWithoutAParagraphOpensWithAnEmptyDescription() {
        ArrayList<RSSItem> items = new ArrayList<>();
        // The link's host is the one the test name refers to. Its description has markup but no
        // paragraph, and the expected description text is empty.
        items.add(item("Budget talks", "http://yubapost.com/budget", null));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FeedsMobActivity.class)
                .putExtra("position", 0).putParcelableArrayListExtra("dataRssFeedList", items);
        FeedsMobActivity a = Robolectric.buildActivity(FeedsMobActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With a single item only one page exists, so the activity-wide findViewById finds that
        // page's description.
        assertEquals("", ((TextView) a.findViewById(R.id.feeds_description)).getText().toString());
    }
}
