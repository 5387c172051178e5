/*
 * Routes a search intent to a results fragment in R.id.container, but only while PreferenceStore
 * reports a connection; otherwise it shows a connection-error toast and adds no fragment.
 * ACTION_VIEW data containing "show" opens SearchResultsFragment with the text after the first
 * slash. Other VIEW data opens SearchResultFragment, and ACTION_SEARCH opens SuggestionFragment.
 * Opening and closing each play a window animation, and the toolbar's home button goes through the
 * same back path.
 */
package com.mobile.android.taxnotification.managers.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.fragment.SearchResultFragment;
import com.mobile.android.taxnotification.fragment.SearchResultsFragment;
import com.mobile.android.taxnotification.fragment.SuggestionFragment;

public class SearchableActivity extends AppCompatActivity
{

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The close animation is set after super.onBackPressed starts the finish, so it applies to
        // this exit.
        overridePendingTransition(R.anim.anim_window_close_in, R.anim.anim_window_close_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate so the opening transition uses the window-in
        // animations.
        overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
        setContentView(R.layout.activity_searchable_container);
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
        if (PreferenceStore.isConnectionActive(getApplicationContext()))
        {
            FragmentTransaction fragmentTransaction = null;
            if (intent.getAction().equals(Intent.ACTION_VIEW))
            {
                String url = intent.getData().toString();

                if (url.contains("show"))
                {
                    // Keeps everything after the first slash in the whole URI string. Example:
                    // "a/show/b" gives "show/b"; with no slash, indexOf returns -1 and the whole
                    // string is kept.
                    String result = url.substring(url.indexOf("/") + 1, url.length());
                    fragmentTransaction = getSupportFragmentManager().beginTransaction().
                            replace(R.id.container, SearchResultsFragment.newInstance(result));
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
                        replace(R.id.container, SuggestionFragment.newInstance());
            }
            // An action other than VIEW or SEARCH creates no transaction, so nothing is committed
            // and the container stays empty.
            if(fragmentTransaction != null)
                fragmentTransaction.commit();
        }
        else
        {
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.notification_message_connection_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            // Home is routed through onBackPressed so it plays the same close animation as the
            // back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
}
