/*
 * Shows the rows of the downloads table and lets the user start a download once storage permission
 * is held. onActivityCreated builds the list, the adapter and a NoticeSyncManager, then either
 * loads or restores the rows. loadDownloads calls fetchUploads when online and reads the stored
 * table when offline. The sync listener's onStart restarts the CursorLoader, and onLoadFinished
 * turns the cursor into MessageRowItem rows. A tapped row waits in pendingDownload until
 * permission is settled, then goes to the host through callbacks.onDownloadRequested. items,
 * loadingView, loadingIcon, callbacks and syncManager are inherited from BaseListFragment.
 */
package com.mobile.android.taxnotification.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Toast;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.entity.Download;
import com.mobile.android.taxnotification.feed.NoticeSyncManager;
import com.mobile.android.taxnotification.feed.callback.ResultCallback;
import com.mobile.android.taxnotification.ui.callback.DownloadListener;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.model.MessageRowItem;
import com.mobile.android.taxnotification.provider.UserDataProvider;
import com.mobile.android.taxnotification.utils.SpinnerAnimator;
import com.mobile.android.taxnotification.views.adapters.DownloadAdapter;

import java.util.ArrayList;

/**
 * Shows the list of downloadable files and starts downloads
 */
public class DownloadsFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private DownloadAdapter adapter = null;

    /**
     * Holds the tapped entry while the permission dialog is open, because
     * onRequestPermissionsResult receives no Download.
     */
    private Download pendingDownload = null;

    private int permissionRequestCode = 2;


    public static Fragment newInstance() {
        return new DownloadsFragment();
    }

    /**
     * With permission already granted, the download goes to the host at once; otherwise it waits
     * for onRequestPermissionsResult.
     */
    private void requestDownloadPermission() {
        // check permissions
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // we need to request permission
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequestCode);
        } else {
            // we have permission no need to request again!
            callbacks.onDownloadRequested(pendingDownload);
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // With no projection, selection or sort order, this returns every column of every row in
        // the provider's order.
        return new CursorLoader(getActivity().getBaseContext(),
                UserDataProvider.downloadUri,
                null,
                null,
                null,
                null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Clearing first keeps a reload from appending the same rows twice; an empty cursor leaves
        // the list empty.
        items.clear();
        if (data.moveToFirst()) {
            do {
                // The four download columns of each row become one MessageRowItem, using the
                // column names fetchUploads writes.
                items.add(new MessageRowItem(
                        data.getString(data.getColumnIndex("download_pdf_name")),
                        data.getString(data.getColumnIndex("download_word_name")),
                        data.getString(data.getColumnIndex("download_pdf_path")),
                        data.getString(data.getColumnIndex("download_word_path"))
                ));
            } while (data.moveToNext());
        }

        adapter.setItems(items);

        // hide loading indicator
        loadingView.setVisibility(View.GONE);
        // Turns off the host's loading state, which loadDownloads turns on for a forced reload.
        callbacks.onLoadingChanged(false);
    }

    public void loadDownloads(boolean forceReLoad) {

        // check connection state
        boolean connectionState = PreferenceStore.isConnectionActive(getActivity().getApplicationContext());
        if (connectionState) {
            // Online, a forced reload with the spinner GONE shows loading and fetches, and an
            // unforced load always fetches. A forced reload while the spinner is VISIBLE only
            // shows a toast, and one while it is INVISIBLE fetches without telling the host.
            if (forceReLoad && loadingView.getVisibility() == View.GONE) {
                callbacks.onLoadingChanged(true);
                syncManager.fetchUploads();
            } else if (!forceReLoad || loadingView.getVisibility() != View.VISIBLE) {
                syncManager.fetchUploads();
            } else {
                Toast.makeText(getActivity(), "Loading..", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Offline, only an unforced load reads the stored table, and a forced reload keeps the
            // current list; both show the connection error toast.
            if (!forceReLoad) {
                // load messageRows from database
                getLoaderManager().initLoader(1, null, this).forceLoad();
            }

            Toast.makeText(
                    getActivity(),
                    getActivity().getApplicationContext().getResources().getString(R.string.notification_message_connection_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order matters: the list and adapter must exist before loadDownloads or a restore fills them,
     * and the listener must be set before any fetch reports back.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assert getView() != null;


        SpinnerAnimator.startSpinning(loadingIcon);

        items = new ArrayList<>();
        adapter = new DownloadAdapter(getActivity(), items);

        // initialize SyncManager
        syncManager = new NoticeSyncManager(getActivity());
        syncManager.setListener(new ResultCallback() {
            @Override
            public void onStart() {
                if (getActivity() == null) return; // answered after the screen was left
                // A finished fetch has only rewritten the table, so the loader is run again to
                // read it: initLoader reuses loader 1 and forceLoad makes it query now.
                getLoaderManager().initLoader(1, null, DownloadsFragment.this).forceLoad();
            }

            @Override
            public void onSuccess(Object args) {

            }

            @Override
            public void onError(String error) {
                if (getActivity() == null) return;
                SpinnerAnimator.stopSpinning(loadingIcon);
                loadingView.setVisibility(View.GONE);
                callbacks.onLoadingChanged(false);
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });

        // load messages from saved Instance if saved
        if (savedInstanceState == null) {
            loadDownloads(false);
        } else {
            loadingView.setVisibility(View.GONE);
            // After a configuration change the rows come back from the saved Bundle without any
            // fetch, and the loading view is hidden at once.
            items = savedInstanceState.getParcelableArrayList("saved_fetched_data");
            adapter.setItems(items);
        }


        // set callback on adapter
        adapter.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadRequested(Download download) {
                // keep a reference to download file
                pendingDownload = download;

                // request permission to save file
                requestDownloadPermission();
            }
        });

        setListAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted, which is treated like a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // continue with download
            callbacks.onDownloadRequested(pendingDownload);
        } else {
            Toast.makeText(getActivity(), "download failed !", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save all messages to restore when needed
        outState.putParcelableArrayList("saved_fetched_data", items);
    }
}
