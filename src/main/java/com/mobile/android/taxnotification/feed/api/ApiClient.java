package com.mobile.android.taxnotification.feed.api;

import a.w;

import android.os.Handler;
import android.os.Looper;

import c.m;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Enum singleton: the service is built once, when INSTANCE is first used.
 */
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

        final a.b.a_2 interceptor
                = new a.b.a_2();
        // Setting the level a second time replaces BODY, so BASIC is the level that applies.
        interceptor.a(a.b.a_2.a_3.BODY);

        interceptor.a(a.b.a_2.a_3.BASIC);

        this.service = new m.a_2()
                .a("http://api.example/")
                .a(new w()
                        .x()
                        .b(REQUEST_WRITE_TIMEOUT, TimeUnit.SECONDS)
                        .a(REQUEST_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                        .a(interceptor)
                        .a(true)
                        .a())
                .a(new CallAdapterFactory(new CallAdapterFactory.MainThreadExecutor()))
                .a()
                .a(ApiService.class);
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
    public static class CallAdapterFactory extends c.c_2.a_2 {
        final Executor executor;

        CallAdapterFactory(Executor executor) {
            this.executor = executor;
        }

        /**
         * Returning null hands any other return type to the remaining adapters.
         */
        @Override
        public c.c_2<Call<?>> a(final Type returnType,
                                           final Annotation[] annotations,
                                           final m retrofit) {
            Class<?> rawType = a(returnType);
            if (rawType != Call.class) {
                return null;
            }
            // A raw Call gives no response type to convert the body into, so it is rejected.
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalStateException(
                        "MyCall must have generic type (e.g., MyCall<ResponseBody>)");
            }
            // The first type argument, for example the body type in Call<ac>.
            final Type responseType = a(0, (ParameterizedType) returnType);

            return new c.c_2() {

                public <R> Call<R> a(final c.b_2<R> call) {
                    return new ExecutorCall<>(call, executor);
                }

                @Override
                public Type a() {
                    return responseType;
                }

                @Override
                public Object b(final c.b_2 call) {
                    return a(call);
                }
            };
        }

        /**
         * Executor that posts work to the main thread
         */
        static class MainThreadExecutor implements Executor {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable r) {
                handler.post(r);
            }

        }
    }
}
