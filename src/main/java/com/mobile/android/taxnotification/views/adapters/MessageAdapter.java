/*
 * Feeds a ListView with one text-only row per MessageRowItem, showing its title, message and
 * date-time in three TextViews. setItems swaps in a whole new list and triggers a redraw. Each
 * inflated row has its views looked up once and kept in a MessageViewHolder on its tag, and reused
 * rows read them back from there.
 */
package com.mobile.android.taxnotification.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.managers.PlaceholderUtils;
import com.mobile.android.taxnotification.model.MessageRowItem;

import java.util.Collections;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Empty by default; the constructor and setItems replace it with the caller's list, which is
	 * held as given, not copied.
	 */
	private List<MessageRowItem> items = Collections.emptyList();

	public MessageAdapter(Context context, List<MessageRowItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Replaces the list and asks the view to redraw every row.
	 */
	public void setItems(List<MessageRowItem> items) {
		PlaceholderUtils.doNothing();
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not stay attached to an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView titleView;
		TextView subtitleView;
		TextView dateView;

		// No row to reuse: inflate one with the parent's layout params, find its three views and
		// store them on the tag.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.layout_message_row_item, parent, false);

			titleView = (TextView) convertView.findViewById(R.id.contentPrimary);
			subtitleView = (TextView) convertView.findViewById(R.id.contentSecondary);
			dateView = (TextView) convertView.findViewById(R.id.contentdateTime);

			MessageViewHolder holder = new MessageViewHolder(titleView, subtitleView, dateView);
			convertView.setTag(holder);


		} else {

			// Reused rows always have a MessageViewHolder tag, because only the branch above
			// creates rows.
			MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
			titleView = holder.titleView;
			subtitleView = holder.subtitleView;
			dateView = holder.dateView;

		}

		// All three fields are set on every bind, so a reused row never shows stale text.
		final MessageRowItem item = items.get(position);
		titleView.setText(item.getTitle());
		subtitleView.setText(item.getMessage());
		dateView.setText(item.getDateTime());

		return convertView;
	}

	/**
	 * Holds the three text views of one message row.
	 */
	static class MessageViewHolder {
		TextView titleView;
		TextView subtitleView;
		TextView dateView;

		public MessageViewHolder(final TextView titleView, final TextView subtitleView, final TextView dateView) {
			this.titleView = titleView;
			this.subtitleView = subtitleView;
			this.dateView = dateView;
		}

	}
}
