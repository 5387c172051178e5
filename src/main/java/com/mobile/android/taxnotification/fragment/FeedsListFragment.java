/*
 * Shows RSS items fetched from every URL in FeedSources.feedUrls as one list. loadFeeds installs a
 * single FeedCallback and starts all fetches. Each success or error raises answeredFeeds, and
 * publishWhenAllLoaded posts to the UI thread once every URL has answered; there it pushes the
 * round's items to the adapter and allItems, resets the counter and sets finished. Items from a
 * source whose name contains "Tax" are inserted at an offset, and others are appended. The endless
 * scroll listener moves the application's start/end window and loads again, but only after
 * finished is set.
 */
package com.mobile.android.taxnotification.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.entity.RSSFeed;
import com.mobile.android.taxnotification.entity.RSSItem;
import com.mobile.android.taxnotification.feed.FeedFetcher;
import com.mobile.android.taxnotification.feed.XmlParseException;
import com.mobile.android.taxnotification.feed.callback.FeedCallback;
import com.mobile.android.taxnotification.ui.callback.ActivityCallbacks;
import com.mobile.android.taxnotification.managers.MyApplication;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.managers.user.UserMobActivity;
import com.mobile.android.taxnotification.utils.RssFeedProcessor;
import com.mobile.android.taxnotification.views.adapters.FeedAdapter;
import com.mobile.android.taxnotification.views.widgets.EndlessScrollListener;
import com.mobile.android.taxnotification.views.widgets.LoadingListView;

import java.util.ArrayList;

public class FeedsListFragment extends Fragment implements AdapterView.OnItemClickListener
{
	// listeners
	private ActivityCallbacks listener = null;

	// RSS Feeds
	private FeedFetcher feedFetcher = null;

	// Application Instance
	private MyApplication app = null;

	// adapter
	private FeedAdapter adapter = null;

	// adapter items
	private ArrayList<RSSItem> items = null;

	// all the initial items
	private ArrayList<RSSItem> allItems = null;

	// adapter listView
	private LoadingListView listView = null;

	// number of feed sources that have responded so far
	private volatile int answeredFeeds = 0;

	// set once all feed sources have responded
	private volatile boolean finished = false;

	// posts work to the UI thread
	private final Handler handler = new Handler();

	// insertion index for a feed's items, in steps of 40
	private int offsetFor(int size, String sourceName)
	{
		// Each full block of 40 existing items pushes both offsets up by 40. Size 0 skips the loop
		// (tax 0, other 5). Size 85 passes the tests at 40 and 80, fails at 120, and gives tax 80
		// and other 85.
		int taxOffset = 0, otherOffset = 5;
		for (int index = 1; index <= size; index++)
		{
			if (size < 0 || size >= (40 * index))
			{
				taxOffset += 40;
				otherOffset += 40;
			}
			else
				break;
		}

		// A name containing "Tax" gets taxOffset, which is never above size, so it is a valid
		// insert index.
		if (sourceName.contains("Tax") || sourceName.contains("Tax"))
		{
			return taxOffset;
		}
		else
		{
			return otherOffset;
		}
	}

	public static FeedsListFragment newInstance()
	{
		return new FeedsListFragment();
	} // newInstance

	private void publishWhenAllLoaded()
	{
		// Uses >= with the number of URLs; with three URLs the third answer, success or error,
		// triggers the post.
		if (answeredFeeds >= FeedSources.feedUrls.size())
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// allItems keeps every round's items for the item-click callback, while items
					// is cleared at the start of the next loadFeeds.
					allItems.addAll(items);
					adapter.addItems(items);
					listener.onLoadingChanged(false);
					listView.hideLoading();
					app.setSavedFeedState(app.getFeedState());
					app.setFeedState(app.getFeedState());
					finished = true;
					// The counter is reset inside the posted task, on the UI thread, rather than
					// at once.
					answeredFeeds = 0;
				}
			});
		}
	} // publishWhenAllLoaded

	public void loadFeeds(boolean withStatus)
	{
		// Refuses to start while offline or while the list already shows its loading view; the
		// toast names whichever of the two applies.
		if (!PreferenceStore.isConnectionActive(getActivity().getApplicationContext()) || listView.isLoading())
		{
			Toast.makeText(getActivity(), (!PreferenceStore.isConnectionActive(getActivity().getApplicationContext()) ? getActivity().getApplicationContext().getResources().getString(R.string.notification_message_connection_error) : "Loading.."), Toast.LENGTH_SHORT).show();
			listener.onLoadingChanged(false);
		}
		else
		{
			listView.showLoading();
			if (withStatus)
			{
				listener.onLoadingChanged(true);
			}
			items.clear();
			adapter.addItems(items);
			try
			{
				// One callback serves every fetch. Its methods are synchronized on the callback
				// object, so two responses never change items or the counter at the same time.
				feedFetcher.setListener(new FeedCallback()
				{
					@Override
					public synchronized void onFeed(RSSFeed rssFeed)
					{
						String feedSource;

						// A feed with a missing or empty title is named by its atom link, and that
						// name decides the insert position below.
						if (rssFeed.getTitle() == null || rssFeed.getTitle().isEmpty())
						{
							feedSource = rssFeed.getAtomLink();
						}
						else
						{
							feedSource = rssFeed.getTitle();
						}
						if (feedSource.contains("Tax") || feedSource.contains("Tax"))
						{
							// A "Tax" feed arriving when items holds 85 entries goes in at index
							// 80; see offsetFor.
							items.addAll(offsetFor(items.size(), feedSource.contains("Tax") ? "Tax" : "Tax"), rssFeed.getRssItems());
						}
						else
						{
							items.addAll(rssFeed.getRssItems());
						}
						RssFeedProcessor.processFeed(rssFeed, feedSource);
						answeredFeeds++;
						publishWhenAllLoaded();
					}

					@Override
					public synchronized void onError(String message)
					{
						// An error still counts as an answer, so one failing URL does not stop the
						// list from being published.
						answeredFeeds++;
						publishWhenAllLoaded();
						Log.i("TAG", "errorResponse::" + message);
					}
				});

				for (String feedSource : FeedSources.feedUrls)
				{
					feedFetcher.fetch(feedSource);
				}
			}
			catch (XmlParseException e)
			{
				// A parse failure takes down the loading indicators but does not set finished or
				// reset answeredFeeds.
				e.printStackTrace();
				listView.hideLoading();
				listener.onLoadingChanged(false);
			}
		}
	} // loadFeeds

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// application
		app = (MyApplication)getActivity().getApplicationContext();

		// initialize feed fetcher
		try
		{
			feedFetcher = new FeedFetcher(getActivity());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// initialize items
		items = new ArrayList<RSSItem>();
		// allItems is created once and only grows, across every page.
		allItems = new ArrayList<>();

		// initialize adapter
		adapter = new FeedAdapter(getActivity().getApplicationContext());

		assert getView() != null;

		listView = ((LoadingListView)getView().findViewById(R.id.list_view_feeds));

		// set adapter
		listView.setAdapter(adapter);
		// set on item click listener
		listView.setOnItemClickListener(this);
		// set loading view
		listView.setLoadingView(getActivity().getLayoutInflater().inflate(R.layout.layout_loading_view, null));
		// set scroll listener
		listView.setOnScrollListener(new EndlessScrollListener()
		{
			@Override
			protected void onLoadMore(int current)
			{
				// The next page is the window of the same size right after the current one.
				int pageSize = app.getEndIndex() - app.getStartIndex();
				// With start 0 and end 20, the window becomes start 20 and end 40.
				app.setStartIndex(app.getEndIndex());
				app.setEndIndex(app.getEndIndex() + pageSize);
				loadFeeds(false);
			}

			@Override
			protected boolean canLoadMore()
			{
				// finished turns true after the first full round, and the shown code does not
				// clear it; later loads are then held back by the isLoading check in loadFeeds.
				return finished;
			}
		});

		// The first load runs without the host's loading status.
		loadFeeds(false);
	} // onActivityCreated

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		try
		{
			// The cast target is UserMobActivity; a different host throws ClassCastException with
			// the context text in the message.
			this.listener = (UserMobActivity)context;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(context.toString() + " must implement ActivityCallbacks");
		}
	} // onAttach

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_feeds, container, false);
	} // onCreateView

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes the adapter; the host gets that position, the item's feed atom link and
		// the whole allItems list.
		RSSItem rssItem = (RSSItem)adapter.getItem(position);
		listener.onFeedSelected(position, rssItem.getRss().getAtomLink(), allItems);
	}
} // FeedsListFragment
