/*
 * Stand-in for the app's server (http://api.example/ and its .php endpoints), for the news sites'
 * RSS feeds and for the files that Downloads fetches. The app reaches it through the JVM's proxy
 * setting, so it receives the full URL and answers by host and path from the files in its data
 * folder (stubs/server-data). It is not part of the app.
 */
package device;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public final class StandInServer {
    private final HttpServer http;
    private final File data;
    private final ObjectMapper json = new ObjectMapper();

    private StandInServer(HttpServer http, File data) {
        this.http = http;
        this.data = data;
    }

    /** Starts the server on a free port of 127.0.0.1. */
    public static StandInServer start(String dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StandInServer s = new StandInServer(http, new File(dataDir));
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            host = host.replaceFirst(":\\d+$", "");
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            Map<String, String> q = query(uri.getRawQuery());
            if ("CONNECT".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", "no TLS here");
            } else if (host.equals("api.example")) {
                api(ex, host, path, q);
            } else {
                File feed = new File(data, "feeds/" + (host + path).replaceAll("[/?]+", "_").replaceAll("_$", "") + ".xml");
                if (feed.isFile()) send(ex, 200, "application/rss+xml; charset=utf-8", Files.readAllBytes(feed.toPath()));
                else send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", e.toString());
        }
    }

    private void api(HttpExchange ex, String host, String path, Map<String, String> q) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "message.php": sendJson(ex, read("notices.json")); break;
            case "show_tips.php": sendJson(ex, read("tips.json")); break;
            case "newque.php": sendJson(ex, read("newque.json")); break;
            case "tds_settings.php": sendJson(ex, read("tds_settings.json")); break;
            case "download.php": {
                ArrayNode out = read("downloads.json");
                for (JsonNode n : out) {
                    ObjectNode o = (ObjectNode) n;
                    Iterator<Map.Entry<String, JsonNode>> it = o.fields();
                    while (it.hasNext()) {
                        Map.Entry<String, JsonNode> e = it.next();
                        if (e.getKey().toLowerCase(Locale.ROOT).endsWith("_path")) {
                            e.setValue(o.textNode("http://" + host + "/files/" + e.getValue().asText()));
                        }
                    }
                }
                sendJson(ex, out);
                break;
            }
            case "search.php": {
                ArrayNode all = read("questions.json");
                ArrayNode out = json.createArrayNode();
                if ("true".equals(q.get("loadQuery"))) {
                    int start = Integer.parseInt(q.getOrDefault("start", "0"));
                    for (int i = Math.max(0, start); i < all.size(); i++) out.add(all.get(i));
                } else {
                    String[] words = q.getOrDefault("keywords", "").toLowerCase(Locale.ROOT).split("\\W+");
                    for (JsonNode n : all) if (matches(n, words)) out.add(n);
                }
                sendJson(ex, out);
                break;
            }
            default: {
                File f = new File(data, "files/" + name);
                if (path.contains("/files/") && !name.contains("..") && f.isFile()) {
                    String type = name.endsWith(".pdf") ? "application/pdf" : "application/msword";
                    send(ex, 200, type, Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found");
                }
            }
        }
    }

    /** A question matches when one of the asked words (three letters or more) is in its text. */
    private static boolean matches(JsonNode n, String[] words) {
        StringBuilder text = new StringBuilder();
        n.fields().forEachRemaining(e -> text.append(' ').append(e.getValue().asText().toLowerCase(Locale.ROOT)));
        for (String w : words) if (w.length() >= 3 && text.indexOf(w) >= 0) return true;
        return false;
    }

    private ArrayNode read(String file) throws IOException {
        return (ArrayNode) json.readTree(new File(data, file));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e);
            String v = e < 0 ? "" : kv.substring(e + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private void sendJson(HttpExchange ex, JsonNode body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.writeValueAsBytes(body));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
