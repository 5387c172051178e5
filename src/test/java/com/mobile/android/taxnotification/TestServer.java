package com.mobile.android.taxnotification;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test helper: one MockWebServer for the JVM that the app reaches through the proxy setting, as it
 * names its hosts (api.example, the feed sites). Tests register replies by host and path.
 */
public final class TestServer {
    /**
     * Concurrent because the dispatcher reads it on the server's thread while tests write it.
     */
    private static final Map<String, MockResponse> REPLIES = new ConcurrentHashMap<>();
    private static MockWebServer server;

    private TestServer() {
    }

    /** Starts the server once, points the proxy at it and forgets earlier replies. */
    public static synchronized void reset() throws IOException {
        // One server for the whole JVM; later resets reuse it.
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // A proxied request names the whole URL in its request line.
                    okhttp3.HttpUrl url = okhttp3.HttpUrl.get(request.getRequestLine().split(" ")[1]);
                    MockResponse r = REPLIES.get(url.host() + url.encodedPath());
                    // Any host or path with no registered reply gets 404.
                    return r != null ? r : new MockResponse().setResponseCode(404);
                }
            });
            server.start();
        }
        // Set on every reset, so HTTP clients that honour these properties send all plain-HTTP
        // traffic here. The empty nonProxyHosts leaves no host out.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("http.nonProxyHosts", "");
        // Cleared last, so a test registers its replies only after calling reset.
        REPLIES.clear();
    }

    /** Answers GET http://host/path with the given JSON or XML body. */
    public static void reply(String hostAndPath, String body) {
        REPLIES.put(hostAndPath, new MockResponse().setBody(body));
    }

    public static void reply(String hostAndPath, MockResponse response) {
        REPLIES.put(hostAndPath, response);
    }

    /** The next request the server received, waiting up to five seconds; null when none came. */
    public static RecordedRequest takeRequest() throws InterruptedException {
        // Null when no request came within five seconds.
        return server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Lets network replies arrive, then runs the work they posted to the main thread. */
    public static void settle() throws InterruptedException {
        // Fifteen rounds of 100 ms, about 1.5 seconds in all. A reply slower than that is not
        // waited for.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }
}
