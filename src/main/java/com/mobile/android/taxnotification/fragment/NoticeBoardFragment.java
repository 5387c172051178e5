/*
 * Shows a list of notice messages held by the local user-data content provider, and asks a
 * NoticeSyncManager to fetch new notices when a connection is active. fetchData chooses between a
 * network fetch and a direct provider load. The sync listener's onStart re-runs the provider query
 * through the loader, and onLoadFinished rebuilds the shared items list and pushes it into the
 * adapter. items, loadingView, callbacks and syncManager are inherited fields. The items list is
 * also written to the saved-state bundle, so a recreated fragment redraws it without fetching
 * again.
 */
package com.mobile.android.taxnotification.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.feed.NoticeSyncManager;
import com.mobile.android.taxnotification.feed.callback.ResultCallback;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.model.MessageRowItem;
import com.mobile.android.taxnotification.provider.UserDataProvider;
import com.mobile.android.taxnotification.utils.SpinnerAnimator;
import com.mobile.android.taxnotification.views.adapters.MessageAdapter;

import java.util.ArrayList;

public class NoticeBoardFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor>,AdapterView.OnItemClickListener{

    /**
     * Created in onActivityCreated around the same items list, so it is null until then.
     */
    private MessageAdapter adapter=null;
    public NoticeBoardFragment(){
    }
    public static Fragment newInstance(){
        return new NoticeBoardFragment();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Asks for every column of every row under the notice URI, with no filter and no sort
        // order, so rows come back in whatever order the provider uses.
        return new CursorLoader(getActivity().getBaseContext(), UserDataProvider.noticeUri,null, null, null, null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Clearing first makes each load replace the list rather than append to the previous
        // result.
        items.clear();
        // An empty cursor skips the loop, so the adapter below is given an empty list.
        if(data.moveToFirst()){
            do{
                MessageRowItem item = new MessageRowItem(data.getString(data.getColumnIndex("message_content_primary")),data.getString(data.getColumnIndex("message_content_secondary")));
                item.setServerId(data.getInt(data.getColumnIndex("server_id")));
                item.setDate(data.getString(data.getColumnIndex("message_date")));
                // Inserting at index 0 reverses the cursor order: rows A, B, C end up shown as C,
                // B, A.
                items.add(0,item);
                adapter.setItems(items);
            }while(data.moveToNext());

        }
        adapter.setItems(items);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The refresh flag marks a user-requested reload. When connected, a refresh with the indicator
     * hidden reports loading and fetches, a refresh with the indicator visible only shows a toast
     * so no second fetch starts, and a non-refresh call fetches without reporting loading. When
     * offline, a non-refresh call shows the stored rows, while a refresh keeps the current list;
     * both cases then clear the loading state.
     */
    public void fetchData(boolean refresh){

        boolean isConnected = PreferenceStore.isConnectionActive(getActivity());
        if(isConnected){
            if(refresh && loadingView.getVisibility()==View.GONE){
                callbacks.onLoadingChanged(true);
                syncManager.fetchNoticeBoard();
            }else if(refresh && loadingView.getVisibility()==View.VISIBLE){
                Toast.makeText(getActivity(),"Loading..",Toast.LENGTH_SHORT).show();
            }else{
                syncManager.fetchNoticeBoard();
            }

        }else{
            // Offline: show whatever is already stored locally
            if(!refresh) {
                // initLoader returns the existing loader with id 1 if one exists, so forceLoad is
                // what makes it query the provider again.
                getLoaderManager().initLoader(1,null,this).forceLoad();
            }
            loadingView.setVisibility(View.GONE);
            callbacks.onLoadingChanged(false);
            Toast.makeText(getActivity(),getActivity().getApplicationContext().getResources().getString(R.string.notification_message_connection_error),Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assert getView() !=null;
        SpinnerAnimator.startSpinning(loadingIcon);
        items = new ArrayList<>();
        adapter = new MessageAdapter(getActivity(),items);
        syncManager = new NoticeSyncManager(getActivity().getApplicationContext());
        syncManager.setListener(new ResultCallback() {
            @Override
            public void onStart() {
                // Sync results can arrive after the fragment is detached, when getActivity is null
                // and the later calls could not run.
                if (getActivity() == null) return; // answered after the screen was left


                // Re-queries the provider, so the list shows whatever it holds once the sync
                // manager reports.
                getLoaderManager().initLoader(1,null,NoticeBoardFragment.this).forceLoad();
                loadingView.setVisibility(View.GONE);
                callbacks.onLoadingChanged(false);


            }

            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String error) {
                if (getActivity() == null) return;
                loadingView.setVisibility(View.GONE);
                callbacks.onLoadingChanged(false);
                Toast.makeText(getActivity(),error,Toast.LENGTH_SHORT).show();

                // Only this message, compared without regard to case, empties the list; any other
                // error leaves the current items on screen.
                if(error.equalsIgnoreCase("Data Empty")){
                    items.clear();
                    adapter.setItems(items);
                }
            }
        });

        // A fresh start fetches data; a re-creation restores the list that onSaveInstanceState
        // stored under the same key.
        if(savedInstanceState == null){
            fetchData(false);
        }else{

            loadingView.setVisibility(View.GONE);
            items=savedInstanceState.getParcelableArrayList("saved_fetched_data");
            adapter.setItems(items);

        }
        


        getListView().setOnItemClickListener(this);
        setListAdapter(adapter);


    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the row through the adapter at the clicked position and hands both the position
        // and the row to the host callbacks.
        MessageRowItem item = (MessageRowItem) adapter.getItem(position);

        callbacks.onMessageSelected(position, item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // The key must match the one read in onActivityCreated, and every element must be
        // Parcelable for the bundle to hold it.
        outState.putParcelableArrayList("saved_fetched_data", items);


    }
}
