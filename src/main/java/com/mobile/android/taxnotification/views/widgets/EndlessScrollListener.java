/*
 * Pages an AbsListView: when the last visible row reaches the end of the list and the subclass
 * allows it, onLoadMore is called with the next page number, and later calls wait until the item
 * count grows. loading starts true, so the first onScroll that sees more than zero items only
 * records that count as the baseline.
 */
package com.mobile.android.taxnotification.views.widgets;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold;
    private int currentPage;
    private int previousTotal;
    private boolean loading;

    public EndlessScrollListener() {
        this(5);
    }

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
        this.currentPage = 0;
        this.loading = true;
    }

    protected abstract void onLoadMore(int page);

    protected abstract boolean canLoadMore();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Intentionally left blank. Nothing to do when scrolling state changes
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (loading) {
            // Example: with previousTotal 20 and a new count of 40 after a page arrives, loading
            // clears and 40 becomes the baseline; while the count stays at 20, loading stays set.
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Example: first visible 35 plus 5 visible rows reaches a total of 40, so the next page is
        // requested, provided canLoadMore agrees.
        if (!loading && canLoadMore() && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
            // Load the next page of results
            currentPage++;
            loading = true;

            // Tell the subclass to load more results
            onLoadMore(currentPage);
        }
    }
}
