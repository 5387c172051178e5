/*
 * Minimal call interface: synchronous execute, or enqueue reporting to this package's Callback.
 */
package com.mobile.android.taxnotification.feed.api;

import retrofit2.Response;

import java.io.IOException;

public interface Call<T> {

    Response<T> execute() throws IOException;

    void enqueue(Callback<T> callback);

}
