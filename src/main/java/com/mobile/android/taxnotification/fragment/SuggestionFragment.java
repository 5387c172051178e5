/*
 * Lists suggested questions from SuggestionProvider for the query in the host intent's "query"
 * extra, and opens the chosen one in SearchResultFragment. The query goes through the loader's
 * args bundle and is passed as the only selection argument. The cursor from the last load is kept,
 * so a view built again on the same instance reuses it. A GIF banner opens AddWebViewActivity.
 */
package com.mobile.android.taxnotification.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.common.AppState;
import com.mobile.android.taxnotification.managers.user.AddWebViewActivity;
import com.mobile.android.taxnotification.provider.SuggestionProvider;

import pl.droidsonroids.gif.GifImageView;

public class SuggestionFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>,View.OnClickListener,AdapterView.OnItemClickListener {

    private Cursor cursor=null;
    private TextView emptyView=null;
    private GifImageView gifView;
    private SimpleCursorAdapter suggestionAdapter=null;

    public SuggestionFragment(){

    }

    public static Fragment newInstance() {
        return new SuggestionFragment();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // args is the bundle built in onActivityCreated; the selection is null, so the provider
        // alone decides how the single argument is used, and a missing extra passes a null
        // argument.
        return new CursorLoader(getActivity().getBaseContext(), SuggestionProvider.CONTENT_URI, null, null, new String[]{args.getString("query")}, null);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Any non-null cursor is shown, even one with zero rows; only a null result shows the
        // no-match text.
        if (data != null) {
            emptyView.setVisibility(View.GONE);
            cursor = data;
            suggestionAdapter.swapCursor(data);
        }else{
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getResources().getString(R.string.error_message_result_nomatch));
            getListView().setEmptyView(emptyView);

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String[] from = {"COLUMN_SUGGESTION_QUESTIONS"};
        int[] to = {android.R.id.text1};
        suggestionAdapter = new SimpleCursorAdapter(getActivity().getApplicationContext(), R.layout.layout_suggestion_row, null, from, to, 0);
        getListView().setAdapter(suggestionAdapter);
        getListView().setVerticalScrollBarEnabled(false);
        assert getView() !=null;
        emptyView = (TextView) getView().findViewById(R.id.empty_view);
        emptyView.setText("Loading..");
        // gifView was found in onCreateView, which the lifecycle runs before this method.
        gifView.setOnClickListener(this);
        getListView().setOnItemClickListener(this);
        String query = getActivity().getIntent().getStringExtra("query");
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("query", query);

        // A first start loads with id 1; an instance that already loaded shows its earlier cursor
        // again.
        if (cursor == null) {
            getLoaderManager().initLoader(1, loaderArgs, this).forceLoad();
        } else {
            emptyView.setVisibility(View.GONE);
            suggestionAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.gifImageView){
            AppState.openedFromSearchScreen = false;
            Intent intent = new Intent(getActivity().getApplicationContext(), AddWebViewActivity.class);
            startActivity(intent);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_suggestion, container, false);
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        return view;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is the clicked row's id, appended to CONTENT_URI, for example ".../12" for row 12.
        Uri data = Uri.withAppendedPath(SuggestionProvider.CONTENT_URI,String.valueOf(id));
        getActivity().getIntent().setData(data);
        // SearchResultFragment reads the URI set just above from the activity intent; the back
        // stack entry lets Back return to this list.
        getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.container,SearchResultFragment.newInstance()).commit();
    }
}
