/*
 * Shows one RSS item chosen by its list position: title, a description, an image and a button that
 * hands the item's link to the host. The item is fetched in onActivityCreated through
 * listener.getFeedItem(position), so onAttach must have set the listener and onCreate the
 * position. Links containing certain site names change how the description and image are found.
 * Two jsoup helpers pull the first image source and the first paragraph text out of HTML.
 */
package com.mobile.android.taxnotification.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.entity.RSSItem;
import com.mobile.android.taxnotification.ui.callback.FeedListener;
import com.mobile.android.taxnotification.managers.user.FeedsMobActivity;

public class FeedsDetailFragment extends Fragment
{
	// listeners
	private FeedListener listener = null;

	// position in the list
	private int position;

	/**
	 * The position goes into the arguments so onCreate can read it back.
	 */
	public static Fragment newInstance(int position)
	{
		FeedsDetailFragment fragment = new FeedsDetailFragment();
		Bundle args = new Bundle();

		args.putInt("position", position);
		fragment.setArguments(args);

		return fragment;
	} // newInstance

	/**
	 * Returns the src of the first img that has one, skipping img tags without it; for <img><img
	 * src="a.png"> it returns "a.png", and with no such tag it returns "".
	 */
	private String firstImageUrl(String text)
	{
		org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(text);

		for (org.jsoup.nodes.Element e : doc.select("img"))
		{
			if (e.hasAttr("src"))
			{
				return e.attr("src");
			}
		}

		return "";
	}

	/**
	 * Returns the text of the first paragraph element, or "" when there is none or that text is
	 * empty.
	 */
	public String firstParagraph(String doc)
	{
		org.jsoup.nodes.Document document = org.jsoup.Jsoup.parse(doc);
		if (document.select("p").first() != null && !document.select("p").first().text().isEmpty())
		{
			return document.select("p").first().text();
		}
		else
		{
			return "";
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without arguments the position falls back to 1.
		this.position = (getArguments() != null) ? getArguments().getInt("position") : 1;
	} // onCreate

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		try
		{
			// The cast target is FeedsMobActivity; a different host throws ClassCastException with
			// the context text in the message.
			this.listener = (FeedsMobActivity)context;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(context.toString() + " must implement FeedListener");
		}
	} // onAttach

	@Override
	public void onStart()
	{
		super.onStart();
	} // onStart

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_feeds_detail, container, false);
	} // onCreateView

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		final RSSItem item = listener.getFeedItem(position);

		assert getView() != null;

		final TextView titleView = (TextView)getView().findViewById(R.id.feeds_title);
		final TextView descriptionView = (TextView)getView().findViewById(R.id.feeds_description);
		titleView.setText(item.getTitle());

		// Link checks run in this order: "yubapost" gives plain text of the first paragraph,
		// "bikashnews" or "bizmandu" gives an empty description, and any other link renders the
		// HTML. Each path falls back to the content when the description is null.
		if (item.getLink().contains("yubapost"))
		{
			descriptionView.setText(firstParagraph(item.getDescription() == null ? item.getContent() : item.getDescription()));
		}
		else if (item.getLink().contains("bikashnews") || item.getLink().contains("bizmandu"))
		{
			descriptionView.setText("");
		}
		else
		{
			descriptionView.setText(Html.fromHtml(item.getDescription() == null ? item.getContent() : item.getDescription()));
		}

		final TextView contentView = (TextView)getView().findViewById(R.id.feeds_content);
		final ImageView imageView = (ImageView)getView().findViewById(R.id.feed_image);
		Button viewSourceButton = (Button)getView().findViewById(R.id.view_source);

		// A non-empty image URL is loaded directly. A null image is looked for only inside the
		// description of "yubapost" links, and other links hide the view. An empty-string image
		// matches neither inner branch, so the view keeps its layout visibility and nothing is
		// loaded.
		if (item.getImage() == null || item.getImage().isEmpty())
		{
			if (item.getImage() == null)
			{
				if (item.getLink().contains("yubapost"))
				{
					imageView.setVisibility(View.VISIBLE);

					// Only the description is searched here, with no fallback to the content.
					if (!firstImageUrl(item.getDescription()).isEmpty())
					{
						// Picasso shows the placeholder until the image arrives, then scales it to
						// fill the view and crops the centre.
						com.squareup.picasso.Picasso.with(getActivity().getApplicationContext())
								.load(firstImageUrl(item.getDescription()))
								.fit()
								.centerCrop()
								.placeholder(R.drawable.ic_action_picture)
								.into(imageView);
					}
					else
					{
						imageView.setVisibility(View.GONE);
					}
				}
				else
					imageView.setVisibility(View.GONE);
			}
		}
		else
		{
			com.squareup.picasso.Picasso.with(getActivity().getApplicationContext())
					.load(item.getImage())
					.fit()
					.centerCrop()
					.placeholder(R.drawable.ic_action_picture)
					.into(imageView);
		}

		viewSourceButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onViewSource(item.getLink().replaceAll("\\<.*?>", ""));
			} // onClick
		});
	} // onActivityCreated
} // FeedsDetailFragment
