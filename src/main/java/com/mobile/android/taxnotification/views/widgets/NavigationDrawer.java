/*
 * Runs the app's side navigation: a fragment holding a vertical RecyclerView of fourteen labelled
 * items, and an ActionBarDrawerToggle that ties a DrawerLayout to the toolbar. The host activity
 * must implement NavigationDrawerCallbacks; onAttach stores it, onCreate loads whether the user
 * has opened the drawer before plus any saved selection, onCreateView builds the list and selects
 * an item, and the host then calls setup with the drawer views. Item taps come back from the
 * adapter through this fragment's own callback methods into selectItem, which records the
 * position, closes the drawer, tells the host and highlights the row.
 */
package com.mobile.android.taxnotification.views.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.model.NavigationItem;
import com.mobile.android.taxnotification.views.adapters.NavigationDrawerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawer extends Fragment implements NavigationDrawerCallbacks {

    /**
     * The host activity, set in onAttach and cleared in onDetach.
     */
    private NavigationDrawerCallbacks callbacks = null;
    private ActionBarDrawerToggle drawerToggle = null;

    private DrawerLayout drawerLayout = null;
    private RecyclerView drawerList = null;
    /**
     * The view the drawer opens and closes; setup may replace it with its ScrimInsetsFrameLayout
     * parent.
     */
    private View fragmentView = null;

    /**
     * Index into the list from getNavigationItems; kept across recreation under
     * selected_navigation_drawer_position.
     */
    private int selectedPosition;
    private boolean fromSavedState;
    /**
     * True once the user has opened the drawer; mirrored in PreferenceStore so the first-run
     * auto-open stops after that.
     */
    private boolean drawerLearned;

    /**
     * Relies on setup having run, since drawerLayout and fragmentView are null before then.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(fragmentView);
    }


    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {

        // fragmentId is looked up in the activity, not in this fragment's view, so setup runs
        // after the activity's layout holds the fragment.
        fragmentView = getActivity().findViewById(fragmentId);
        // When the fragment sits inside a ScrimInsetsFrameLayout, that wrapper is the drawer
        // child, so opening and closing go through it.
        if (fragmentView.getParent() instanceof ScrimInsetsFrameLayout) {
            fragmentView = (View) fragmentView.getParent();
        }
        this.drawerLayout = drawerLayout;

        this.drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(
                getActivity().getApplicationContext(), R.color.primary_dark));

        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The drawer can finish opening after the fragment is removed; without this check
                // getActivity would return null below.
                if (!isAdded()) {return;}
                // Writes the learned flag only the first time, so later openings skip the
                // preference write.
                if (!drawerLearned) {
                    drawerLearned = true;
                    PreferenceStore.setDrawerLearned(getActivity().getApplicationContext(), true);
                }
                // Lets the host rebuild its options menu for the open state.
                getActivity().supportInvalidateOptionsMenu();
                callbacks.onNavigationDrawerOpened();
            }

            @Override public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {return;}
                getActivity().supportInvalidateOptionsMenu();
            }
        };

        // Opens the drawer by itself only on a first run that is not a restore, to show the user
        // it exists.
        if (!drawerLearned && !fromSavedState) {
            drawerLayout.openDrawer(fragmentView);
        }

        // syncState is posted to run after the current layout pass, so the toggle icon matches the
        // drawer's real open state.
        drawerLayout.post(new Runnable() {
            @Override public void run() {
                drawerToggle.syncState();
            }
        });

        drawerLayout.setDrawerListener(drawerToggle);

    }

    @Override
    public void onNavigationDrawerItemSelected(int position, boolean isKeepingFragment) {
        selectItem(position, isKeepingFragment);
    }

    @Override
    public void onNavigationDrawerOpened() {
        // Forwards the open event to the host activity.
        callbacks.onNavigationDrawerOpened();
    }

    /**
     * The host activity must implement NavigationDrawerCallbacks. The cast error is replaced with one
     * that names the context.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NavigationDrawerCallbacks.");
        }
    }

    /** Handles configuration changes in my navigation drawer. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before the view and setup exist, because setup's first-run open and the
        // drawer listener both depend on it.
        drawerLearned = PreferenceStore.isDrawerLearned(getActivity().getApplicationContext());
        if (savedInstanceState != null) {
            // Without a saved state, selectedPosition keeps its default of 0.
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            fromSavedState = true;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_navigation_google,
                container, false);

        // Vertical, matching the orientation given to DividerItemDecoration, which throws unless
        // the manager is a LinearLayoutManager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        List<NavigationItem> items = getNavigationItems();
        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(items);
        adapter.setCallbacks(this);

        drawerList = (RecyclerView) view.findViewById(R.id.drawerList);
        drawerList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        drawerList.setLayoutManager(layoutManager);
        // Tells the RecyclerView that item changes do not change its own size.
        drawerList.setHasFixedSize(true);
        drawerList.setAdapter(adapter);

        // On a fresh start, position 0 is selected with isKeepingFragment false. After recreation, the
        // saved position is reselected with isKeepingFragment true. drawerLayout may still be null here,
        // which selectItem allows for.
        selectItem(selectedPosition, fromSavedState);

        return view;
    }

    /**
     * Builds a new list on each call; the order here defines the positions passed to
     * onNavigationDrawerItemSelected, with position 0 the first entry.
     */
    public List<NavigationItem> getNavigationItems() {
        Context context = getActivity().getApplicationContext();
        List<NavigationItem> items = new ArrayList<>();
        items.add(new NavigationItem("Tax Query", ContextCompat.getDrawable(context, R.drawable.ic_tax_queries)));
        items.add(new NavigationItem("PAN Search", ContextCompat.getDrawable(context, R.drawable.ic_pan_search)));
        items.add(new NavigationItem("News", ContextCompat.getDrawable(context, R.drawable.ic_rss_news)));
        items.add(new NavigationItem("Tax Calculator", ContextCompat.getDrawable(context, R.drawable.ic_tax_calculator)));
        items.add(new NavigationItem("TDS Calculator", ContextCompat.getDrawable(context, R.drawable.ic_tds_calculator)));
        items.add(new NavigationItem("Notice Board", ContextCompat.getDrawable(context, R.drawable.ic_tax_notice)));
        items.add(new NavigationItem("Downloads ", ContextCompat.getDrawable(context, R.drawable.ic_downloads)));
        items.add(new NavigationItem("Tips Of the Day", ContextCompat.getDrawable(context, R.drawable.ic_tps)));
        items.add(new NavigationItem("New To Tax", ContextCompat.getDrawable(context, R.drawable.ic_nw_to_tax)));
        items.add(new NavigationItem("Ask TaxExpert", ContextCompat.getDrawable(context, R.drawable.ic_email_us)));
        items.add(new NavigationItem("EMI Calculator", ContextCompat.getDrawable(context, R.drawable.ic_emi)));
        items.add(new NavigationItem("About Us", ContextCompat.getDrawable(context,R.drawable.ic_group)));
        items.add(new NavigationItem("Like Us", ContextCompat.getDrawable(context, R.drawable.ic_likeus)));
        items.add(new NavigationItem("ACCA", ContextCompat.getDrawable(context, R.drawable.ic_acca_logo)));
        return items;
    }

    @Override public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to an activity it has left.
        callbacks = null;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key onCreate reads back.
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    public void selectItem(int position, boolean isKeepingFragment) {
        selectedPosition = position;
        // Null until setup runs, which is the case for the selection made in onCreateView.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentView);
        }
        // Null before onAttach and after onDetach; the selection is then only recorded and
        // highlighted.
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position, isKeepingFragment);
        }
        // drawerList is set in onCreateView, so selectItem can only run once the view has been
        // created.
        NavigationDrawerAdapter adapter = (NavigationDrawerAdapter) drawerList.getAdapter();
        adapter.setSelectedPosition(position);
    }

    public boolean isDrawerOpen() {
        // False before setup has supplied the drawer layout.
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentView);
    }
}
