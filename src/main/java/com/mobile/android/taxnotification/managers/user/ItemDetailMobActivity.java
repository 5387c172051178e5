/*
 * Displays one MessageRowItem from the message_item extra as a title and a description with
 * clickable web links, and titles the toolbar by the frag_id extra. When the intent carries a FROM
 * extra, back starts MainActivity and finishes instead of returning to the previous screen.
 */
package com.mobile.android.taxnotification.managers.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.widget.TextView;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.managers.MainActivity;
import com.mobile.android.taxnotification.model.MessageRowItem;

public class ItemDetailMobActivity extends BaseAddMobActivity
{

    /**
     * Set in onCreate when the FROM extra is present, whatever its value.
     */
    boolean cameFromMain = false;

    @Override
    protected void setLayout()
    {
        setContentView(R.layout.activity_item_detail);
    }

    @Override
    public void onBackPressed()
    {
        if (cameFromMain)
        {
            Intent returnToMain = new Intent(ItemDetailMobActivity.this, MainActivity.class);
            startActivity(returnToMain);
            finish();
        }
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Bundle extras = getIntent().getExtras();
        MessageRowItem item = extras.getParcelable("message_item");

        if (extras.getString("FROM") != null)
            cameFromMain = true;

        assert toolbar != null;
        // frag_id 7 gives the tips title and 8 the new-to-tax title; any other value, including 0
        // when the extra is absent, falls back to Notice Board.
        toolbar.setTitle(extras.getInt("frag_id") == 7 ? "Tips Of the Day" +
                ""
                : extras.getInt("frag_id") == 8 ? "New To TAX" : "Notice Board"
        );
        getSupportActionBar().setTitle(extras.getInt("frag_id") == 7 ? "Tips Of the Day" : extras.getInt("frag_id") == 8 ? "New To TAX" : "Notice Board");

        assert item != null;

        TextView descriptionView = (TextView) findViewById(R.id.item_detail_sec);

        descriptionView.setText(item.getDescription());

        TextView titleView = (TextView) findViewById(R.id.item_detail_prim);

        titleView.setText(item.getTitle());

        // Links are added after setText because Linkify marks up the text already in the view;
        // text set later would not carry them.
        Linkify.addLinks((TextView) findViewById(R.id.item_detail_sec), Linkify.WEB_URLS);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this newest intent; the views filled in onCreate are
        // left as they are.
        setIntent(intent);
    }
}
