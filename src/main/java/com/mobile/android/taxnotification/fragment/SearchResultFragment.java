/*
 * Shows one question and its answer, loaded from the content URI that a suggestion fragment's item
 * click sets as data on the host activity's intent. onActivityCreated reads that URI and finds the
 * two text views before starting the loader, and onLoadFinished fills them from the first row.
 */
package com.mobile.android.taxnotification.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.android.taxnotification.R;

public class SearchResultFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private Uri dataUri;
    private TextView questionView;
    private TextView answerView;


    public static Fragment newInstance(){
        return new SearchResultFragment();
    }

    public SearchResultFragment(){

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the URI exactly as given, with no selection; the URI itself names the row.
        return new CursorLoader(getActivity().getBaseContext(),dataUri,null, null, null, null);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor leaves both views with their layout text.
        if(data.moveToFirst()){
            questionView.setText(data.getString(data.getColumnIndex("COLUMN_SUGGESTION_QUESTIONS")));
            answerView.setText(data.getString(data.getColumnIndex("COLUMN_SUGGESTION_ANSWER")));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        dataUri = intent.getData();

        assert getView() !=null;
        questionView =(TextView) getView().findViewById(R.id.question);
        answerView = (TextView) getView().findViewById(R.id.answer);
        android.text.util.Linkify.addLinks(answerView, Linkify.WEB_URLS);
        // Loader id 0; forceLoad makes it query even when the loader already exists.
        getLoaderManager().initLoader(0,null,this).forceLoad();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result,container,false);
    }

}
