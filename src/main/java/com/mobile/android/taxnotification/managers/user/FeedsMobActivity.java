/*
 * Pages through a list of RSS items, one FeedsDetailFragment per page, starting at the page given
 * in the launch extras. onCreate builds the pager adapter. showPage then reads the dataRssFeedList
 * parcelable list, stores its size in a static count that the static adapter reports, attaches the
 * adapter and hides the loading view. As FeedListener it hands out items by position and opens an
 * item's link in another app.
 */
package com.mobile.android.taxnotification.managers.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.entity.RSSItem;
import com.mobile.android.taxnotification.feed.FeedFetcher;
import com.mobile.android.taxnotification.fragment.FeedsDetailFragment;
import com.mobile.android.taxnotification.ui.callback.FeedListener;

import java.util.ArrayList;

public class FeedsMobActivity extends BaseAddMobActivity implements FeedListener
{

    /**
     * Static so the static adapter class can read it without an activity reference; it is shared
     * by every instance of this activity.
     */
    private static volatile int pageCount = 0;
    private Bundle extras = null;
    private View loadingView = null;
    private FeedsMobActivity.FeedsPagerAdapter pagerAdapter = null;
    private ArrayList<RSSItem> rssItems = null;
    private FeedFetcher feedFetcher = null;

    private void showPage(int currentPage)
    {
        // The size must be stored before setAdapter, since the pager asks getCount for the page
        // total once the adapter is attached. Example: five items and a position extra of 2 open
        // the pager on the third of five pages.
        rssItems = extras.<RSSItem>getParcelableArrayList("dataRssFeedList");
        pageCount = rssItems.size();
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPage);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public RSSItem getFeedItem(int position)
    {
        // rssItems is null until showPage runs, and a position outside 0 to size-1 throws from
        // ArrayList.get.
        return rssItems.get(position);
    }

    /**
     * The item's link is handed to whichever app handles ACTION_VIEW.
     */
    @Override
    public void onViewSource(String link)
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Override
    protected void setLayout()
    {
        setContentView(R.layout.activity_pager_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();
        loadingView = findViewById(R.id.loading_view);
        pagerAdapter = new FeedsMobActivity.FeedsPagerAdapter(getSupportFragmentManager());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(getResources().getString(R.string.activity_feeds));
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        showPage(extras.getInt("position"));

    }

    public static class FeedsPagerAdapter extends FragmentPagerAdapter
    {

        public FeedsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Only the position goes into the fragment; the item itself stays in the activity's
            // rssItems list.
            return FeedsDetailFragment.newInstance(position);
        }

        @Override
        public int getCount()
        {
            return pageCount;
        }
    }
}
