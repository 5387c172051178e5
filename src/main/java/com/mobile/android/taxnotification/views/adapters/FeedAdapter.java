/*
 * Backs a ListView of RSS entries that grows by appending batches through addItems. Each row shows
 * the entry's title, its feed's title (or the feed's description when that title is empty), a
 * description built from the entry's HTML, and an optional thumbnail that Picasso loads at 150 by
 * 150. Entries whose link contains "yubapost" are handled differently: their description is the
 * plain text of the first HTML paragraph, and when their image is null, the first img src found in
 * the HTML is used instead. Row views are kept in a FeedViewHolder on each view's tag.
 */
package com.mobile.android.taxnotification.views.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.entity.RSSItem;
import com.mobile.android.taxnotification.managers.PlaceholderUtils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class FeedAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Created empty and only ever appended to, so rows already shown keep their positions.
	 */
	private List<RSSItem> items;
	public FeedAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<>();
	}

	/**
	 * Returns the src of the first img element that has one and skips img tags without src; for
	 * example '<img><img src="a.png">' gives "a.png". An empty string means no picture was found,
	 * and getView then hides the image view.
	 */
	private String extractImageUrl(String html){

		Document doc = Jsoup.parse(html);
		for (Element el : doc.select("img")) {
			if(el.hasAttr("src")){
				return el.attr("src");
			}
		}
		return "";
	}
	/**
	 * Returns the text of the first paragraph, or an empty string when there is none or that text is empty.
	 */
	public String extractDescription(String html){

		Document doc = Jsoup.parse(html);
		if(doc.select("p").first() == null || doc.select("p").first().text().isEmpty())
			return "";
		return doc.select("p").first().text();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Appends instead of replacing, so passing the same list twice shows every entry twice.
	 */
	public void addItems(List<RSSItem> items){
		PlaceholderUtils.doNothing();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView titleView;
		TextView sourceView;
		TextView descriptionView;
		ImageView imageView;

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing parent with false lets the row take its layout params from the ListView
			// without attaching it yet.
			convertView = mInflater.inflate(R.layout.layout_feed_row_item, parent, false);

			titleView = (TextView) convertView.findViewById(R.id.feed_title);
			sourceView = (TextView) convertView.findViewById(R.id.feed_source);
			descriptionView = (TextView) convertView.findViewById(R.id.feed_description);
			imageView = (ImageView) convertView.findViewById(R.id.feed_image);

			FeedViewHolder holder = new FeedViewHolder(titleView, sourceView, descriptionView, imageView);
			convertView.setTag(holder);


		} else {

			FeedViewHolder holder = (FeedViewHolder) convertView.getTag();
			titleView = holder.titleView;
			sourceView = holder.sourceView;
			descriptionView = holder.descriptionView;
			imageView = holder.imageView;

		}

		final RSSItem item = items.get(position);
		titleView.setText(item.getTitle());
		// The feed and its title must be non-null here; only an empty title falls back to the feed
		// description.
		sourceView.setText(item.getRss().getTitle().isEmpty() ? item.getRss().getDescription() : item.getRss().getTitle());
		// Uses the content when the description is null. For yubapost links only the first
		// paragraph's plain text is shown; other entries render the full HTML through
		// Html.fromHtml.
		descriptionView.setText(item.getLink().contains("yubapost") ? extractDescription(item.getDescription() == null?item.getContent():item.getDescription()) :
				Html.fromHtml(item.getDescription() == null?item.getContent():item.getDescription()));


		// Three cases follow: a non-empty image URL is loaded directly, an empty string hides the
		// view, and a null image is searched for in the HTML only for yubapost links and is hidden
		// otherwise.
		if(item.getImage() != null && !item.getImage().isEmpty()){
			imageView.setVisibility(View.VISIBLE);
			Picasso.with(context.getApplicationContext())
					.load(item.getImage())
					.placeholder(R.drawable.ic_action_picture)
					.resize(150, 150)
					.into(imageView);
		}
		else{
			// An item whose image is an empty string has no picture: the image view is hidden.
			if(item.getImage() != null){
				imageView.setVisibility(View.GONE);
				// The text views are already bound, so this early return skips only the image
				// handling.
				return convertView;
			}

			if(item.getLink().contains("yubapost")){
				// Made visible first because a reused row may still have it hidden from an earlier
				// entry.
				imageView.setVisibility(View.VISIBLE);
				// The HTML is parsed once for this check and again for the load below.
				if(extractImageUrl(item.getDescription() == null?item.getContent():item.getDescription()).isEmpty()){
					imageView.setVisibility(View.GONE);
					return convertView;
				}
				Picasso.with(context.getApplicationContext())
						.load(extractImageUrl(item.getDescription() == null?item.getContent():item.getDescription()))
						.placeholder(R.drawable.ic_action_picture)
						.resize(150, 150)
						.into(imageView);
			}
			else imageView.setVisibility(View.GONE);
		}


		return convertView;
	}

	/**
	 * Keeps the four views of one feed row for reuse in getView.
	 */
	static class FeedViewHolder {
		TextView titleView;
		TextView sourceView;
		TextView descriptionView;
		ImageView imageView;

		FeedViewHolder(final TextView titleView, final TextView sourceView, final TextView descriptionView, final ImageView imageView) {
			this.titleView = titleView;
			this.sourceView = sourceView;
			this.descriptionView = descriptionView;
			this.imageView = imageView;
		}

	}
}
