/*
 * Drives the RecyclerView in the navigation drawer: each NavigationItem becomes a row showing its
 * title, with its icon drawn to the left of the text. A row gets the activated colors when its
 * position equals the selected or the highlighted position, and the plain text color on a
 * transparent background otherwise. Row taps go to the NavigationDrawerCallbacks given to
 * setCallbacks, with false as the second argument. A tap does not move the selection here; the
 * owner calls setSelectedPosition for that.
 */
package com.mobile.android.taxnotification.views.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.model.NavigationItem;
import com.mobile.android.taxnotification.views.widgets.NavigationDrawerCallbacks;

import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.NavigationItemViewHolder> {
	private List<NavigationItem> items;
	/**
	 * Defaults to 0, so the first row is drawn as selected until setSelectedPosition is called.
	 */
	private int selectedPosition;
	/**
	 * A value of -1 matches no position, so by default nothing is highlighted.
	 */
	private int highlightedPosition = -1;
	private NavigationDrawerCallbacks listener;

	public NavigationDrawerAdapter(List<NavigationItem> items) {
		this.items = items;
	}

	/**
	 * Create a new view holder
	 */
	@Override
	public NavigationItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_navigation_drawer_row, parent, false);
		// Final so the click handler reads the holder's position at click time, not the position
		// the holder was created for.
		final NavigationItemViewHolder holder = new NavigationItemViewHolder(view);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					// getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has no
					// current position, and that value is passed on unchanged.
					listener.onNavigationDrawerItemSelected(holder.getAdapterPosition(), false);
				}
			}
		});
		return holder;
	}

	/**
	 * Set the selected position and refresh the previous and the new row
	 */
	public void setSelectedPosition(int selectedPosition) {
		int previousPosition = this.selectedPosition;
		this.selectedPosition = selectedPosition;
		// Both rows are redrawn, the old one to drop the activated colors and the new one to gain
		// them; if the position is unchanged, the same row is notified twice.
		notifyItemChanged(previousPosition);
		notifyItemChanged(selectedPosition);
	}

	/**
	 * Binds the item to the view holder
	 */
	@Override
	public void onBindViewHolder(NavigationItemViewHolder holder, int position) {
		holder.nameView.setText(items.get(position).getTitle());
		holder.nameView.setCompoundDrawablesWithIntrinsicBounds(items.get(position).getIcon(), null, null, null);

		// Both branches set text color and background, because a reused holder keeps the colors of
		// the row it last showed.
		if(selectedPosition == position || highlightedPosition == position){
			holder.nameView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.icons));
			holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorControlActivated));
		}
		else{
			holder.nameView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.primary_text));
			holder.itemView.setBackgroundColor(Color.TRANSPARENT);
		}

	}

	/**
	 * Set the callbacks for drawer item selections
	 */
	public void setCallbacks(NavigationDrawerCallbacks listener) {
		this.listener = listener;
	}

	/**
	 * Get the size of items
	 */
	@Override
	public int getItemCount() {
		// A null list gives zero rows instead of throwing.
		return items != null ? items.size() : 0;
	}

	/**
	 * View holder item
	 */
	public static class NavigationItemViewHolder extends RecyclerView.ViewHolder {

		public TextView nameView;

		public NavigationItemViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.item_name);
		}
	}
}
