/*
 * Generic listener for a task's start, its typed result, or an error message.
 */
package com.mobile.android.taxnotification.feed.callback;

public interface ResultCallback<T> {

    void onStart();

    void onSuccess(T result);

    void onError(String message);

}
