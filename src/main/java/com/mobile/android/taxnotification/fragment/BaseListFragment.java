/*
 * Base for list screens hosted by UserMobActivity. It keeps that activity as its callbacks,
 * inflates the shared fragment_user_items layout and makes the loading view visible with its
 * rotating icon. The sync manager and the items list start null and are left for subclasses to
 * set.
 */
package com.mobile.android.taxnotification.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.feed.NoticeSyncManager;
import com.mobile.android.taxnotification.ui.callback.ActivityCallbacks;
import com.mobile.android.taxnotification.managers.user.UserMobActivity;
import com.mobile.android.taxnotification.model.MessageRowItem;

import java.util.ArrayList;

public abstract class BaseListFragment extends ListFragment {
    /**
     * Holds the same activity object as activityListener; both are set together in onAttach.
     */
    protected ActivityCallbacks callbacks = null;
    protected ActivityCallbacks activityListener = null;
    protected NoticeSyncManager syncManager = null;
    protected ImageView loadingIcon;
    protected RelativeLayout loadingView = null;
    protected ArrayList<MessageRowItem> items = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both fields get the host cast to UserMobActivity. Any other host makes the cast
            // fail, and the rethrown ClassCastException names the host in its message.
            this.activityListener = (UserMobActivity) context;
            this.callbacks = (UserMobActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ActivityCallbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_items, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain loading_view; without it the visibility call below throws a
        // NullPointerException.
        this.loadingView = (RelativeLayout) view.findViewById(R.id.loading_view);
        // Loading shows until a subclass hides it.
        this.loadingView.setVisibility(View.VISIBLE);
        // The icon is searched only inside the loading view, so rotating_icon must be one of its
        // descendants.
        this.loadingIcon = (ImageView) this.loadingView.findViewById(R.id.rotating_icon);
        // These list screens add no options menu items.
        setHasOptionsMenu(false);
    }
}
