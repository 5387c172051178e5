package com.mobile.android.taxnotification.feed;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public class StreamUtils {

    /**
     * Closes the stream, ignoring a null stream and any error on closing.
     */
    public static void close(Closeable stream) {
        if (stream == null)
            return;
        // Close failures are dropped, so cleanup in finally never throws over an earlier error.
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
