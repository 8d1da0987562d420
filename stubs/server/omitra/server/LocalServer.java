// Stands in for the app's servers (own backend, enquiry sites, rail running-status page, URL shortener) behind the JVM's
// HTTP(S) proxy (Front).
package omitra.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LocalServer {
    interface Handler { Object handle(Map<String, String> p) throws Exception; }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static LocalServer running;
    private final Front front;
    private final Users users;
    private final Map<String, Handler> routes = new HashMap<>();
    private final java.util.List<String[]> received = new java.util.ArrayList<>(); // {host+path, params, "tls" or null}
    public final int port;

    private LocalServer() throws IOException {
        Rail rail = new Rail();
        users = new Users(rail);
        new Social(users).register(this);
        rail.register(this);
        users.register(this);
        java.util.Set<String> hosts = new java.util.TreeSet<>();
        for (String hp : routes.keySet()) hosts.add(hp.substring(0, hp.indexOf('/')));
        front = new Front(this::serve, hosts);
        port = front.port;
    }

    /** Starts the server once per JVM and makes it the HTTP(S) proxy; later calls return the running one. */
    public static synchronized LocalServer start() {
        if (running == null) {
            try {
                running = new LocalServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (String s : new String[]{"http", "https"}) {
                System.setProperty(s + ".proxyHost", "127.0.0.1");
                System.setProperty(s + ".proxyPort", String.valueOf(running.port));
            }
        }
        return running;
    }

    /** Takes the pushes queued for a device's GCM registration id, each {msg_type, payload}, as GCM would hand them over. */
    public static java.util.List<String[]> pushes(String regId) {
        LocalServer s = start();
        synchronized (s) {
            java.util.List<String[]> l = s.users.pushes.remove(regId);
            return l == null ? new java.util.ArrayList<>() : l;
        }
    }

    /** The parameters (as JSON) of each request received so far on a host and path, in order. */
    public static java.util.List<String> received(String hostPath) {
        LocalServer s = start();
        java.util.List<String> l = new java.util.ArrayList<>();
        synchronized (s) {
            for (String[] r : s.received) if (r[0].equals(hostPath)) l.add(r[1]);
        }
        return l;
    }

    /** The host and path of each request so far that came in clear, not through a TLS tunnel. */
    public static java.util.List<String> plain() {
        LocalServer s = start();
        java.util.List<String> l = new java.util.ArrayList<>();
        synchronized (s) {
            for (String[] r : s.received) if (r[2] == null) l.add(r[0]);
        }
        return l;
    }

    public static synchronized void stop() {
        if (running != null) running.front.stop();
        running = null;
    }

    void route(Handler h, String... hostPaths) {
        for (String hp : hostPaths) routes.put(hp, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            // a proxied request names its host in the URI, one through a tunnel in its Host header
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            Handler h = routes.get(host + uri.getPath());
            if (h == null) {
                send(ex, 404, "text/plain", "no such page");
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(uri.getRawQuery(), p);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (body.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } else {
                form(body, p);
            }
            Object reply;
            synchronized (this) {
                received.add(new String[]{host + uri.getPath(), GSON.toJson(p), ex instanceof HttpsExchange ? "tls" : null});
                reply = h.handle(p);
            }
            if (reply instanceof String) send(ex, 200, "text/html; charset=utf-8", (String) reply);
            else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** A JSON object from alternating keys and values, in order. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> status(String code, String msg) {
        return obj("status_code", code, "status_msg", msg);
    }

    static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    static JsonObject json(String s) {
        return s == null || s.isBlank() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }
}
