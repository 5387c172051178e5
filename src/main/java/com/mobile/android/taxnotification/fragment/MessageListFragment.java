/*
 * Lists messages whose kind comes from the "fragId" argument. Type 7 shows tips read from
 * UserDataProvider.tipsUri through a CursorLoader, and other types show questions delivered by
 * NoticeSyncManager. For tips, the network is used only when the stored last-fetch day differs
 * from NepaliDateUtils.getStartTime(); otherwise the local loader runs at once. The sync callback
 * either starts that loader (tips) or fills items directly (other types). syncManager, items,
 * callbacks, loadingView and loadingIcon are inherited from BaseListFragment.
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
import com.mobile.android.taxnotification.entity.MessageEntity;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.model.MessageRowItem;
import com.mobile.android.taxnotification.provider.UserDataProvider;
import com.mobile.android.taxnotification.utils.NepaliDateUtils;
import com.mobile.android.taxnotification.utils.SpinnerAnimator;
import com.mobile.android.taxnotification.views.adapters.MessageAdapter;

import java.util.ArrayList;

public class MessageListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener
{
	/**
	 * Read from arguments in onCreate; 7 selects the tips path everywhere in this class.
	 */
	private int type;
	/**
	 * Set after questions are requested; on a swipe it decides whether the host is told loading is
	 * true or false.
	 */
	private boolean loadPending = false;

	// adapter
	private MessageAdapter adapter = null;

	public static Fragment newInstance(int id)
	{
		final Bundle args = new Bundle();
		args.putInt("fragId", id);

		MessageListFragment fragment = new MessageListFragment();
		fragment.setArguments(args);
		return fragment;
	} // newInstance

	private void startLoad()
	{
		if (type == 7)
		{
			String lastUpdated = PreferenceStore.getLatestTipsFetchDay(getActivity().getApplicationContext());
			String currentTime = NepaliDateUtils.getStartTime().toString();
			// When the stored day equals the current one, tips are read locally; forceLoad makes
			// loader 1 query again even when initLoader hands back an existing loader.
			if (lastUpdated.equalsIgnoreCase(currentTime))
			{
				getLoaderManager().initLoader(1, null, this).forceLoad();
			}
			else
			{
				// On success the callback starts the local loader, so fetched tips are read back
				// from the provider.
				syncManager.fetchTips(true);
			}
		}
		else
		{
			syncManager.fetchNewQuestions();
			loadPending = true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// newInstance always sets "fragId"; a fragment built without arguments would fail here.
		type = getArguments().getInt("fragId");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		assert getView() != null;

		// style loading icon
		SpinnerAnimator.startSpinning(loadingIcon);

		// items is created before the adapter, which receives this same list.
		items = new ArrayList<MessageRowItem>();

		adapter = new MessageAdapter(getActivity(), items);
		syncManager = new NoticeSyncManager(getActivity().getApplicationContext());

		syncManager.setListener(new ResultCallback()
		{
			@Override
			public void onStart()
			{
			}

			@Override
			public void onSuccess(Object response)
			{
				// As in onError, a response that comes after the fragment is detached is dropped.
				if (getContext() == null || getActivity() == null)
				{
					return;
				}
				// For tips the response body is not used; the rows are read from the provider
				// instead.
				if (type == 7)
				{
					getLoaderManager().initLoader(1, null, MessageListFragment.this).forceLoad();
				}
				else if (response instanceof ArrayList<?>)
				{
					// Each entry goes in at index 0, so [A, B, C] is shown as C, B, A.
					ArrayList<MessageEntity> responseItems = (ArrayList<MessageEntity>)response;
					items.clear();
					for (MessageEntity responseItem : responseItems)
					{
						MessageRowItem item = new MessageRowItem(responseItem.getContent(), responseItem.getTitle());
						items.add(0, item);
						adapter.setItems(items);
					}
				}
				// Loading indicators are cleared on both paths.
				callbacks.onLoadingChanged(false);
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onError(String message)
			{
				if (getContext() != null && getActivity() != null)
				{
					loadingView.setVisibility(View.GONE);
					callbacks.onLoadingChanged(false);
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					// Only the exact text "Data Empty" (case ignored) also empties the list; other
					// errors keep what is shown.
					if (message.equalsIgnoreCase("Data Empty"))
					{
						items.clear();
						adapter.setItems(items);
					}
				}
			}
		});

		// The first load starts before the adapter is attached; results that arrive go through the
		// adapter, which is attached below.
		loadMessages(false);

		getListView().setOnItemClickListener(this);

		setListAdapter(adapter);
	} // onActivityCreated

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// Reads every column of every tips row in the provider's default order.
		return new CursorLoader(getActivity().getBaseContext(), UserDataProvider.tipsUri, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		callbacks.onLoadingChanged(false);
		loadingView.setVisibility(View.GONE);
		items.clear();

		// An empty cursor leaves the list cleared; the adapter is told after the loop either way.
		if (data.moveToFirst())
		{
			do
			{
				// Each row goes in at index 0, so the last cursor row appears first; the row is
				// read from the tips_content, tips_title and tips_date columns.
				MessageRowItem item = new MessageRowItem(data.getString(data.getColumnIndex("tips_content")), data.getString(data.getColumnIndex("tips_title")));
				item.setDate(data.getString(data.getColumnIndex("tips_date")));
				items.add(0, item);
				adapter.setItems(items);
			}
			while (data.moveToNext());
		}
		adapter.setItems(items);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The adapter position is passed on with the item to the host.
		MessageRowItem item = (MessageRowItem)adapter.getItem(position);
		callbacks.onMessageSelected(position, item);
	}

	/**
	 * Online and not swiped: loads at once. Swiped while the loading view is gone: tells the host
	 * its loading state from loadPending, then loads. Swiped while it is visible: shows only a
	 * "Loading.." toast. Swiped in any other state: loads. Offline: hides the loading views and
	 * shows a long connection-error toast.
	 */
	public void loadMessages(boolean isSwiped)
	{
		boolean isConnectedToInternet = PreferenceStore.isConnectionActive(getActivity());
		Toast toast = null;

		if (isConnectedToInternet)
		{
			if (isSwiped)
			{
				if (loadingView.getVisibility() == View.GONE)
				{
					if (loadPending)
					{
						callbacks.onLoadingChanged(true);
					}
					else
					{
						callbacks.onLoadingChanged(false);
					}
					startLoad();
				}
				else if (loadingView.getVisibility() == View.VISIBLE)
				{
					toast = Toast.makeText(getActivity(), "Loading..", Toast.LENGTH_SHORT);
				}
				else
				{
					startLoad();
				}
			}
			else
			{
				startLoad();
			}
		}
		else
		{
			// Offline, only the first load of tips still shows the rows already stored; a swipe
			// does not re-read them.
			if (!isSwiped && type == 7)
			{
				getLoaderManager().initLoader(1, null, MessageListFragment.this).forceLoad();
			}
			loadingView.setVisibility(View.GONE);
			callbacks.onLoadingChanged(false);
			toast = Toast.makeText(getActivity(), getActivity().getApplicationContext().getResources().getString(R.string.notification_message_connection_error), Toast.LENGTH_LONG);
		}

		if (toast != null)
		{
			toast.show();
		}
	} // loadMessages
} // MessageListFragment
