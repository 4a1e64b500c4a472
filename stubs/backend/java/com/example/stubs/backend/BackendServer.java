/*
 * Stand-in for the agency's REST API server, which cannot be had. It serves every path of the app's
 * ServiceApis under /api/ on 127.0.0.1 (a free port), with its data read from one JSON file
 * (system property backend.data, default stubs/backend/data.json) and kept in memory, where the
 * calls change it. This class holds the HTTP plumbing: routing, query/form/JSON/multipart parsing,
 * the bearer-token check and file serving; Accounts, Shifts and Inbox hold the endpoints.
 */
package com.example.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A 1x1 PNG, served for every file named seed/... in the data. */
    private static final byte[] SEED_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    interface Route { JsonObject handle(Req r); }

    /** An error answer: HTTP status plus {"error":{"message","type"}}. */
    static final class ApiError extends RuntimeException {
        final int status, type;
        ApiError(int status, int type, String message) { super(message); this.status = status; this.type = type; }
    }

    static final class Part {
        final String filename, type;
        final byte[] bytes;
        Part(String filename, String type, byte[] bytes) { this.filename = filename; this.type = type; this.bytes = bytes; }
    }

    /** One request: its parameters from query, form, multipart text parts and JSON body (query first). */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        /** The parameters that came in the URL's query alone. */
        final Map<String, String> query = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        JsonElement json;
        JsonObject cand;

        String opt(String k) { return p.get(k); }

        String req(String k) {
            String v = p.get(k);
            if (v == null || v.isEmpty()) throw err(422, "The " + k + " field is required.");
            return v;
        }

        int num(String k) {
            try { return (int) Double.parseDouble(req(k)); }
            catch (NumberFormatException e) { throw err(422, "The " + k + " must be a number."); }
        }

        double dbl(String k) {
            try { return Double.parseDouble(req(k)); }
            catch (NumberFormatException e) { throw err(422, "The " + k + " must be a number."); }
        }

        LocalDate date(String k) {
            try { return LocalDate.parse(req(k).substring(0, Math.min(10, req(k).length()))); }
            catch (RuntimeException e) { throw err(422, "The " + k + " is not a valid date (yyyy-MM-dd)."); }
        }

        /** The signed-in candidate; a candidate_id sent with the call must be that candidate's. */
        JsonObject me() {
            String id = p.get("candidate_id");
            if (id != null && !id.isEmpty() && !id.equals(cand.get("candidate_id").getAsString()))
                throw err(403, "You are not allowed to act for this candidate.");
            return cand;
        }
    }

    private final HttpServer http;
    private final Path dataFile;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, Part> stored = new HashMap<>();
    private JsonObject data;
    private LocalDate today;
    private int seq;

    private BackendServer(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        load();
        new Accounts(this);
        new Shifts(this);
        new Inbox(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Loads the data file and starts serving on 127.0.0.1 at a free port. */
    public static BackendServer start() {
        try {
            return new BackendServer(Path.of(System.getProperty("backend.data", "stubs/backend/data.json")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/api/", the value for the backend.url property. */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/"; }

    /** Reloads the data from the file; tokens and uploaded files are forgotten. */
    public synchronized void reset() {
        try { load(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public void stop() { http.stop(0); }

    /** The live in-memory data (tokens are under "tokens": token -> candidate_id). */
    public synchronized JsonObject data() { return data; }

    public static void main(String[] args) {
        System.out.println(start().url());
    }

    private void load() throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        today = LocalDate.now();
        seq = 1000;
        stored.clear();
        if (!data.has("tokens")) data.add("tokens", new JsonObject());
        datesFromOffsets(data);
    }

    /** Every key "Xday_offset" becomes "Xdate" (day_offset -> date), counted from today. */
    private void datesFromOffsets(JsonElement e) {
        if (e.isJsonArray()) e.getAsJsonArray().forEach(this::datesFromOffsets);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        for (String k : List.copyOf(o.keySet())) {
            if (k.endsWith("day_offset")) {
                o.addProperty(k.substring(0, k.length() - 10) + "date", today.plusDays(o.get(k).getAsLong()).toString());
                o.remove(k);
            } else datesFromOffsets(o.get(k));
        }
    }

    void route(String path, boolean auth, Route r) {
        routes.put(path, r);
        if (!auth) open.add(path);
    }

    // ---- shared helpers for the endpoint classes ----

    static ApiError err(int status, String message) { return new ApiError(status, 0, message); }

    LocalDate today() { return today; }

    int nextId() { return ++seq; }

    String now() { return LocalDateTime.now().format(DATE_TIME); }

    JsonArray arr(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The element of array name whose key equals id, or null. */
    JsonObject find(String name, String key, long id) {
        for (JsonElement e : arr(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsLong() == id) return o;
        }
        return null;
    }

    JsonObject agency(int id) { return find("agencies", "id", id); }

    /** The agency whose subdomain, or one of whose branch slugs, is sub; 404 if none. */
    JsonObject agencyBySub(String sub) {
        for (JsonElement e : arr("agencies")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("subdomain").getAsString().equalsIgnoreCase(sub)) return a;
            for (JsonElement b : a.getAsJsonArray("branches"))
                if (b.getAsJsonObject().get("slug").getAsString().equalsIgnoreCase(sub)) return a;
        }
        throw err(404, "No agency found for subdomain " + sub + ".");
    }

    /** Keeps an uploaded file and returns its key (served at url() + "files/" + key). */
    String save(Part f) {
        String name = f.filename == null || f.filename.isBlank() ? "file" : f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String key = "u/" + UUID.randomUUID().toString().substring(0, 8) + "/" + name;
        stored.put(key, f);
        return key;
    }

    /** The URL of a stored file key, or the text "null" when there is none. */
    String fileUrl(JsonElement key) {
        return key == null || key.isJsonNull() || key.getAsString().isEmpty() ? "null" : url() + "files/" + key.getAsString();
    }

    /** Builds an object from key, value pairs (values: String, Number, Boolean, JsonElement or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static int num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/api/")) throw err(404, "Not found.");
            path = path.substring(5);
            if (path.startsWith("files/")) {
                Part f = file(path.substring(6));
                type = f.type;
                out = f.bytes;
            } else {
                synchronized (this) {
                    Route route = routes.get(path);
                    if (route == null) throw err(404, "Unknown endpoint " + path + ".");
                    Req r = parse(ex);
                    if (!open.contains(path)) r.cand = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
                    out = obj("success", route.handle(r)).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (ApiError e) {
            status = e.status;
            out = obj("error", obj("message", e.getMessage(), "type", e.type)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = obj("error", obj("message", "Server error: " + e, "type", 0)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private synchronized Part file(String key) {
        if (key.startsWith("seed/")) return new Part(key, "image/png", SEED_PNG);
        Part f = stored.get(key);
        if (f == null) throw err(404, "No such file.");
        String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase();
        String t = switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "pdf" -> "application/pdf";
            default -> f.type == null || f.type.startsWith("multipart/") ? "application/octet-stream" : f.type;
        };
        return new Part(f.filename, t, f.bytes);
    }

    private JsonObject authenticate(String header) {
        String token = header == null ? "" : header.replaceFirst("(?i)^bearer\\s+", "").trim();
        JsonElement id = data.getAsJsonObject("tokens").get(token);
        if (token.isEmpty() || id == null) throw new ApiError(401, 2, "Your session has expired. Please sign in again.");
        JsonObject c = find("candidates", "candidate_id", id.getAsInt());
        if (c == null || (c.has("deleted") && c.get("deleted").getAsBoolean()))
            throw new ApiError(401, 1, "Your account has been deleted.");
        return c;
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.query);
        r.p.putAll(r.query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (body.length == 0) return r;
        if (ct.contains("application/json")) {
            r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (r.json.isJsonObject())
                for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet())
                    if (e.getValue().isJsonPrimitive()) r.p.putIfAbsent(e.getKey(), e.getValue().getAsString());
        } else if (ct.contains("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) multipart(body, m.group(1), r);
        } else if (ct.contains("x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            p.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delim, start), head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            String name = group(headers, "(?i);\\s*name=\"([^\"]*)\""), filename = group(headers, "(?i)filename=\"([^\"]*)\"");
            if (name != null) {
                if (filename != null) r.files.put(name, new Part(filename, group(headers, "(?i)content-type:\\s*([^\\r\\n]+)"), content));
                else r.p.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String group(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
