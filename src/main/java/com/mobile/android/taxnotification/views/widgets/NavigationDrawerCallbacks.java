package com.mobile.android.taxnotification.views.widgets;

/**
 * Implemented by the activity that hosts NavigationDrawer. onAttach casts the context to this
 * type.
 */
public interface NavigationDrawerCallbacks {

    /** Called when an item in the navigation drawer is selected. */
    void onNavigationDrawerItemSelected(int position, boolean isKeepingFragment);

    /** Called when the navigation drawer is opened. */
    void onNavigationDrawerOpened();
}
