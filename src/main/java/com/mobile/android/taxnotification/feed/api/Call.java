package com.mobile.android.taxnotification.feed.api;

import c.l;

import java.io.IOException;

/**
 * Call abstraction whose enqueue callbacks are split by HTTP status class.
 */
public interface Call<T> {

    l<T> execute() throws IOException;

    void enqueue(Callback<T> callback);

}
