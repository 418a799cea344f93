/*
 * Stands in for every outside server the app calls (none can be reached here): the YouTube Data
 * API v3 (playlistItems, live search), Google Places (nearby search, photos), Google Directions,
 * the Hukamnama API (today, by date), the Firebase Realtime Database's REST reading (<path>.json)
 * and the images they link to. One JDK HTTP server on 127.0.0.1 answers from the data files in
 * stubs/data/ and computes each answer from the request.
 */
package com.garvetro.bbsb.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The replacement server. {@link #start()} starts it once per JVM and points the app's URL
 * properties (read by ApiUrls) at it. Everything shared goes through system properties, because
 * Robolectric loads this class anew in each sandbox's class loader.
 */
public final class ReplacementServer {

    /** Holds the base URL ("http://127.0.0.1:PORT/") once the server runs. */
    public static final String SERVER_PROPERTY = "bbsb.stubs.server";
    /** "off" makes the channel have no live video; read on every request. */
    public static final String LIVE_PROPERTY = "bbsb.stubs.live";
    /** The data folder; default stubs/data relative to the working directory. */
    public static final String DIR_PROPERTY = "bbsb.stubs.dir";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PLACES_PAGE = 20;

    private final String base;

    private ReplacementServer(String base) {
        this.base = base;
    }

    /** Starts the server unless one already runs in this JVM; returns its base URL. */
    public static synchronized String start() {
        synchronized (System.getProperties()) {
            String running = System.getProperty(SERVER_PROPERTY);
            if (running != null) {
                return running;
            }
            try {
                HttpServer http = HttpServer.create(
                        new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
                ReplacementServer server = new ReplacementServer(base);
                http.createContext("/", server::handle);
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "bbsb-replacement-server");
                    t.setDaemon(true);
                    return t;
                }));
                // Started from a daemon thread, whose daemon state the server's own dispatcher
                // thread takes on, so a running server does not keep the JVM alive.
                Thread starter = new Thread(http::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                for (String name : new String[] {"googleapis", "maps", "gurbaninow", "firebase"}) {
                    System.setProperty("bbsb.url." + name, base);
                }
                System.setProperty(SERVER_PROPERTY, base);
                return base;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    /** An answer other than 200, sent as {"error":{"code":..,"message":..}}. */
    private static final class Status extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Object answer = route(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()));
            if (answer instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) answer);
            } else {
                sendJson(ex, 200, (JsonElement) answer);
            }
        } catch (Status s) {
            sendJson(ex, s.code, error(s.code, s.getMessage()));
        } catch (Exception e) {
            sendJson(ex, 500, error(500, String.valueOf(e)));
        }
    }

    private Object route(String path, Map<String, String> q) throws IOException {
        if (path.equals("/youtube/v3/playlistItems")) return playlistItems(q);
        if (path.equals("/youtube/v3/search")) return liveSearch(q);
        if (path.equals("/maps/api/place/nearbysearch/json")) return nearby(q);
        // Every photo reference and every /img/ path gets the same placeholder.png bytes, whatever
        // photo or size is asked for, while the real Places photo service returns the photo that
        // the reference names.
        if (path.equals("/maps/api/place/photo") || path.startsWith("/img/")) {
            return Files.readAllBytes(file("placeholder.png"));
        }
        if (path.equals("/maps/api/directions/json")) return directions(q);
        if (path.startsWith("/v2/hukamnama/")) return hukamnama(path.substring("/v2/hukamnama/".length()));
        if (path.endsWith(".json")) return firebase(path.substring(1, path.length() - ".json".length()));
        throw new Status(404, "No such endpoint: " + path);
    }

    // ---- YouTube -------------------------------------------------------------------------

    private JsonObject playlistItems(Map<String, String> q) throws IOException {
        JsonElement list = read("playlists.json").getAsJsonObject().get(String.valueOf(q.get("playlistId")));
        if (list == null) throw new Status(404, "playlistNotFound");
        JsonArray videos = list.getAsJsonArray();
        int per = Math.max(1, Math.min(50, number(q, "maxResults", 5)));
        int start = offset(q.get("pageToken"), videos.size());
        JsonArray items = new JsonArray();
        for (int i = start; i < Math.min(start + per, videos.size()); i++) {
            JsonObject video = videos.get(i).getAsJsonObject();
            JsonObject snippet = snippet(video);
            snippet.addProperty("position", i);
            snippet.add("resourceId", obj("videoId", video.get("id")));
            items.add(obj("snippet", snippet));
        }
        JsonObject answer = new JsonObject();
        // Page tokens here are "p" plus the start index and can be used at once, while real
        // YouTube and Places tokens are opaque strings and a Places next_page_token only becomes
        // valid after a short delay.
        if (start + per < videos.size()) answer.addProperty("nextPageToken", "p" + (start + per));
        if (start > 0) answer.addProperty("prevPageToken", "p" + Math.max(0, start - per));
        JsonObject info = obj("totalResults", new JsonPrimitive(videos.size()));
        info.addProperty("resultsPerPage", per);
        answer.add("pageInfo", info);
        answer.add("items", items);
        return answer;
    }

    private JsonObject liveSearch(Map<String, String> q) throws IOException {
        JsonObject live = read("live.json").getAsJsonObject();
        JsonArray items = new JsonArray();
        // Only eventType and channelId are checked and any API key or other parameter is ignored,
        // whereas the real YouTube Data API refuses a request that has no key or authorization.
        if (!"off".equalsIgnoreCase(System.getProperty(LIVE_PROPERTY))
                && "live".equals(q.get("eventType"))
                && live.get("channelId").getAsString().equals(q.get("channelId"))) {
            JsonObject video = live.getAsJsonObject("video");
            JsonObject item = obj("id", obj("videoId", video.get("id")));
            item.add("snippet", snippet(video));
            items.add(item);
        }
        return obj("items", items);
    }

    private static JsonObject snippet(JsonObject video) {
        JsonObject s = new JsonObject();
        for (String key : new String[] {"title", "description", "publishedAt"}) s.add(key, video.get(key));
        // Thumbnails point back at this server's /img/ path, with {base} filled in by sendJson,
        // instead of at YouTube's image host.
        String image = "{base}img/" + video.get("id").getAsString() + ".png";
        s.add("thumbnails", obj("high", obj("url", new JsonPrimitive(image))));
        return s;
    }

    // ---- Places --------------------------------------------------------------------------

    private JsonObject nearby(Map<String, String> q) throws IOException {
        double[] at = latLng(q.get("location"));
        double radius = number(q, "radius", -1);
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        answer.add("results", results);
        if (at == null || radius < 0) {
            answer.addProperty("status", "INVALID_REQUEST");
            return answer;
        }
        String keyword = q.containsKey("keyword") ? q.get("keyword") : "";
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : read("places.json").getAsJsonArray()) {
            JsonObject place = e.getAsJsonObject();
            boolean matches = false;
            for (JsonElement k : place.getAsJsonArray("keywords")) matches |= k.getAsString().equalsIgnoreCase(keyword);
            JsonObject loc = place.getAsJsonObject("geometry").getAsJsonObject("location");
            double[] where = {loc.get("lat").getAsDouble(), loc.get("lng").getAsDouble()};
            if (matches && metres(at, where) <= radius) {
                JsonObject result = place.deepCopy();
                result.remove("keywords");
                found.add(result);
            }
        }
        int start = found.isEmpty() ? 0 : offset(q.get("pagetoken"), found.size());
        for (int i = start; i < Math.min(start + PLACES_PAGE, found.size()); i++) results.add(found.get(i));
        if (start + PLACES_PAGE < found.size()) answer.addProperty("next_page_token", "p" + (start + PLACES_PAGE));
        answer.addProperty("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
        return answer;
    }

    // ---- Directions ----------------------------------------------------------------------

    private JsonObject directions(Map<String, String> q) {
        double[] from = latLng(q.get("origin"));
        double[] to = latLng(q.get("destination"));
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        answer.add("routes", routes);
        if (from == null || to == null) {
            answer.addProperty("status", "NOT_FOUND");
            return answer;
        }
        // Every mode but walking, bicycling and transit included, is answered as driving at a
        // fixed 40 km/h and walking at a fixed 5 km/h; the real Directions service plans each mode
        // separately from road and traffic data.
        String mode = "walking".equals(q.get("mode")) ? "walking" : "driving";
        double speed = mode.equals("walking") ? 5 / 3.6 : 40 / 3.6; // metres a second
        // An L-shaped path: along the origin's latitude to the destination's longitude, then
        // along that meridian; each arm is two steps.
        double[] corner = {from[0], to[1]};
        double[][] turns = {from, lerp(from, corner, 0.5), corner, lerp(corner, to, 0.5), to};
        JsonArray steps = new JsonArray();
        List<double[]> overview = new ArrayList<>();
        overview.add(from);
        double total = 0;
        for (int i = 0; i < 4; i++) {
            double[] a = turns[i];
            double[] b = turns[i + 1];
            List<double[]> points = new ArrayList<>();
            for (int k = 0; k <= 4; k++) points.add(lerp(a, b, k / 4.0));
            overview.addAll(points.subList(1, points.size()));
            double d = metres(a, b);
            total += d;
            JsonObject step = new JsonObject();
            step.addProperty("html_instructions", (i == 0 ? "Head " : i == 2 ? "Turn " : "Continue ")
                    + "<b>" + heading(a, b) + "</b>");
            step.add("start_location", location(a));
            step.add("end_location", location(b));
            step.add("distance", distance(d));
            step.add("duration", duration(d / speed));
            step.add("polyline", obj("points", new JsonPrimitive(encodePolyline(points))));
            step.addProperty("travel_mode", mode.toUpperCase(Locale.ROOT));
            steps.add(step);
        }
        JsonObject leg = new JsonObject();
        leg.add("start_location", location(from));
        leg.add("end_location", location(to));
        leg.add("distance", distance(total));
        leg.add("duration", duration(total / speed));
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route = obj("legs", legs);
        route.add("overview_polyline", obj("points", new JsonPrimitive(encodePolyline(overview))));
        routes.add(route);
        answer.addProperty("status", "OK");
        return answer;
    }

    private static String heading(double[] a, double[] b) {
        double north = b[0] - a[0];
        double east = (b[1] - a[1]) * Math.cos(Math.toRadians(a[0]));
        if (Math.abs(north) >= Math.abs(east)) return north >= 0 ? "north" : "south";
        return east >= 0 ? "east" : "west";
    }

    private static JsonObject distance(double metres) {
        String text = metres < 1000 ? Math.round(metres) + " m"
                : String.format(Locale.ROOT, "%.1f km", metres / 1000);
        JsonObject d = obj("text", new JsonPrimitive(text));
        d.addProperty("value", Math.round(metres));
        return d;
    }

    /** "1 min", "12 mins", "1 hour 5 mins", "2 hours". */
    private static JsonObject duration(double seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60));
        long hours = minutes / 60;
        long rest = minutes % 60;
        String text = "";
        if (hours > 0) text = hours + (hours == 1 ? " hour" : " hours") + (rest > 0 ? " " : "");
        if (rest > 0) text += rest + (rest == 1 ? " min" : " mins");
        JsonObject d = obj("text", new JsonPrimitive(text));
        d.addProperty("value", Math.round(seconds));
        return d;
    }

    /** Google's encoded polyline format: each coordinate delta in 1e-5 degrees, 5 bits a char. */
    static String encodePolyline(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long delta, StringBuilder out) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    // ---- Hukamnama -----------------------------------------------------------------------

    private JsonObject hukamnama(String when) throws IOException {
        LocalDate date;
        if (when.equals("today")) {
            date = LocalDate.now(ZoneId.systemDefault());
        } else {
            try {
                String[] p = when.split("/");
                if (p.length != 3) throw new IllegalArgumentException();
                date = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            } catch (RuntimeException e) {
                throw new Status(400, "Not a date (year/month/day): " + when);
            }
        }
        JsonArray entries = read("hukamnama.json").getAsJsonArray();
        // Entries are picked by cycling through the data file by epoch day, so they repeat every
        // entries.size() days instead of being the real hukamnama for that date.
        JsonObject entry = entries.get((int) Math.floorMod(date.toEpochDay(), (long) entries.size())).getAsJsonObject();
        JsonObject gregorian = new JsonObject();
        gregorian.addProperty("date", date.getDayOfMonth());
        gregorian.addProperty("month", date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        gregorian.addProperty("month_no", date.getMonthValue());
        gregorian.addProperty("year", date.getYear());
        gregorian.addProperty("day", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        JsonArray lines = new JsonArray();
        // The archive starts in 2000: an earlier date has no lines.
        JsonArray entryLines = date.getYear() < 2000 ? new JsonArray() : entry.getAsJsonArray("lines");
        for (JsonElement e : entryLines) {
            JsonObject l = e.getAsJsonObject();
            JsonObject translation = obj("punjabi", obj("default", obj("unicode", l.get("punjabi"))));
            translation.add("english", obj("default", l.get("english")));
            JsonObject line = obj("gurmukhi", obj("unicode", l.get("gurmukhi")));
            line.add("translation", translation);
            lines.add(obj("line", line));
        }
        JsonObject answer = obj("date", obj("gregorian", gregorian));
        answer.add("hukamnamainfo", obj("pageno", entry.get("pageno")));
        answer.add("hukamnama", lines);
        return answer;
    }

    // ---- Firebase ------------------------------------------------------------------------

    private JsonElement firebase(String path) throws IOException {
        JsonElement node = read("firebase.json");
        // Only the path is read; Firebase REST query parameters such as auth, orderBy or shallow
        // are ignored here, though the real database applies them.
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
        }
        return node == null ? JsonNull.INSTANCE : node;
    }

    // ---- helpers -------------------------------------------------------------------------

    private static Path file(String name) {
        return Paths.get(System.getProperty(DIR_PROPERTY, "stubs/data"), name);
    }

    /** Reads a data file; Gson's lenient parser skips the "//" comment at its top. */
    private static JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file(name)), StandardCharsets.UTF_8));
    }

    /** A page token "pN" gives the start index N; none gives 0. */
    private static int offset(String token, int size) {
        if (token == null) return 0;
        if (token.matches("p\\d{1,6}") && Integer.parseInt(token.substring(1)) < size) {
            return Integer.parseInt(token.substring(1));
        }
        throw new Status(400, "invalidPageToken");
    }

    private static int number(Map<String, String> q, String name, int fallback) {
        try {
            return q.containsKey(name) ? Integer.parseInt(q.get(name).trim()) : fallback;
        } catch (NumberFormatException e) {
            throw new Status(400, "Bad " + name);
        }
    }

    /** "lat,lng" as two finite numbers in range, or null. */
    private static double[] latLng(String text) {
        String[] p = text == null ? new String[0] : text.split(",");
        if (p.length != 2) return null;
        try {
            double lat = Double.parseDouble(p[0].trim());
            double lng = Double.parseDouble(p[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle (haversine) distance in metres. */
    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static double[] lerp(double[] a, double[] b, double t) {
        return new double[] {a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t};
    }

    private static JsonObject location(double[] p) {
        JsonObject o = obj("lat", new JsonPrimitive(Math.round(p[0] * 1e7) / 1e7));
        o.addProperty("lng", Math.round(p[1] * 1e7) / 1e7);
        return o;
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject e = obj("code", new JsonPrimitive(code));
        e.addProperty("message", message);
        return obj("error", e);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        String text = GSON.toJson(body).replace("{base}", base);
        send(ex, code, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
