/*
 * Enum singleton whose only instance builds one OkHttpClient when the enum loads, so every
 * getClient caller shares the same client.
 */
package com.mobile.android.taxnotification.feed;

import okhttp3.OkHttpClient;

public enum SharedHttpClient {
    INSTANCE;

    private OkHttpClient client;
    SharedHttpClient() {
        if (client != null) return;
        this.client  = new OkHttpClient();
    }

    public OkHttpClient getClient() {
        if (this.client != null) return this.client;
        throw new NullPointerException("Please initialize " + SharedHttpClient.class.getSimpleName());
    }
}
