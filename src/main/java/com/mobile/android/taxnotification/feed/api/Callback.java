package com.mobile.android.taxnotification.feed.api;

import retrofit2.Response;

import java.io.IOException;

/**
 * Handlers for each outcome; exactly one is invoked per enqueued call.
 */
public interface Callback<T> {
    /**
     * Successful HTTP response.
     */
    void onResponse(Response<T> response);

    /**
     * Invoked when a network exception occurred talking to the server or when an unexpected
     * exception occurred creating the request or processing the response.
     */
    void onFailure(IOException t);

    /**
     * Invoked when any other exception occurred.
     */
    void onFailure(Throwable t);

    /**
     * Response has the 401 status code
     */
    void onUnauthorized(Response<?> response);

    /**
     * Response has the 4** status code
     */
    void onClientError(Response<?> response);

    /**
     * Response has the 5** status code
     */
    void onServerError(Response<?> response);

}
