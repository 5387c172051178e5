package com.mobile.android.taxnotification.model;

import android.graphics.drawable.Drawable;

/**
 * An entry of the navigation drawer: its title and its icon.
 */
public class NavigationItem {

    private String title;
    private Drawable icon;

    /**
     * There are no setters, so the title and icon never change after construction.
     */
    public NavigationItem(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
