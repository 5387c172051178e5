package com.mobile.android.taxnotification.managers;

import android.app.Application;

/**
 * The application object: keeps the RSS item range the next feed fetch parses, the News list's
 * feed state and whether the app has been opened.
 */
public class MyApplication extends Application {

    /**
     * startIndex and endIndex bound the RSS items the next feed fetch parses; both are 0 until a
     * setter runs.
     */
    private int startIndex = 0;
    private int endIndex = 0;
    private int feedState = 0;
    private int savedFeedState = 0;
    /**
     * Stays false until setAppActive(true) is called, and nothing here resets it.
     */
    private boolean appActive = false;

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getFeedState() {
        return feedState;
    }

    public void setFeedState(int feedState) {
        this.feedState = feedState;
    }

    public void setSavedFeedState(int savedFeedState) {
        this.savedFeedState = savedFeedState;
    }

    public void setAppActive(boolean appActive) {
        this.appActive = appActive;
    }
}
