// Local replacement for the app's remote HTTP APIs, whose real hosts can't be reached here.
// It serves, on 127.0.0.1, the data that a run or a test gives it, and computes each answer from
// that data: lists filtered by the query's fields, a time window (since/until) and a text query,
// paged by limit/offset, and one item looked up by its id. Started by the start command and the
// tests; the app's base URLs point at it through the setting in elleria.library.api.ApiHosts.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Data: one JSON file a resource, under a folder a service: DATA/SERVICE/PATH.json answers
 * GET /SERVICE/PATH(.json). A file holds a list, or an object whose "data" (or first array
 * member) is the list; the answer keeps the file's wrapping around the computed list.
 * GET /SERVICE/PATH/ID(.json) answers the item of PATH whose "id" is ID.
 * POST and PUT store the body as DATA/SERVICE/PATH.json, or add it to that list; a POST without a
 * body to a resource that the data holds only asks: it answers as a GET does, and stores nothing.
 * A GraphQL GET (PATH?query={ field(...) {...} }) answers DATA/SERVICE/PATH/FIELD.json.
 * Any other file of the data (an AR model) answers GET /SERVICE/PATH as it is.
 * The lottery's server registers its players as they come: GET api/v1/tel/players/ID for an id that
 * the data doesn't hold answers (and keeps) a new player, with no draws.
 */
public final class LocalApiServer {

    private static final String[] START_FIELDS = {"startedAt", "startDate", "start", "beginAt", "date"};
    private static final String[] END_FIELDS = {"endedAt", "endDate", "end", "finishAt"};
    private static final String[] TEXT_PARAMS = {"query", "q", "s", "search"};
    private static final String BASE = "{base}";
    /** The lottery's players, by the id that the app makes itself (GET api/v1/tel/players/ID). */
    private static final String LOTTERY_PLAYERS = "api/v1/tel/players/";
    private static final String[] IGNORED_PARAMS = {"projection", "included", "limit", "offset", "page", "since", "until", "fields", "apikey", "key"};

    private final HttpServer server;
    private final Map<String, JsonElement> data = new LinkedHashMap<>();
    /** The data's other files (an AR model), by their path: served as they are. */
    private final Map<String, File> rawFiles = new HashMap<>();
    private volatile boolean failing;

    private LocalApiServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free port of 127.0.0.1 with the JSON files under dataDir (may be null). */
    public static LocalApiServer start(File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        LocalApiServer api = new LocalApiServer(http);
        if (dataDir != null) api.load(dataDir, dataDir);
        http.createContext("/", api::handle);
        // A request that a client leaves open (an SDK's hits) does not hold back the others.
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        return api;
    }

    /** http://127.0.0.1:PORT/SERVICE/ : the base URL of one service. */
    public String baseUrl(String service) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + service + "/";
    }

    /**
     * Gives the resource at SERVICE/PATH (without .json) a JSON document. A string "now", "now+N"
     * or "now-N" in it stands for the time N seconds from now (ISO-8601, UTC), "today+N" for N seconds after
     * today's 00:00 (local time: "today+73800" is 20:30 tonight), and "epoch:now", "epoch:now+N" or
     * "epoch:now-N" for that time as a number of seconds, so that data can be written for any day; a string
     * "{base}PATH" stands for this server's URL of PATH.
     */
    public void put(String resource, String json) {
        synchronized (data) {
            data.put(strip(resource), resolveTimes(JsonParser.parseString(json), System.currentTimeMillis() / 1000));
        }
    }

    private JsonElement resolveTimes(JsonElement e, long now) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveTimes(a.get(i), now));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(resolveTimes(m.getValue(), now));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith(BASE)) {
            // A link of the server to itself, as an API gives the address of another of its resources
            return new com.google.gson.JsonPrimitive("http://127.0.0.1:" + server.getAddress().getPort() + "/" + e.getAsString().substring(BASE.length()));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().matches("epoch:now([+-]\\d+)?")) {
            return new com.google.gson.JsonPrimitive(timeOf(e.getAsString().substring("epoch:".length()), now));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().matches("(now|today)([+-]\\d+)?")) {
            long t = timeOf(e.getAsString(), now);
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new com.google.gson.JsonPrimitive(iso.format(new java.util.Date(t * 1000)));
        }
        return e;
    }

    /** The time in seconds that "now", "now+N" or "now-N" stands for ("today..." counts from today's 00:00, local time). */
    private static long timeOf(String s, long now) {
        if (s.startsWith("today")) return timeOf("now" + s.substring(5), java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond());
        return now + (s.length() > 3 ? Long.parseLong(s.substring(s.charAt(3) == '+' ? 4 : 3)) : 0);
    }

    /** While failing, every request answers 500. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    public void stop() {
        server.stop(0);
    }

    private void load(File root, File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                load(root, f);
            } else if (f.getName().endsWith(".json")) {
                String rel = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
                put(rel, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } else {
                rawFiles.put(root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/'), f);
            }
        }
    }

    private static String strip(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.endsWith(".json") ? p.substring(0, p.length() - 5) : p;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (failing) {
                send(exchange, 500, "{\"error\":\"server failure\"}");
                return;
            }
            String path = strip(exchange.getRequestURI().getPath());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            if (method.equals("POST") || method.equals("PUT")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // A POST without a body only asks (Facebook's device login): answered as a GET, when the data holds it.
                String asked = method.equals("POST") && body.isEmpty() ? answer(path, query) : null;
                if (asked != null) {
                    send(exchange, 200, asked);
                    return;
                }
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    body = formToJson(body);
                }
                send(exchange, 200, path.endsWith("graphql") ? graphql(path, body) : store(path, body));
                return;
            }
            if (method.equals("DELETE")) {
                send(exchange, delete(path) ? 200 : 404, "{}");
                return;
            }
            File file = rawFiles.get(path);
            if (file != null) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                return;
            }
            String root = graphQlRoot(query);
            String document = query.get("query");
            if (root != null) {
                // A GraphQL query is no text filter: it names the resource by its first field.
                query.remove("query");
                path = path.isEmpty() ? root : path + "/" + root;
            }
            String answer = answer(path, query);
            if (root != null && answer != null) answer = withFieldArguments(answer, document);
            if (answer == null) {
                send(exchange, 404, "{\"error\":\"not found: " + path + "\"}");
            } else {
                send(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"error\":" + new Gson().toJson(String.valueOf(e.getMessage())) + "}");
        }
    }

    /**
     * A GraphQL call (POST SERVICE/graphql, body {operationName, variables}): its answer is in the list
     * at SERVICE/graphql/OPERATION, whose entries are {"variables": {...}, "answer": {...}}: the first
     * entry whose variables all equal the call's (an entry without variables answers any call). With
     * none, the GraphQL error "Unauthorized" (as for wrong credentials or a refused token).
     */
    private String graphql(String path, String body) {
        JsonObject call = JsonParser.parseString(body).getAsJsonObject();
        String operation = call.has("operationName") ? call.get("operationName").getAsString() : "";
        JsonObject variables = call.has("variables") && call.get("variables").isJsonObject()
                ? call.getAsJsonObject("variables") : new JsonObject();
        synchronized (data) {
            JsonElement doc = data.get(path + "/" + operation);
            JsonArray entries = doc == null ? null : listOf(doc);
            if (entries != null) {
                for (JsonElement e : entries) {
                    if (!e.isJsonObject() || !e.getAsJsonObject().has("answer")) continue;
                    JsonObject entry = e.getAsJsonObject();
                    boolean matches = true;
                    if (entry.has("variables")) {
                        for (Map.Entry<String, JsonElement> v : entry.getAsJsonObject("variables").entrySet()) {
                            if (!v.getValue().equals(variables.get(v.getKey()))) matches = false;
                        }
                    }
                    if (matches) return entry.get("answer").toString();
                }
            }
        }
        return "{\"data\":null,\"errors\":[{\"message\":\"Unauthorized\"}]}";
    }

    /**
     * The first field (or its alias) of a GraphQL document sent as GET PATH?query={ field... } or
     * query Name { field... }: such a request answers DATA/SERVICE/PATH/FIELD.json. Null when the
     * query parameter holds no GraphQL document (then it is a text query).
     */
    static String graphQlRoot(Map<String, String> query) {
        String q = query.get("query");
        if (q == null) return null;
        String t = q.trim();
        if (t.startsWith("query") || t.startsWith("mutation")) {
            int brace = t.indexOf('{');
            if (brace < 0) return null;
            t = t.substring(brace);
        }
        if (!t.startsWith("{")) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\{\\s*([A-Za-z_][A-Za-z0-9_]*)").matcher(t);
        return m.find() ? m.group(1) : null;
    }

    /**
     * The lists inside a GraphQL answer that the document asks with arguments, below its first field
     * (programs(season: 2, offset: 0, limit: 20)): kept as a query of those fields keeps a list's items.
     */
    static String withFieldArguments(String answer, String document) {
        Map<String, Map<String, String>> arguments = new HashMap<>();
        java.util.regex.Matcher field = java.util.regex.Pattern
                .compile("(?:([A-Za-z_][A-Za-z0-9_]*)\\s*:\\s*)?([A-Za-z_][A-Za-z0-9_]*)\\s*\\(([^()]*)\\)").matcher(document);
        while (field.find()) {
            Map<String, String> args = new HashMap<>();
            java.util.regex.Matcher arg = java.util.regex.Pattern
                    .compile("([A-Za-z_][A-Za-z0-9_]*)\\s*:\\s*(\"[^\"]*\"|\\[[^\\]]*\\]|[^,\\s{}]+)").matcher(field.group(3));
            while (arg.find()) args.put(arg.group(1), arg.group(2).replaceAll("[\\[\\]\"\\s]", ""));
            arguments.put(field.group(1) != null ? field.group(1) : field.group(2), args);
        }
        JsonElement doc = JsonParser.parseString(answer);
        if (doc.isJsonObject() && doc.getAsJsonObject().has("data") && doc.getAsJsonObject().get("data").isJsonObject()) {
            // The first field's own list is the answer's, already computed: only the lists below it.
            for (Map.Entry<String, JsonElement> first : doc.getAsJsonObject().getAsJsonObject("data").entrySet()) {
                filterLists(first.getValue(), arguments);
            }
        }
        return doc.toString();
    }

    private static void filterLists(JsonElement e, Map<String, Map<String, String>> arguments) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) filterLists(item, arguments);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new ArrayList<>(o.keySet())) {
                JsonElement value = o.get(key);
                if (value.isJsonArray() && arguments.containsKey(key)) {
                    value = filtered(value, arguments.get(key));
                    o.add(key, value);
                }
                filterLists(value, arguments);
            }
        }
    }

    /** A form-encoded body as a JSON object of its fields (as a form post is stored). */
    private static String formToJson(String body) {
        JsonObject form = new JsonObject();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.addProperty(name, value);
        }
        return form.toString();
    }

    private String store(String path, String body) {
        JsonElement posted = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
        synchronized (data) {
            JsonElement doc = data.get(path);
            JsonArray list = doc == null ? null : listOf(doc);
            if (list != null && !posted.isJsonArray()) {
                list.add(posted);
            } else {
                data.put(path, posted);
            }
        }
        return posted.toString();
    }

    /** DELETE SERVICE/PATH/ID takes the item of that id out of the list at SERVICE/PATH. */
    private boolean delete(String path) {
        int slash = path.lastIndexOf('/');
        synchronized (data) {
            JsonElement parent = slash < 0 ? null : data.get(path.substring(0, slash));
            JsonArray list = parent == null ? null : listOf(parent);
            if (list == null) return false;
            for (int i = 0; i < list.size(); i++) {
                JsonElement item = list.get(i);
                if (item.isJsonObject() && item.getAsJsonObject().has("id")
                        && item.getAsJsonObject().get("id").getAsString().equals(path.substring(slash + 1))) {
                    list.remove(i);
                    return true;
                }
            }
            return false;
        }
    }

    /** The computed answer, or null when no data holds the path. */
    String answer(String path, Map<String, String> query) {
        synchronized (data) {
            JsonElement doc = data.get(path);
            if (doc != null) return filtered(doc, query).toString();
            int slash = path.lastIndexOf('/');
            if (slash < 0) return null;
            JsonElement parent = data.get(path.substring(0, slash));
            JsonArray list = parent == null ? null : listOf(parent);
            if (list == null) return newPlayer(path);
            String id = path.substring(slash + 1);
            for (JsonElement item : list) {
                if (item.isJsonObject() && item.getAsJsonObject().has("id")
                        && item.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return rewrap(parent, item).toString();
                }
            }
            return newPlayer(path);
        }
    }

    /** The lottery knows every player: an id it never saw is a new player, kept from its first call on. Else null. */
    private String newPlayer(String path) {
        if (!path.startsWith(LOTTERY_PLAYERS) || path.indexOf('/', LOTTERY_PLAYERS.length()) >= 0) return null;
        JsonObject player = new JsonObject();
        player.add("draws", new JsonArray());
        player.addProperty("remainingExtraGrids", 0);
        data.put(path, player);
        return player.toString();
    }

    private static JsonArray listOf(JsonElement doc) {
        if (doc.isJsonArray()) return doc.getAsJsonArray();
        Map.Entry<JsonObject, String> at = listAt(doc);
        return at == null ? null : at.getKey().getAsJsonArray(at.getValue());
    }

    /** Where the list of a document is: its "data" array, or the first array member, also inside a "data" object. */
    private static Map.Entry<JsonObject, String> listAt(JsonElement doc) {
        if (!doc.isJsonObject()) return null;
        JsonObject obj = doc.getAsJsonObject();
        if (obj.has("data") && obj.get("data").isJsonArray()) return Map.entry(obj, "data");
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            if (e.getValue().isJsonArray()) return Map.entry(obj, e.getKey());
        }
        return obj.has("data") ? listAt(obj.get("data")) : null;
    }

    /** The document with its list (if any) replaced by the given element. */
    private static JsonElement rewrap(JsonElement doc, JsonElement content) {
        if (doc.isJsonArray()) return content;
        JsonElement copy = doc.deepCopy();
        Map.Entry<JsonObject, String> at = listAt(copy);
        if (at != null) at.getKey().add(at.getValue(), content);
        return copy;
    }

    private static JsonElement filtered(JsonElement doc, Map<String, String> query) {
        JsonArray list = listOf(doc);
        if (list == null) return doc;
        JsonArray out = new JsonArray();
        Long since = time(query.get("since"));
        Long until = time(query.get("until"));
        String text = null;
        for (String p : TEXT_PARAMS) if (query.containsKey(p)) text = query.get(p).toLowerCase(Locale.ROOT);
        for (JsonElement item : list) {
            if (!item.isJsonObject()) {
                out.add(item);
                continue;
            }
            JsonObject o = item.getAsJsonObject();
            if (!matchesFields(o, query)) continue;
            if (text != null && !o.toString().toLowerCase(Locale.ROOT).contains(text)) continue;
            if (since != null || until != null) {
                Long start = time(o, START_FIELDS);
                Long end = time(o, END_FIELDS);
                // Without an end field, an item with a duration (seconds) ends that long after its start.
                if (end == null && start != null && o.has("duration") && o.get("duration").isJsonPrimitive()
                        && o.getAsJsonPrimitive("duration").isNumber()) end = start + o.get("duration").getAsLong();
                if (end == null) end = start;
                if (since != null && end != null && end <= since) continue;
                if (until != null && start != null && start >= until) continue;
            }
            out.add(o);
        }
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        int limit = query.containsKey("limit") && !query.get("limit").equals("auto") ? Integer.parseInt(query.get("limit")) : Integer.MAX_VALUE;
        JsonArray page = new JsonArray();
        for (int i = offset; i < out.size() && page.size() < limit; i++) page.add(out.get(i));
        return rewrap(doc, page);
    }

    /**
     * A query parameter named like a field of the item (or its plural) keeps the items whose field (or the
     * field's id) equals it.
     */
    private static boolean matchesFields(JsonObject o, Map<String, String> query) {
        for (Map.Entry<String, String> q : query.entrySet()) {
            String key = q.getKey();
            // channels=1,2 keeps the items whose channel (or its id) is one of them.
            if (!o.has(key) && key.endsWith("s") && o.has(key.substring(0, key.length() - 1))) key = key.substring(0, key.length() - 1);
            if (isIgnored(key) || !o.has(key)) continue;
            JsonElement v = o.get(key);
            if (v.isJsonObject() && v.getAsJsonObject().has("id")) v = v.getAsJsonObject().get("id");
            String value = v.isJsonPrimitive() ? v.getAsString() : v.toString();
            boolean any = false;
            for (String wanted : q.getValue().split(",")) any |= wanted.equals(value);
            if (!any) return false;
        }
        return true;
    }

    private static boolean isIgnored(String key) {
        for (String p : IGNORED_PARAMS) if (p.equals(key)) return true;
        for (String p : TEXT_PARAMS) if (p.equals(key)) return true;
        return false;
    }

    private static Long time(JsonObject o, String[] fields) {
        for (String f : fields) {
            if (o.has(f) && o.get(f).isJsonPrimitive()) return time(o.get(f).getAsString());
        }
        return null;
    }

    /** Seconds since the epoch, from epoch seconds, epoch milliseconds or an ISO-8601 date. */
    static Long time(String s) {
        if (s == null || s.isEmpty()) return null;
        if (s.matches("-?\\d+")) {
            long v = Long.parseLong(s);
            return v > 100_000_000_000L ? v / 1000 : v;
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(s).getTime() / 1000;
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        throw new IllegalArgumentException("not a date: " + s);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            q.put(k, v);
        }
        return q;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
