// Stand-in for the app's API server (the pet-client/... endpoints behind the base URL, plus the
// OSS bucket the video upload uses). Plain JDK HttpServer on 127.0.0.1, state in memory.
package com.pelvilin.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Starts with {@link #start(int)}; answers the app's Retrofit paths under pet-client/. */
public final class ApiServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<Route> routes = new ArrayList<>();
    final State state;

    private ApiServer(int port, State state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        Account.register(this);
        Discover.register(this);
        Shop.register(this);
    }

    /** Binds 127.0.0.1:port (0 = any free port), seeded from seed.json. */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port, State.load());
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The last sign-in code made for this phone (also printed to stdout), or null. */
    public String codeFor(String phone) {
        synchronized (state) {
            return state.codes.get(phone);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        String p = System.getProperty("api.port", System.getenv("API_PORT"));
        ApiServer s = start(p == null || p.isBlank() ? 8765 : Integer.parseInt(p.trim()));
        System.out.println("API stand-in listening on " + s.baseUrl());
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Req r);
    }

    private record Route(String method, String[] parts, boolean auth, Handler handler) {}

    /** pattern like "pet-client/client/dynamic/{dynamicId}"; {x} matches digits only. */
    void route(String method, String pattern, boolean auth, Handler h) {
        routes.add(new Route(method, pattern.split("/"), auth, h));
    }

    /** Business failure: HTTP 200, success false, the message shown by the app. */
    static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        ApiException(String msg) {
            super(msg);
        }
    }

    /** A full envelope, for answers whose code is not 200. */
    static final class Envelope {
        final int code;
        final String msg;
        final boolean success;
        final Object data;

        Envelope(int code, String msg, boolean success, Object data) {
            this.code = code;
            this.msg = msg;
            this.success = success;
            this.data = data;
        }
    }

    record Part(String name, String filename, String contentType, byte[] data) {}

    /** One request: path variables, query, form, JSON body, multipart parts, signed-in user. */
    static final class Req {
        final String method;
        final Map<String, String> vars = new HashMap<>();
        final Map<String, String> query;
        final Map<String, String> form;
        final JsonObject json;
        final List<Part> parts;
        final Integer userId;
        final String base;
        final Map<String, String> outHeaders = new LinkedHashMap<>();

        Req(String method, Map<String, String> query, Map<String, String> form, JsonObject json,
            List<Part> parts, Integer userId, String base) {
            this.method = method;
            this.query = query;
            this.form = form;
            this.json = json;
            this.parts = parts;
            this.userId = userId;
            this.base = base;
        }

        String str(String k) {
            if (vars.containsKey(k)) return vars.get(k);
            if (query.containsKey(k)) return query.get(k);
            if (form.containsKey(k)) return form.get(k);
            if (json != null && json.has(k) && json.get(k).isJsonPrimitive()) return json.get(k).getAsString();
            return null;
        }

        String str(String k, String def) {
            String v = str(k);
            return v == null ? def : v;
        }

        int num(String k, int def) {
            String v = str(k);
            if (v == null || v.isBlank()) return def;
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double dbl(String k, double def) {
            String v = str(k);
            if (v == null || v.isBlank()) return def;
            try {
                return Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String need(String k) {
            String v = str(k);
            if (v == null || v.isBlank()) throw new ApiException("缺少参数" + k);
            return v.trim();
        }

        int needInt(String k) {
            int v = num(k, Integer.MIN_VALUE);
            if (v == Integer.MIN_VALUE) throw new ApiException("缺少参数" + k);
            return v;
        }

        JsonElement elem(String k) {
            return json != null && json.has(k) ? json.get(k) : null;
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host) + "/";

            if (path.startsWith("/files/")) {
                serveFile(ex, method, path);
                return;
            }
            if (path.startsWith("/" + State.BUCKET + "/") && path.length() > State.BUCKET.length() + 2) {
                serveOss(ex, method, path.substring(State.BUCKET.length() + 2), body);
                return;
            }
            String[] segs = (path.startsWith("/") ? path.substring(1) : path).split("/");
            Route hit = null;
            Map<String, String> vars = new HashMap<>();
            for (Route r : routes) {
                if (r.method.equals(method) && match(r.parts, segs, vars)) {
                    hit = r;
                    break;
                }
                vars.clear();
            }
            if (hit == null) {
                sendJson(ex, 404, new Envelope(404, "Not Found", false, null));
                return;
            }
            Object answer;
            Req req;
            synchronized (state) {
                Integer uid = state.userForToken(ex.getRequestHeaders().getFirst("Authorization"));
                if (hit.auth && uid == null) {
                    sendJson(ex, 403, new Envelope(403, "请先登录", false, null));
                    return;
                }
                String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                req = new Req(method, parseQuery(ex.getRequestURI().getRawQuery()),
                        ct.startsWith("application/x-www-form-urlencoded")
                                ? parseQuery(new String(body, StandardCharsets.UTF_8)) : new HashMap<>(),
                        parseJson(ct, body),
                        ct.startsWith("multipart/form-data") ? parseMultipart(ct, body) : List.of(),
                        uid, base);
                req.vars.putAll(vars);
                try {
                    Object data = hit.handler.handle(req);
                    answer = data instanceof Envelope ? data : new Envelope(200, "操作成功", true, data);
                } catch (ApiException e) {
                    answer = new Envelope(400, e.getMessage(), false, null);
                }
            }
            req.outHeaders.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            sendJson(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, new Envelope(500, "服务器错误", false, null));
        } finally {
            ex.close();
        }
    }

    private static boolean match(String[] pattern, String[] segs, Map<String, String> vars) {
        if (pattern.length != segs.length) return false;
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{")) {
                if (!segs[i].matches("\\d{1,9}")) return false;
                vars.put(p.substring(1, p.length() - 1), segs[i]);
            } else if (!p.equals(segs[i])) {
                return false;
            }
        }
        return true;
    }

    private static void sendJson(HttpExchange ex, int status, Object o) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    /** GET /files/seed/NAME.png: a generated placeholder; GET /files/upload/ID/NAME: an upload. */
    private void serveFile(HttpExchange ex, String method, String path) throws IOException {
        if (!method.equals("GET") && !method.equals("HEAD")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        if (path.startsWith("/files/seed/") && path.length() > 12) {
            send(ex, 200, "image/png", placeholderPng(path.substring(12)));
            return;
        }
        State.Stored f;
        synchronized (state) {
            f = state.files.get(path);
        }
        if (f == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, f.type(), f.data());
    }

    /** Minimal OSS object API (path style): PUT stores the object, GET/HEAD serves it back. */
    private void serveOss(HttpExchange ex, String method, String key, byte[] body) throws IOException {
        String k = URLDecoder.decode(key, StandardCharsets.UTF_8);
        // Stores the body of any PUT without checking an Authorization signature; OSS rejects
        // unsigned writes to a private bucket.
        if (method.equals("PUT")) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            State.Stored s = new State.Stored(k, type == null ? "application/octet-stream" : type, body);
            synchronized (state) {
                state.oss.put(k, s);
            }
            Headers h = ex.getResponseHeaders();
            h.set("ETag", "\"" + State.md5(body).toUpperCase() + "\"");
            h.set("x-oss-request-id", State.randomHex(12));
            h.set("x-oss-hash-crc64ecma", crc64(body));
            send(ex, 200, "application/xml", new byte[0]);
            return;
        }
        State.Stored s;
        synchronized (state) {
            s = state.oss.get(k);
        }
        // Range headers are ignored and the whole object is always sent; OSS answers a Range
        // request with 206 and only the asked span.
        if ((method.equals("GET") || method.equals("HEAD")) && s != null) {
            ex.getResponseHeaders().set("ETag", "\"" + State.md5(s.data()).toUpperCase() + "\"");
            send(ex, 200, s.type(), s.data());
        } else {
            // DELETE and every other method also end here with 404; OSS removes the object on
            // DELETE and answers 204. OSS error bodies also carry Message, RequestId and HostId,
            // not only Code.
            send(ex, 404, "application/xml",
                    "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** CRC-64/ECMA as OSS reports it (reflected, all bits set in and out), unsigned decimal. */
    static String crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
        }
        return Long.toUnsignedString(~crc);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static JsonObject parseJson(String ct, byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (!(ct.contains("json") || s.startsWith("{")) || s.isEmpty()) return null;
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            throw new ApiException("请求体不是JSON");
        }
    }

    private static List<Part> parseMultipart(String ct, byte[] body) {
        List<Part> parts = new ArrayList<>();
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return parts;
        String b = ct.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = null, filename = null, type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                String low = line.toLowerCase();
                if (low.startsWith("content-disposition")) {
                    name = headerParam(line, "name");
                    filename = headerParam(line, "filename");
                } else if (low.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            int dataEnd = Math.max(headEnd + 4, next - 2);
            byte[] data = new byte[dataEnd - headEnd - 4];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            parts.add(new Part(name, filename, type, data));
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String line, String key) {
        for (String p : line.split(";")) {
            String t = p.trim();
            if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A 48x48 solid PNG whose colour comes from the name, so different pictures look different. */
    static byte[] placeholderPng(String name) {
        int h = name.hashCode();
        byte r = (byte) (80 + (h & 0x7f)), g = (byte) (80 + ((h >> 8) & 0x7f)), bl = (byte) (80 + ((h >> 16) & 0x7f));
        int w = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(bl);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.writeBytes(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
