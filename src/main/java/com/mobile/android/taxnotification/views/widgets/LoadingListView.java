/*
 * ListView whose loading footer is driven by its own LoadingIndicator: showLoading, hideLoading
 * and isLoading forward to it, and setLoadingView supplies the footer view it shows.
 */
package com.mobile.android.taxnotification.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class LoadingListView extends ListView {

    private LoadingIndicator loadingIndicator;

    public LoadingListView(Context context) {
        super(context);
        this.loadingIndicator = new LoadingIndicator(this);
    }

    public LoadingListView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LoadingListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.loadingIndicator = new LoadingIndicator(this);
    }

    public void showLoading() {
        loadingIndicator.show();
    }

    public void hideLoading() {
        loadingIndicator.hide();
    }

    public boolean isLoading() {
        return loadingIndicator.isShowing();
    }

    public View getLoadingView() {
        return loadingIndicator.getLoadingView();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With a footer present, ListView.setAdapter wraps the adapter in a header- and
        // footer-aware adapter, which lets showLoading add its footer later; the placeholder is
        // removed right after, so only the wrapping remains.
        loadingIndicator.attachPlaceholder(adapter);
        super.setAdapter(adapter);
        loadingIndicator.detachPlaceholder(adapter);
    }

    public void setLoadingView(View loadingView) {
        loadingIndicator.setLoadingView(loadingView);
    }
}
