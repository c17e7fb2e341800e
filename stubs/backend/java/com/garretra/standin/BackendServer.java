/*
 * STAND-IN: the app's API server and the One2Auth server (OAuth, profile, billing gateway), which
 * cannot be had here. A small working server on the JDK's HTTP server, listening on 127.0.0.1 on a
 * free port, with its data in memory (Store, seeded from stubs/backend/data.json). Started
 * in-process by the tests and by the start command; the app reaches it through its address
 * settings (pointAppAt). Billing answers unpaid until a test's own call marks an order paid.
 */
package com.garretra.standin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    public static final Gson GSON = new Gson();

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    public final Store store;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    public BackendServer() throws IOException {
        this(Store.load());
    }

    public BackendServer(Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::dispatch);
        AuthRoutes.register(this);
        DownloadRoutes.register(this);
        BillingRoutes.register(this);
        CatalogRoutes.register(this);
        CommunityRoutes.register(this);
        SearchRoutes.register(this);
        HostRoutes.register(this);
        ProgressRoutes.register(this);
        ServerRoutes.register(this);
        WatchPartyRoutes.register(this);
        ProfileRoutes.register(this);
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Points the app's address settings (API and One2Auth) at this server. */
    public void pointAppAt(Context context) {
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                .putString("server_url", baseUrl())
                .putString("one2auth_url", baseUrl())
                .commit();
        // the video hosts' URL patterns (their stored overrides) point at HostRoutes' pages
        com.garretra.extractor.util.PatternHelper.savePatternsFromFirebase(context, HostRoutes.patterns());
    }

    /** Registers METHOD + path, with {name} path parameters, e.g. "GET", "/api/video/{id}". */
    public void route(String method, String path, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        StringBuffer regex = new StringBuffer();
        while (m.find()) {
            names.add(m.group(1));
            m.appendReplacement(regex, "([^/]+)");
        }
        m.appendTail(regex);
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Res res;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            res = Res.error(404, "Not found: " + path);
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (!r.method.equals(ex.getRequestMethod()) || !m.matches()) continue;
                Map<String, String> params = new HashMap<>();
                for (int i = 0; i < r.names.size(); i++) params.put(r.names.get(i), decode(m.group(i + 1)));
                Object out;
                synchronized (store) {
                    out = r.handler.handle(new Req(this, ex, path, params));
                }
                res = out instanceof Res ? (Res) out : Res.json(200, out);
                break;
            }
        } catch (Res.Failure f) {
            res = f.res;
        } catch (Exception e) {
            res = Res.error(500, "Server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        for (Map.Entry<String, String> h : res.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        byte[] body = res.body;
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(res.status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Map<String, List<String>> parseForm(String text) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return out;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    /** One request: path parameters, query, form or JSON body, and the caller's token. */
    public static final class Req {
        public final BackendServer server;
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final Map<String, String> pathParams;
        public final Map<String, List<String>> query;
        public final Map<String, List<String>> form;
        public final JsonElement json;
        public final byte[] body;

        Req(BackendServer server, HttpExchange ex, String path, Map<String, String> pathParams) throws IOException {
            this.server = server;
            this.exchange = ex;
            this.method = ex.getRequestMethod();
            this.path = path;
            this.pathParams = pathParams;
            this.query = parseForm(ex.getRequestURI().getRawQuery());
            this.body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8);
            this.form = type.contains("x-www-form-urlencoded") ? parseForm(text) : new HashMap<>();
            JsonElement parsed = JsonNull.INSTANCE;
            if (type.contains("json") && !text.isEmpty()) parsed = JsonParser.parseString(text);
            this.json = parsed;
        }

        /** A path parameter, else a query or form value, else a top-level JSON field. */
        public String param(String name) {
            if (pathParams.containsKey(name)) return pathParams.get(name);
            if (query.containsKey(name)) return query.get(name).get(0);
            if (form.containsKey(name)) return form.get(name).get(0);
            if (json.isJsonObject()) {
                JsonElement e = json.getAsJsonObject().get(name);
                if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        public String param(String name, String def) {
            String v = param(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            String v = param(name);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public List<String> params(String name) {
            return query.getOrDefault(name, form.getOrDefault(name, new ArrayList<>()));
        }

        public JsonObject jsonObject() {
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The bearer token of the Authorization header ("Bearer x" or "x"), or null. */
        public String token() {
            String auth = header("Authorization");
            if (auth == null) return null;
            auth = auth.trim();
            if (auth.regionMatches(true, 0, "Bearer", 0, 6)) auth = auth.substring(6).trim();
            return auth.isEmpty() || "null".equals(auth) ? null : auth;
        }

        /** The signed-in user of this API token, or null for a guest. */
        public Store.User user() {
            return server.store.userByToken(token());
        }

        /** The signed-in user; a missing or unknown token answers 401. */
        public Store.User requireUser() {
            Store.User u = user();
            if (u == null) throw new Res.Failure(Res.error(401, "Unauthenticated."));
            return u;
        }

        public String baseUrl() {
            return server.baseUrl();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A response: status, content type, body, extra headers. */
    public static final class Res {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new HashMap<>();

        public Res(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Res json(int status, Object body) {
            String text = body instanceof JsonElement ? body.toString() : GSON.toJson(body);
            return new Res(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Res text(int status, String contentType, String body) {
            return new Res(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        /** {"success":false,"message":...} with the given status. */
        public static Res error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("message", message);
            return json(status, o);
        }

        /** Thrown by a handler to answer at once with the given response. */
        public static final class Failure extends RuntimeException {
            final Res res;

            public Failure(Res res) {
                super(null, null, false, false);
                this.res = res;
            }
        }
    }
}
