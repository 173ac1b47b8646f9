package com.caldelix.mangrove.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A stand-in for the hotel's backend, which can't be had: a small HTTP server on localhost that
 * answers the paths of the app's API interface (MangroveApi) and its Retrofit service (ApiService)
 * with the reply contract the handlers rely on, doing the work on a store seeded from
 * backend-seed.json (stubs/backend/data).
 *
 * <p>Reply contract: header {@code mymhotel-status} OK or ERR, header {@code mymhotel-message}
 * "CODE|text" (6-character code); an ERR body is {@code {"errCode","errMessage"}}. The login ticket
 * comes in the request header {@code mymhotel-ticket}.
 *
 * <p>Paths without an endpoint answer ERR "EB0404|接口未实现". Endpoints are added with
 * {@link #on(String, Endpoint)} (see {@link AccountEndpoints}); a path ending in "/" answers every
 * path below it (files: floor plans, uploaded photos).
 */
public final class BackendStub {

    /** The system property the app reads for its base URL. */
    public static final String URL_PROPERTY = "mangrove.api.url";
    public static final String TICKET_HEADER = "mymhotel-ticket";

    /** One endpoint: computes the reply from the call and the store. */
    public interface Endpoint {
        Reply handle(Call call);
    }

    private static final Map<String, Endpoint> endpoints = new HashMap<>();
    private static HttpServer server;
    private static String baseUrl;
    private static Store store;

    static {
        AccountEndpoints.register();
        MapEndpoints.register();
        ButlerEndpoints.register();
        HotelEndpoints.register();
        VClubEndpoints.register();
        BookingEndpoints.register();
        OrderEndpoints.register();
        PayEndpoints.register();
        CardEndpoints.register();
        PersonEndpoints.register();
    }

    private BackendStub() {
    }

    public static void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Starts the server once (on a free port), points the app at it and returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                store = Store.load();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in failed to start", e);
            }
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty(URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    /** Puts the store back to the seed data (accounts, tickets, codes…). */
    public static synchronized void reset() {
        store = Store.load();
    }

    public static synchronized Store store() {
        return store;
    }

    public static String baseUrl() {
        return baseUrl;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] raw = readAll(exchange.getRequestBody());
        Reply reply;
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null && path.indexOf('/') > 0) {
            // "dir/" answers every path below it (files such as floor plans and uploads)
            endpoint = endpoints.get(path.substring(0, path.indexOf('/') + 1));
        }
        if (endpoint == null) {
            reply = Reply.err("EB0404", "接口未实现");
        } else {
            synchronized (BackendStub.class) {
                Call call = new Call(path, raw, exchange.getRequestHeaders().getFirst("Content-Type"),
                        exchange.getRequestHeaders().getFirst(TICKET_HEADER), store);
                try {
                    reply = endpoint.handle(call);
                } catch (Reply.Fail fail) {
                    reply = fail.reply;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = Reply.err("EB0500", "服务器内部错误");
                }
            }
        }
        byte[] body = reply.raw != null ? reply.raw
                : reply.body == null ? new byte[0] : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.raw != null ? "application/octet-stream" : "application/json;charset=utf-8");
        header(exchange, "mymhotel-status", reply.ok ? "OK" : "ERR");
        header(exchange, "mymhotel-message", reply.code + "|" + reply.text);
        for (Map.Entry<String, String> e : reply.headers.entrySet()) {
            header(exchange, e.getKey(), e.getValue());
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Header values go out as UTF-8 bytes (Chinese texts), as the app's client reads them. */
    private static void header(HttpExchange exchange, String name, String value) {
        exchange.getResponseHeaders().set(name,
                new String(value.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: its path, JSON body (empty → {}), raw bytes, and the account its ticket names. */
    public static final class Call {
        public final String path;
        public final byte[] raw;
        public final String contentType;
        public final String ticket;
        public final Store store;
        public final JsonObject json;

        Call(String path, byte[] raw, String contentType, String ticket, Store store) {
            this.path = path;
            this.raw = raw;
            this.contentType = contentType;
            this.ticket = ticket;
            this.store = store;
            JsonObject parsed = new JsonObject();
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (contentType == null || !contentType.startsWith("multipart/")) {
                if (!text.isEmpty()) {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) {
                        parsed = e.getAsJsonObject();
                    }
                }
            }
            this.json = parsed;
        }

        /** A request key as text ("" when absent or null). */
        public String str(String key) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** The logged-in account, or the ERR reply "ES0001" (log in again). */
        public JsonObject account() {
            JsonObject account = store.accountByTicket(ticket);
            if (account == null) {
                throw new Reply.Fail("ES0001", "登录已失效，请重新登录");
            }
            return account;
        }
    }

    /** A reply: status, "CODE|text" message, JSON body (object or array), extra headers. */
    public static final class Reply {
        final boolean ok;
        final String code;
        final String text;
        final JsonElement body;
        /** A file's bytes instead of a JSON body (see {@link #file(byte[])}). */
        byte[] raw;
        final Map<String, String> headers = new LinkedHashMap<>();

        private Reply(boolean ok, String code, String text, JsonElement body) {
            this.ok = ok;
            this.code = code;
            this.text = text;
            this.body = body;
        }

        public static Reply ok(JsonElement body) {
            return new Reply(true, "000000", "成功", body);
        }

        /** An OK reply whose body is these bytes (a download). */
        public static Reply file(byte[] data) {
            Reply reply = new Reply(true, "000000", "成功", null);
            reply.raw = data;
            return reply;
        }

        public static Reply err(String code, String text) {
            JsonObject body = new JsonObject();
            body.addProperty("errCode", code);
            body.addProperty("errMessage", text);
            return new Reply(false, code, text, body);
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** Thrown by an endpoint to answer ERR with this code and text. */
        public static final class Fail extends RuntimeException {
            final Reply reply;

            public Fail(String code, String text) {
                super(code + "|" + text);
                this.reply = err(code, text);
            }
        }
    }
}
