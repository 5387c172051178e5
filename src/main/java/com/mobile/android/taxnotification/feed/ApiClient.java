package com.mobile.android.taxnotification.feed;

import a.w;

/**
 * Enum singleton holding one shared HTTP client.
 */
public enum ApiClient {
    INSTANCE;

    private w client;
    ApiClient() {
        // Always passes, as the field starts null when the single instance is built.
        if (client != null) return;
        this.client  = new w();
    }

    public w getClient() {
        if (this.client != null) return this.client;
        throw new NullPointerException("Please initialize " + ApiClient.class.getSimpleName());
    }
}
