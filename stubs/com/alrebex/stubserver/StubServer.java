/*
 * Stands in for the app's back-end server (the construction quality-check service that the app's
 * util/http, network, httputils and mgr.AcceptanceApi requests go to), which can't be had.
 * A plain Java HTTP server (com.sun.net.httpserver) on 127.0.0.1 that answers the requests the
 * app's jobs send - log-in, user info and roles, positions, the module data downloads, uploads of
 * records and files - in the shapes the app builds and parses, from the small data set in
 * stubdata.json and from what the app posts (later downloads return it).
 *
 * Start: java -cp <classes>:<gson.jar> com.alrebex.stubserver.StubServer [port] (default 8090).
 * Tests: StubServer s = StubServer.start(0); ... s.getPort() ...; s.stop();
 */
package com.alrebex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int DEFAULT_PORT = 8090;

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final StubStore store;
    private final StubApi api;

    private StubServer(HttpServer server, ExecutorService executor, StubStore store) {
        this.server = server;
        this.executor = executor;
        this.store = store;
        this.api = new StubApi(store, this);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with the shipped data set. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4);
        StubServer stub = new StubServer(http, executor, StubStore.load());
        http.createContext("/", stub::handle);
        http.setExecutor(executor);
        http.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address the app's server setting (system property hd.server) is pointed at. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public StubStore getStore() {
        return store;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        store.deleteFiles();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = Request.read(exchange);
            Response response = api.dispatch(request);
            send(exchange, response);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject error = StubApi.failure("服务器错误：" + e, -1);
            send(exchange, Response.json(500, error));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, Response response) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        if (response.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer stub = start(port);
        System.out.println("stub server listening on " + stub.getBaseUrl());
    }

    /** One request as the handlers see it: method, path, query, headers and body. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final String contentType;
        final byte[] body;
        JsonObject json;

        private Request(String method, String path, String rawQuery, String contentType, byte[] body) {
            this.method = method;
            this.path = path;
            this.contentType = contentType == null ? "" : contentType;
            this.body = body;
            parseForm(rawQuery, query);
        }

        static Request read(HttpExchange exchange) throws IOException {
            byte[] body = readAll(exchange.getRequestBody());
            // A target "//key" (the OSS client's PUT to an endpoint given by address) parses as an
            // authority: keep it as the path that was sent.
            java.net.URI uri = exchange.getRequestURI();
            String path = uri.getScheme() == null && uri.getRawAuthority() != null ? "//" + uri.getAuthority() + uri.getPath() : uri.getPath();
            return new Request(exchange.getRequestMethod(), path,
                    exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        boolean isMultipart() {
            return contentType.toLowerCase().startsWith("multipart/");
        }

        /** The JSON body, a form field holding JSON, or an empty object. */
        JsonObject json() {
            if (json != null) {
                return json;
            }
            json = new JsonObject();
            if (isMultipart()) {
                return json;
            }
            String text = text().trim();
            if (!text.startsWith("{") && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                Map<String, String> form = new LinkedHashMap<>();
                parseForm(text, form);
                for (Map.Entry<String, String> e : form.entrySet()) {
                    JsonElement value = parseOrNull(e.getValue());
                    if (value != null && value.isJsonObject()) {
                        json.add(e.getKey(), value);
                    } else {
                        json.addProperty(e.getKey(), e.getValue());
                    }
                }
                return json;
            }
            JsonElement parsed = parseOrNull(text);
            if (parsed != null && parsed.isJsonObject()) {
                json = parsed.getAsJsonObject();
            }
            return json;
        }

        /** The named block of the envelope ("info", "param", "postData"), or an empty object. */
        JsonObject block(String name) {
            JsonElement e = json().get(name);
            if (e != null && e.isJsonPrimitive()) {
                e = parseOrNull(e.getAsString());
            }
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /**
         * A field looked up in postData, then param, then the top level, then the query; "a.b"
         * names field b of the object a found that way.
         */
        String field(String name) {
            String[] path = name.split("\\.");
            for (JsonObject o : new JsonObject[]{block("postData"), block("param"), json()}) {
                for (int i = 0; i < path.length - 1 && o != null; i++) {
                    JsonElement inner = o.get(path[i]);
                    o = inner != null && inner.isJsonObject() ? inner.getAsJsonObject() : null;
                }
                if (o == null) {
                    continue;
                }
                JsonElement e = o.get(path[path.length - 1]);
                if (e != null && !e.isJsonNull()) {
                    return e.isJsonPrimitive() ? e.getAsString() : e.toString();
                }
            }
            return query.get(name);
        }

        private static JsonElement parseOrNull(String text) {
            if (text == null || text.isEmpty()) {
                return null;
            }
            try {
                return JsonParser.parseString(text);
            } catch (RuntimeException e) {
                return null;
            }
        }

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    into.put(k, v);
                } catch (IOException | IllegalArgumentException ignored) {
                    // a malformed pair is skipped
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A reply: status, content type, extra headers and body bytes. */
    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(int status, JsonElement json) {
            return new Response(status, "application/json;charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Response json(JsonElement json) {
            return json(200, json);
        }
    }
}
