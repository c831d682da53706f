// Replacement of the parking server the app talks to (the real one is outside and not reachable here): a small
// HTTP server on this machine, answering the paths of the app's Retrofit services in the app's response envelope.
// Starting data (parks, rates, records, ...) comes from a JSON file; what users do lives in memory (Store).
package com.jalvinor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ParkServer {

    /** Answers one request; the returned object becomes the envelope's value, a byte[] is sent as it is. */
    public interface Handler {
        Object handle(Request req);
    }

    /** A refusal with the envelope's code and message. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final int OK = 0;
    public static final int FAIL = 500;
    public static final int NOT_LOGIN = 401;

    static final Gson GSON = new GsonBuilder().create();

    public final Store store;
    public final ParkApi parks;
    public final VehicleApi vehicles;
    public final CouponApi coupons;
    public final OrderApi orders;
    public final MessageApi messages;
    public final InvoiceApi invoices;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;

    public ParkServer(Reader data) {
        store = new Store(data);
        UserApi.register(this);
        parks = ParkApi.register(this);
        vehicles = VehicleApi.register(this);
        coupons = CouponApi.register(this);
        orders = OrderApi.register(this);
        messages = MessageApi.register(this);
        invoices = InvoiceApi.register(this);
        ComplainApi.register(this);
        MonthCardApi.register(this);
        AppApi.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        store.baseUrl = baseUrl();
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Request req = new Request(ex);
            Handler handler = find(req.path);
            Object value;
            if (handler == null) {
                value = envelope(404, "not found: " + req.path, null);
            } else {
                try {
                    value = handler.handle(req);
                    if (!(value instanceof byte[])) {
                        value = envelope(OK, "success", value);
                    }
                } catch (ApiError e) {
                    value = envelope(e.code, e.getMessage(), null);
                }
            }
            if (value instanceof byte[]) {
                body = (byte[]) value;
                type = "application/octet-stream";
            } else {
                body = GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = GSON.toJson(envelope(FAIL, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** An exact path, or the longest registered prefix ending in "/" (for paths that carry a value). */
    private Handler find(String path) {
        Handler h = routes.get(path);
        if (h != null) {
            return h;
        }
        String best = null;
        for (String p : routes.keySet()) {
            if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : routes.get(best);
    }

    static Map<String, Object> envelope(int code, String msg, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("value", value);
        return m;
    }

    /** One request: its path (without the leading "/"), its query, form and multipart fields, and uploaded files. */
    public class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final String session;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            java.net.URI uri = ex.getRequestURI();
            // A path that starts with "//" parses as an authority: put it back in front of the path.
            String p = uri.getAuthority() == null ? uri.getPath() : "/" + uri.getAuthority() + uri.getPath();
            path = p.replaceAll("^/+", "").replaceAll("/{2,}", "/");
            session = ex.getRequestHeaders().getFirst(Store.SESSION_HEADER);
            parseQuery(ex.getRequestURI().getRawQuery());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] raw = readAll(ex.getRequestBody());
            if (ct != null && ct.startsWith("multipart/")) {
                Multipart.parse(raw, ct, params, files);
            } else if (raw.length > 0) {
                parseQuery(new String(raw, StandardCharsets.UTF_8));
            }
        }

        private void parseQuery(String q) {
            if (q == null || q.isEmpty()) {
                return;
            }
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                params.put(decode(k), decode(v));
            }
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        public String require(String name) {
            String v = get(name);
            if (v == null) {
                throw new ApiError(FAIL, "缺少参数" + name);
            }
            return v;
        }

        public int getInt(String name, int def) {
            String v = get(name);
            try {
                return v == null ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public double getDouble(String name, double def) {
            String v = get(name);
            try {
                return v == null ? def : Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The last path segment, for paths that carry a value (e.g. update/queryVersion/2). */
        public String tail() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        /** The logged-in user of this request's session, or a refusal. */
        public Store.User user() {
            Store.User u = store.userBySession(session);
            if (u == null) {
                throw new ApiError(NOT_LOGIN, "请先登录账号");
            }
            return u;
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Usage: ParkServer [port] [data file]; defaults 8080 and the sample data beside this module. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String data = args.length > 1 ? args[1] : "stubs/server/data/sample.json";
        ParkServer s = new ParkServer(Files.newBufferedReader(Paths.get(data), StandardCharsets.UTF_8));
        s.start(port);
        System.out.println("Parking server on " + s.baseUrl() + " with " + data);
    }
}
