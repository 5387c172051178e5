/*
 * Wraps a Retrofit call so that enqueued results reach this package's Callback on a supplied
 * executor, sorted by outcome. Status codes choose onResponse, onUnauthorized, onClientError,
 * onServerError or onFailure, and transport errors choose the IOException or the general onFailure
 * overload. execute bypasses both the executor and this sorting.
 */
package com.mobile.android.taxnotification.feed.api;

import retrofit2.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

/**
 * Implementation of {@link Call} that delivers
 * the callbacks through an {@link Executor}.
 */
class ExecutorCall<T> implements Call<T> {

    /**
     * The underlying call being wrapped
     */
    private final retrofit2.Call<T> delegate;

    /**
     * Executor on which the callbacks are delivered
     */
    private final Executor callbackExecutor;

    ExecutorCall(final retrofit2.Call<T> delegate, final Executor callbackExecutor) {
        this.delegate = delegate;
        this.callbackExecutor = callbackExecutor;
    }

    /**
     * @see Call#execute()
     */
    @Override
    public Response<T> execute() throws IOException {
        return this.delegate.execute();
    }

    /**
     * @see Call#enqueue(Callback)
     */
    @Override
    public void enqueue(final Callback<T> callback) {
        this.delegate.enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onResponse(retrofit2.Call<T> call, final Response<T> response) {
                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final int code = response.code();

                        // Examples: 204 goes to onResponse, 404 to onClientError, 503 to
                        // onServerError, and 304 falls through to onFailure with a
                        // RuntimeException.
                        if (code >= 200 && code < 300) {
                            callback.onResponse(response);

                        } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            // 401 is tested before the 4xx range, so it reaches onUnauthorized and
                            // never onClientError.
                            callback.onUnauthorized(response);

                        } else if (code >= 400 && code < 500) {
                            callback.onClientError(response);

                        } else if (code >= 500 && code < 600) {
                            callback.onServerError(response);

                        } else {
                            callback.onFailure(new RuntimeException("Unexpected response " + response));
                        }
                    }
                });
            }

            @Override
            public void onFailure(retrofit2.Call<T> call, final Throwable t) {
                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The cast selects the IOException overload at compile time; without it
                        // every Throwable would go to onFailure(Throwable).
                        if (t instanceof IOException) {
                            callback.onFailure((IOException) t);
                        } else {
                            callback.onFailure(t);
                        }
                    }
                });
            }
        });
    }

    public Call<T> cloneCall() {
        // Clones the delegate, because a Retrofit call can run only once, and reuses the same
        // callback executor.
        return new ExecutorCall<>(delegate.clone(), this.callbackExecutor);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.cloneCall();
    }
}
