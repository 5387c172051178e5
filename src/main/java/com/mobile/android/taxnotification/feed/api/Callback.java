package com.mobile.android.taxnotification.feed.api;

import c.l;

import java.io.IOException;

/**
 * Handlers for each outcome; exactly one is invoked per enqueued call.
 */
public interface Callback<T> {
    /**
     * Successful HTTP response.
     */
    void onResponse(l<T> response);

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
    void onUnauthorized(l<?> response);

    /**
     * Response has the 4** status code
     */
    void onClientError(l<?> response);

    /**
     * Response has the 5** status code
     */
    void onServerError(l<?> response);

}
