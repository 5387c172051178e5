/*
 * Lists offline suggestions that match a keyword string and opens the chosen one as an answer.
 * onCreate decodes the keyword argument and hands it to KeywordQuery, whose static where clause
 * and LIKE patterns onCreateLoader reads later, so the build must come before the loader is
 * created. onLoadFinished fills the SimpleCursorAdapter and keeps the cursor, and
 * onActivityCreated reuses that cursor instead of reloading when the view is rebuilt on the same
 * instance. A tapped row is read back from the cursor into a QuestionAnswer and passed to
 * AnswerFragment under the "data" key.
 */
package com.mobile.android.taxnotification.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.entity.QuestionAnswer;
import com.mobile.android.taxnotification.provider.SuggestionProviderOffline;
import com.mobile.android.taxnotification.utils.KeywordQuery;

public class KeywordSuggestionFragment extends ListFragment implements LoaderCallbacks<Cursor>, OnItemClickListener
{

    /**
     * Assigned only when a load returns a non-null cursor, so a view rebuilt on the same instance
     * can show results without a new query.
     */
    private         Cursor              cursor = null;//used to temporarily hold all query results
    private       TextView              emptyView = null;
    private SimpleCursorAdapter         adapter = null;

    public KeywordSuggestionFragment() {
        super();
    }

    /**
     * The keyword may carry %20 and %2F encodings, which onCreate decodes before the query is
     * built.
     */
    public static Fragment newInstance(final String keywords) {
        final KeywordSuggestionFragment  fragment = new KeywordSuggestionFragment();

        Bundle      bundle = new Bundle();
        bundle.putString("keyword",keywords);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

        // A null projection returns all columns and a null sort order leaves row order to the
        // provider; the selection and its arguments come from the static state built in onCreate.
        return new CursorLoader(
                                                                    getActivity().getBaseContext(),
                                                                    SuggestionProviderOffline.CONTENT_URI,
                                                                    null,
                                                                    KeywordQuery.getWhereClause(),
                                                                    KeywordQuery.getLikePatterns(),
                                                                    null
                                                                );
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor shows the no-match message and attaches the empty view to the list;
        // otherwise the empty view is hidden and the rows are shown.
        if (cursor != null) {

            emptyView.setVisibility(View.GONE);

            this.cursor = cursor;

            // The loader owns the cursor and closes it when it is destroyed; the same cursor is
            // kept in this.cursor for later reuse.
            adapter.swapCursor(cursor);
        }
        else{
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getResources().getString(R.string.error_message_result_nomatch));

            this.getListView().setEmptyView(emptyView);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Binds the COLUMN_SUGGESTION_QUESTIONS column to text1 of each row. Flag 0 means no
        // content observer is registered, and as a CursorAdapter it needs an "_id" column in the
        // cursor.
        adapter = new SimpleCursorAdapter(
                            getActivity().getApplicationContext(),
                            R.layout.layout_suggestion_row,
                            null,
                            new String[]{ "COLUMN_SUGGESTION_QUESTIONS" },
                            new int[]{ android.R.id.text1 },
                            0
                    );

        assert getView() != null;
        emptyView = (TextView) getView().findViewById(R.id.empty_view);
        // "Loading.." stays visible until onLoadFinished hides the empty view or replaces its
        // text.
        emptyView.setText("Loading..");

        this.getListView().setAdapter(adapter);
        this.getListView().setOnItemClickListener(this);
        this.getListView().setVerticalScrollBarEnabled(false);

        // With no kept cursor, a loader with id 1 is started and forceLoad requests a fresh load;
        // otherwise the kept cursor is shown at once and the empty view hidden.
        if(cursor == null)
            getLoaderManager().initLoader(1, null, this).forceLoad();
        else {
            emptyView.setVisibility(View.GONE);
            adapter.swapCursor(cursor);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on first creation; after a restore, KeywordQuery is not rebuilt here.
        if( savedInstanceState == null) {

            // Missing arguments leave "", which is still built; a missing "keyword" key gives
            // null, which skips the build.
            String  keywords = "";
            if(getArguments() != null)
                keywords = getArguments().getString("keyword");

            if(keywords != null) {
                // Example: "income%20tax%2Frate" becomes "income tax/rate" before it is passed to
                // buildKeywords.
                keywords = keywords.replaceAll("%20", " ");
                keywords = keywords.replaceAll("%2F", "/");
                KeywordQuery.buildKeywords(keywords);
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_search_suggestion, container,false);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list position equals the cursor row, because this adapter draws one row per cursor
        // row.
        SimpleCursorAdapter adapter = (SimpleCursorAdapter) this.getListView().getAdapter();
        Cursor              cursor = adapter.getCursor();

        cursor.moveToPosition(position);

        QuestionAnswer      qa = new QuestionAnswer(0 ,
                                                    cursor.getString(
                                                            cursor.getColumnIndex(
                                                                        "COLUMN_SUGGESTION_QUESTIONS"
                                                                    )
                                                    ),
                                                    cursor.getString(
                                                            cursor.getColumnIndex("COLUMN_SUGGESTION_ANSWER")
                                                    ),
                                                    null
                                    );

        //send this to answer fragmets
        Bundle      bundle = new Bundle();
        // "data" is the key AnswerFragment reads in onCreate.
        bundle.putParcelable("data", qa);

        // The replace goes on the back stack, so this instance and its kept cursor survive; Back
        // rebuilds the view, and onActivityCreated then reuses the cursor.
        getFragmentManager()
                            .beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.container, AnswerFragment.newInstance(bundle))
                            .commit();

    }
}
