/*
 * Provides one shared Retrofit-backed ApiService through the enum singleton INSTANCE, which is
 * built once when the enum is first used. The OkHttp client applies timeouts, logging and retries
 * on connection failure. CallAdapterFactory turns each Retrofit call into an ExecutorCall whose
 * enqueue callbacks run on the Android main thread through MainThreadExecutor. Callers use
 * getService() and then execute or enqueue the returned Call.
 */
package com.mobile.android.taxnotification.feed.api;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import android.os.Handler;
import android.os.Looper;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public enum ApiClient {
    INSTANCE;

    /**
     * Request write timeout
     */
    private final int REQUEST_WRITE_TIMEOUT = 10;

    /**
     * Request connect timeout
     */
    private final int REQUEST_CONNECT_TIMEOUT = 30;

    /**
     * Endpoint service created from {@link ApiService}
     */
    private ApiService service;

    ApiClient() {

        final HttpLoggingInterceptor interceptor
                = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // This later call sets the level in effect, so requests and responses are logged by their
        // first lines only.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // No converter factory is added, so endpoints rely on body types that Retrofit converts
        // without one, such as ResponseBody; relative paths in ApiService resolve against this
        // base URL.
        this.service = new Retrofit.Builder()
                .baseUrl("http://api.example/")
                .client(new OkHttpClient()
                        .newBuilder()
                        .writeTimeout(REQUEST_WRITE_TIMEOUT, TimeUnit.SECONDS)
                        .connectTimeout(REQUEST_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                        .addInterceptor(interceptor)
                        .retryOnConnectionFailure(true)
                        .build())
                .addCallAdapterFactory(new CallAdapterFactory(new CallAdapterFactory.MainThreadExecutor()))
                .build()
                .create(ApiService.class);
    }

    /**
     * This is the main creator to access
     * Endpoint callable methods provided
     * by the {@link ApiService}
     *
     * @return the service instance
     */
    public ApiService getService() {
        return service;
    }

    /**
     * Adapts service methods returning {@link Call}
     * to {@link ExecutorCall}
     */
    public static class CallAdapterFactory extends CallAdapter.Factory {
        final Executor executor;

        CallAdapterFactory(Executor executor) {
            this.executor = executor;
        }

        @Override
        public CallAdapter<?, ?> get(final Type returnType,
                                           final Annotation[] annotations,
                                           final Retrofit retrofit) {
            // Returning null for any return type other than this package's Call lets Retrofit try
            // its other adapter factories.
            Class<?> rawType = getRawType(returnType);
            if (rawType != Call.class) {
                return null;
            }
            // A raw Call gives no body type, so the service method is rejected when Retrofit
            // builds it.
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalStateException(
                        "Call must have generic type (e.g., Call<ResponseBody>)");
            }
            // The first type argument, for example the body type in Call<ResponseBody>.
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);

            return new CallAdapter() {

                public <R> Call<R> wrap(final retrofit2.Call<R> call) {
                    return new ExecutorCall<>(call, executor);
                }

                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Object adapt(final retrofit2.Call call) {
                    return wrap(call);
                }
            };
        }

        /**
         * Executor that posts work to the main thread
         */
        static class MainThreadExecutor implements Executor {
            /**
             * Bound to the main looper, so posted runnables run on the UI thread; execute returns
             * without waiting for them.
             */
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable r) {
                handler.post(r);
            }

        }
    }
}
