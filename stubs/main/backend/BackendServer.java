// Stand-in for the fitness band app's backend server: answers the app's {c, m, data} POSTs
// from in-memory state and a JSON data file (weather, places, release), and serves a test APK.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BackendServer {
    private static final byte[] APK = new byte[64 * 1024];
    static {
        for (int i = 0; i < APK.length; i++) APK[i] = (byte) (i * 31 + 7);
    }

    private final HttpServer server;
    private final Path dataFile;
    private final Gson gson = new Gson();

    private final Map<String, List<JsonObject>> appInfo = new HashMap<>();      // uid -> upds
    private final Map<String, List<JsonObject>> traces = new HashMap<>();       // uid -> doUseTrace
    private final Map<String, Integer> announced = new HashMap<>();             // uid|date|kind -> count
    private final Map<String, JsonObject> dayRecords = new HashMap<>();         // uid|date -> band day record
    private final Map<String, List<JsonObject>> readings = new HashMap<>();     // uid|date -> offline readings
    private final Map<String, List<String>> hearts = new HashMap<>();           // uid|date -> heart values
    private final Map<String, List<JsonObject>> measurements = new HashMap<>(); // uid -> postHealthData
    private final Map<String, JsonObject> calibrations = new HashMap<>();       // uid -> uU

    private BackendServer(HttpServer server, Path dataFile) {
        this.server = server;
        this.dataFile = dataFile;
    }

    public static BackendServer start(int port, Path dataFile) {
        try {
            HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            BackendServer b = new BackendServer(hs, dataFile);
            hs.createContext("/", b::exchange);
            hs.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start backend on port " + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://localhost:" + port() + "/"; }

    public void stop() { server.stop(0); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/backend-data.json");
        System.out.println(start(port, file).url());
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            if ("GET".equals(ex.getRequestMethod()) && ex.getRequestURI().getPath().endsWith("/download/app.apk")) {
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, APK.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(APK); }
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject reply;
            try {
                JsonElement req = JsonParser.parseString(body);
                reply = req != null && req.isJsonObject() ? handle(req.getAsJsonObject()) : fail();
            } catch (RuntimeException e) {
                reply = fail();
            }
            byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject handle(JsonObject req) {
        String m = str(req, "m");
        JsonElement data = parseData(req.get("data"));
        JsonObject d = data != null && data.isJsonObject() ? data.getAsJsonObject() : null;
        if (m == null) return fail();
        switch (m) {
            case "upds": return d == null ? fail() : store(appInfo, str(d, "c_uid"), d);
            case "doUseTrace": return d == null ? fail() : store(traces, str(d, "userId"), d);
            case "queryWeather": return d == null ? fail() : weather(str(d, "area"), false);
            case "queryWeatherForecast": return d == null ? fail() : weather(str(d, "area"), true);
            case "queryLocation": return d == null ? fail() : location(str(d, "latitude"), str(d, "longitude"));
            case "giosv": return release();
            case "announceUpload": return d == null ? fail() : announce(d);
            case "uploadPendingData": return d == null ? fail() : uploadPending(d);
            case "uploadOfflineData": return d == null ? fail() : uploadOffline(d);
            case "uploadHeartbeat": return d == null ? fail() : uploadHeartbeat(d);
            case "getHomepageInfo": return d == null ? fail() : homepage(str(d, "c_uid"), str(d, "c_date"));
            case "getcontheart": return d == null ? fail() : contHeart(str(d, "c_uid"), str(d, "c_date"));
            case "postHealthData": return postHealth(data);
            case "getHealthData": return d == null ? fail() : latestHealth(str(d, "c_uid"));
            case "uU": return d == null ? fail() : calibration(d);
            default: return fail();
        }
    }

    // ---- app info / traces ----

    private JsonObject store(Map<String, List<JsonObject>> map, String uid, JsonObject d) {
        String key = uid == null ? "" : uid;
        List<JsonObject> list = map.computeIfAbsent(key, k -> new ArrayList<>());
        list.add(d.deepCopy());
        JsonObject echo = d.deepCopy();
        echo.addProperty("count", list.size());
        return ok(echo);
    }

    // ---- weather / places / release (from the data file) ----

    private JsonObject weather(String area, boolean forecast) {
        if (area == null) return fail();
        JsonObject file = readData();
        JsonObject all = file.has("weather") && file.get("weather").isJsonObject() ? file.getAsJsonObject("weather") : new JsonObject();
        String city = area.contains("|") ? area.substring(0, area.indexOf('|')).trim() : area.trim();
        String match = null;
        for (String name : all.keySet()) if (name.equalsIgnoreCase(city)) match = name;
        if (match == null && area.contains("|")) {
            String[] ll = area.substring(area.indexOf('|') + 1).split(",");
            if (ll.length == 2) match = nearest(file, num(ll[1]), num(ll[0]));
        }
        if (match == null || !all.has(match) || !all.get(match).isJsonArray()) return fail();
        String today = LocalDate.now().toString();
        List<JsonObject> days = new ArrayList<>();
        for (JsonElement e : all.getAsJsonArray(match)) {
            if (!e.isJsonObject()) continue;
            JsonObject day = e.getAsJsonObject();
            String date = day.has("day") ? LocalDate.now().plusDays(day.get("day").getAsLong()).toString() : str(day, "c_date");
            if (date == null || date.compareTo(today) < 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("c_date", date);
            if (!forecast) o.addProperty("c_now_temp", str(day, "c_now_temp"));
            o.addProperty("c_low_temp", str(day, "c_low_temp"));
            o.addProperty("c_high_temp", str(day, "c_high_temp"));
            o.addProperty("c_weather_code", (int) num(str(day, "c_weather_code")));
            if (!forecast) o.addProperty("c_city", match);
            days.add(o);
        }
        days.sort((a, b) -> a.get("c_date").getAsString().compareTo(b.get("c_date").getAsString()));
        if (!forecast) {
            for (JsonObject o : days) if (o.get("c_date").getAsString().equals(today)) return ok(o);
            return fail();
        }
        if (days.isEmpty()) return fail();
        JsonArray arr = new JsonArray();
        days.forEach(arr::add);
        return ok(arr);
    }

    private JsonObject location(String lat, String lng) {
        if (lat == null || lng == null) return fail();
        String name;
        try {
            name = nearest(readData(), num(lat), num(lng));
        } catch (NumberFormatException e) {
            return fail();
        }
        if (name == null) return fail();
        JsonObject o = new JsonObject();
        o.addProperty("location", name);
        return ok(o);
    }

    /** Name of the data file's place nearest to lat/lng, or null when there are no places. */
    private static String nearest(JsonObject file, double lat, double lng) {
        if (!file.has("places") || !file.get("places").isJsonArray()) return null;
        String best = null;
        double bestDist = Double.MAX_VALUE;
        for (JsonElement e : file.getAsJsonArray("places")) {
            if (!e.isJsonObject()) continue;
            JsonObject p = e.getAsJsonObject();
            double pLat = Math.toRadians(num(str(p, "latitude"))), pLng = Math.toRadians(num(str(p, "longitude")));
            double la = Math.toRadians(lat), ln = Math.toRadians(lng);
            double cos = Math.sin(la) * Math.sin(pLat) + Math.cos(la) * Math.cos(pLat) * Math.cos(ln - pLng);
            double dist = Math.acos(Math.max(-1, Math.min(1, cos)));
            if (dist < bestDist) { bestDist = dist; best = str(p, "name"); }
        }
        return best;
    }

    private JsonObject release() {
        JsonObject file = readData();
        if (!file.has("release") || !file.get("release").isJsonObject()) return fail();
        JsonObject r = file.getAsJsonObject("release");
        JsonObject o = new JsonObject();
        o.addProperty("result", "1");
        o.addProperty("and_ver", str(r, "and_ver"));
        o.addProperty("app_download_link", url() + "download/app.apk");
        o.addProperty("update_content_en", str(r, "update_content_en"));
        o.addProperty("update_content_zh_cn", str(r, "update_content_zh_cn"));
        o.addProperty("force_update", str(r, "force_update"));
        return o;
    }

    // ---- band link uploads (announce, then upload) ----

    private JsonObject announce(JsonObject d) {
        String uid = str(d, "c_uid"), kind = str(d, "kind"), date = str(d, "c_date");
        if (uid == null || kind == null || !Set.of("heartbeat", "offline", "pending").contains(kind)) return fail();
        int count = d.has("count") ? (int) num(str(d, "count")) : 0;
        announced.put(uid + "|" + date + "|" + kind, count);
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.addProperty("c_date", date);
        o.addProperty("count", count);
        return ok(o);
    }

    /** Consumes the matching announcement; false when there is none. */
    private boolean takeAnnouncement(String uid, String date, String kind) {
        return uid != null && announced.remove(uid + "|" + date + "|" + kind) != null;
    }

    private JsonObject uploadPending(JsonObject d) {
        String uid = str(d, "c_uid"), date = str(d, "c_date");
        if (!takeAnnouncement(uid, date, "pending")) return fail();
        JsonObject rec = new JsonObject();
        for (String k : new String[]{"c_step", "c_calorie", "c_distance", "c_sleep_total_time", "c_totalscore", "c_step_24hour"})
            rec.addProperty(k, str(d, k) == null ? "" : str(d, k));
        rec.addProperty("c_link_band", "1");
        dayRecords.put(uid + "|" + date, rec);
        return stored(1);
    }

    private JsonObject uploadOffline(JsonObject d) {
        String uid = str(d, "c_uid"), date = str(d, "c_date");
        if (!takeAnnouncement(uid, date, "offline")) return fail();
        List<JsonObject> list = readings.computeIfAbsent(uid + "|" + date, k -> new ArrayList<>());
        JsonElement recs = parseData(d.get("records"));
        if (recs != null && recs.isJsonArray())
            for (JsonElement e : recs.getAsJsonArray()) {
                JsonElement r = parseData(e);
                if (r != null && r.isJsonObject()) list.add(r.getAsJsonObject().deepCopy());
            }
        return stored(list.size());
    }

    private JsonObject uploadHeartbeat(JsonObject d) {
        String uid = str(d, "c_uid"), date = str(d, "c_date");
        if (!takeAnnouncement(uid, date, "heartbeat")) return fail();
        List<String> list = hearts.computeIfAbsent(uid + "|" + date, k -> new ArrayList<>());
        String values = str(d, "c_heart");
        if (values != null)
            for (String v : values.split(",")) if (!v.trim().isEmpty()) list.add(v.trim());
        return stored(list.size());
    }

    private static JsonObject stored(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("stored", n);
        return ok(o);
    }

    // ---- homepage ----

    private JsonObject homepage(String uid, String date) {
        if (uid == null) return fail();
        String key = uid + "|" + date;
        boolean known = measurements.containsKey(uid);
        for (String k : dayRecords.keySet()) known |= k.startsWith(uid + "|");
        for (String k : readings.keySet()) known |= k.startsWith(uid + "|");
        for (String k : hearts.keySet()) known |= k.startsWith(uid + "|");
        if (!known) return fail();

        JsonObject rec = dayRecords.get(key);
        JsonObject hd = new JsonObject();
        for (String k : new String[]{"c_step", "c_calorie", "c_distance", "c_sleep_total_time", "c_totalscore"})
            hd.addProperty(k, rec != null ? rec.get(k).getAsString() : "0");
        hd.addProperty("c_step_24hour", rec != null ? rec.get("c_step_24hour").getAsString() : String.join(",", Collections.nCopies(24, "0")));

        JsonObject source = null;
        List<JsonObject> day = readings.get(key);
        if (day != null && !day.isEmpty()) {
            source = day.get(0);
            for (JsonObject r : day) if (time(r).compareTo(time(source)) >= 0) source = r;
        } else if (measurements.containsKey(uid)) {
            List<JsonObject> ms = measurements.get(uid);
            source = ms.get(ms.size() - 1);
        }
        JsonObject model = new JsonObject();
        if (source != null)
            for (String k : new String[]{"c_heart", "c_systolic", "c_diastolic"})
                if (str(source, k) != null) model.addProperty(k, str(source, k));

        JsonObject o = new JsonObject();
        o.add("homepage_data", hd);
        o.add("homepage_model", model);
        o.addProperty("c_link_band", rec != null ? "1" : "0");
        return ok(o);
    }

    private static String time(JsonObject reading) {
        String t = str(reading, "c_time");
        return t == null ? "" : t;
    }

    private JsonObject contHeart(String uid, String date) {
        if (uid == null) return fail();
        List<String> list = hearts.get(uid + "|" + date);
        JsonObject o = new JsonObject();
        o.addProperty("c_288rawdata", list == null || list.isEmpty() ? "no" : String.join(",", list));
        return ok(o);
    }

    // ---- health measurements / calibration ----

    private JsonObject postHealth(JsonElement data) {
        if (data == null) return fail();
        JsonArray arr = new JsonArray();
        if (data.isJsonArray()) arr = data.getAsJsonArray(); else arr.add(data);
        int count = 0;
        for (JsonElement e : arr) {
            JsonElement m = parseData(e);
            if (m == null || !m.isJsonObject() || str(m.getAsJsonObject(), "c_uid") == null) continue;
            measurements.computeIfAbsent(str(m.getAsJsonObject(), "c_uid"), k -> new ArrayList<>()).add(m.getAsJsonObject().deepCopy());
            count++;
        }
        if (count == 0) return fail();
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        return ok(o);
    }

    private JsonObject latestHealth(String uid) {
        List<JsonObject> ms = uid == null ? null : measurements.get(uid);
        if (ms == null || ms.isEmpty()) return fail();
        JsonObject last = ms.get(ms.size() - 1), o = new JsonObject();
        for (String k : new String[]{"c_uid", "c_heart", "c_systolic", "c_diastolic", "c_ecg_report", "c_date"})
            o.addProperty(k, str(last, k) == null ? "" : str(last, k));
        return ok(o);
    }

    private JsonObject calibration(JsonObject d) {
        String uid = str(d, "c_uid");
        if (uid == null) return fail();
        JsonObject c = new JsonObject();
        for (String k : new String[]{"c_uid", "c_calibration_heart", "c_calibration_systolic", "c_calibration_diastolic"})
            c.addProperty(k, str(d, k) == null ? "" : str(d, k));
        calibrations.put(uid, c);
        return ok(c.deepCopy());
    }

    // ---- helpers ----

    private JsonObject readData() {
        try {
            JsonElement e = JsonParser.parseString(Files.readString(dataFile));
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (IOException | RuntimeException e) {
            return new JsonObject();
        }
    }

    /** data may be a JSON value or a string holding JSON text; returns null when absent or unparsable. */
    private static JsonElement parseData(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            try {
                JsonElement p = JsonParser.parseString(e.getAsString());
                return p.isJsonObject() || p.isJsonArray() ? p : null;
            } catch (RuntimeException ex) {
                return null;
            }
        }
        return e;
    }

    /** String value of a field (numbers as text); null when missing, null or empty. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) return null;
        String s = e.getAsString();
        return s.isEmpty() ? null : s;
    }

    private static double num(String s) {
        return s == null ? 0 : Double.parseDouble(s.trim());
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "1");
        o.add("data", data);
        return o;
    }

    private static JsonObject fail() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "0");
        return o;
    }
}
