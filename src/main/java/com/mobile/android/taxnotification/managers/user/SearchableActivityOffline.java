/*
 * Builds a search screen whose fragment is chosen by intent action and data. ACTION_VIEW data
 * containing "show" opens KeywordSuggestionFragment with the text after the first slash. Other
 * VIEW data opens SearchResultFragment, and ACTION_SEARCH opens OfflineSuggestionFragment. Only
 * the opening plays a window animation, because back handling is not overridden here.
 */
package com.mobile.android.taxnotification.managers.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.fragment.OfflineSuggestionFragment;
import com.mobile.android.taxnotification.fragment.SearchResultFragment;
import com.mobile.android.taxnotification.fragment.KeywordSuggestionFragment;

/**
 * Same routing as SearchableActivity, but with offline fragment variants, shown with or without a
 * connection, and the layout set through setLayout.
 */
public class SearchableActivityOffline extends BaseAddMobActivity
{

    @Override
    protected void setLayout()
    {
        // This class never calls setLayout itself; the toolbar and container looked up in onCreate
        // come from this layout.
        setContentView(R.layout.activity_searchable_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so the opening transition uses the window-in animations.
        overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle("Tax Query");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        else
        {
            // Reached only when no support action bar exists after setSupportActionBar, stopping
            // creation before any action bar calls.
            throw new AssertionError();
        }
        Intent intent = getIntent();
        // The fragments read the local question base, so no connection check gates them.
        {
            FragmentTransaction fragmentTransaction = null;
            if (intent.getAction().equals(Intent.ACTION_VIEW))
            {
                String url = intent.getData().toString();

                if (url.contains("show"))
                {
                    // For "a/show/b" the fragment gets "show/b"; with no slash, indexOf returns -1
                    // and the whole URI string is passed.
                    String result = url.substring(url.indexOf("/") + 1, url.length());
                    fragmentTransaction = getSupportFragmentManager().beginTransaction().
                            replace(R.id.container, KeywordSuggestionFragment.newInstance(result));
                }
                else
                {
                    fragmentTransaction = getSupportFragmentManager().beginTransaction().
                            replace(R.id.container, SearchResultFragment.newInstance());
                }
            }
            else if (intent.getAction().equals(Intent.ACTION_SEARCH))
            {
                fragmentTransaction = getSupportFragmentManager().beginTransaction().
                        replace(R.id.container, OfflineSuggestionFragment.newInstance());
            }
            // Any action other than VIEW or SEARCH leaves fragmentTransaction null, so nothing is
            // committed and the container stays empty.
            if (fragmentTransaction != null)
                fragmentTransaction.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
}
