/*
 * Stand-in for the app's HTTP backend, which cannot be had here: a small working server on
 * 127.0.0.1 that serves every path the app's tasks call, from stubs/server-data.json. Line details
 * and real-time fields go out RC4 + Base64 encrypted as the app decodes them; bus positions are
 * computed from the clock; feedback and corrections are kept in memory.
 * Run alone: mvn -B -q compile exec:java -Dexec.mainClass=com.draronia.stubserver.StubServer -Dexec.arguments=8512
 */
package com.draronia.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StubServer {
    private final HttpServer mServer;
    private final JsonObject mData;
    private volatile long mClockOffsetMs;
    private volatile String mVersionStatus;
    /** What the app sent: each request of /app/suggest, /ssgj/busCorrect and /ssgj/stationCorrect. */
    public final List<Map<String, String>> kept = new ArrayList<Map<String, String>>();
    /** How many real-time requests (/ssgj/bus.php) have come. */
    public final AtomicInteger realTimeRequests = new AtomicInteger();

    public StubServer(int port, String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            mData = new Gson().fromJson(reader, JsonObject.class);
        }
        // The system property stub.version.status, when set, overrides the status in the data
        // file, and setVersionStatus can change it while the server runs.
        mVersionStatus = System.getProperty("stub.version.status",
                mData.getAsJsonObject("version").get("status").getAsString());
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8512,
                System.getProperty("stub.data", "stubs/server-data.json"));
        System.out.println("Stub server on " + server.getBaseUrl());
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Moves the server's clock, as if time had passed. */
    public void advanceClock(long ms) {
        // Moves only the time that now() reports, so later /ssgj/bus.php answers place every bus
        // further along the line and use a new gt and key. The offset keeps adding up, and a
        // negative ms moves it back.
        mClockOffsetMs += ms;
    }

    /** The status the version check answers: "A" latest, "O" optional, "E" forced. */
    public void setVersionStatus(String status) {
        mVersionStatus = status;
    }

    private long now() {
        return (System.currentTimeMillis() + mClockOffsetMs) / 1000;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        Object body;
        try {
            body = answer(path, q);
        } catch (IllegalArgumentException e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 1);
            error.addProperty("message", e.getMessage());
            body = error;
        }
        byte[] bytes;
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        } else if (body instanceof byte[]) {
            bytes = (byte[]) body;
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".apk") ? "application/octet-stream" : "image/png");
        } else if (body instanceof String) {
            bytes = ((String) body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> q) throws IOException {
        switch (path) {
            case "/app/v1.0.0/version": {
                JsonObject version = mData.getAsJsonObject("version").deepCopy();
                version.addProperty("status", mVersionStatus);
                JsonObject newest = version.getAsJsonObject("newest");
                newest.addProperty("url", getBaseUrl() + newest.get("url").getAsString());
                return version;
            }
            case "/ssgjConfigAndroid.json": {
                JsonObject config = mData.getAsJsonObject("config").deepCopy();
                config.addProperty("splashUrl", getBaseUrl() + config.get("splashUrl").getAsString());
                for (int i = 0; i < config.getAsJsonArray("ads").size(); i++) {
                    JsonObject ad = config.getAsJsonArray("ads").get(i).getAsJsonObject();
                    ad.addProperty("url", getBaseUrl() + ad.get("url").getAsString());
                    ad.addProperty("link", getBaseUrl() + ad.get("link").getAsString());
                }
                return config;
            }
            case "/ssgj/v1.0.0/checkupdate": {
                JsonArray lines = new JsonArray();
                for (int i = 0; i < lines().size(); i++) {
                    JsonObject line = lines().get(i).getAsJsonObject();
                    JsonObject simple = new JsonObject();
                    for (String key : new String[] {"lineid", "linename", "classify", "version"}) {
                        simple.add(key, line.get(key));
                    }
                    simple.addProperty("status", "0");
                    lines.add(simple);
                }
                return wrap("busline", lines);
            }
            case "/ssgj/v1.0.0/detail": {
                JsonArray lines = new JsonArray();
                JsonObject line = line(required(q, "id"));
                if (line != null) {
                    lines.add(detail(line));
                }
                return wrap("busline", lines);
            }
            case "/ssgj/bus.php":
                realTimeRequests.incrementAndGet();
                return realTime(required(q, "id"), Integer.parseInt(required(q, "no")));
            case "/jtcx/busNotice/v1.0.0/list": {
                int start = Integer.parseInt(required(q, "start"));
                int pn = Integer.parseInt(required(q, "pn"));
                JsonArray all = mData.getAsJsonArray("news");
                JsonArray page = new JsonArray();
                for (int i = start; i < Math.min(all.size(), start + pn); i++) {
                    JsonObject news = all.get(all.size() - 1 - i).getAsJsonObject().deepCopy();
                    news.remove("content");
                    page.add(news);
                }
                JsonObject result = wrap("notice", page);
                result.addProperty("total", all.size());
                return result;
            }
            case "/jtcx/busNotice/v1.0.0/detail": {
                String id = required(q, "id");
                for (int i = 0; i < mData.getAsJsonArray("news").size(); i++) {
                    JsonObject news = mData.getAsJsonArray("news").get(i).getAsJsonObject();
                    if (news.get("id").getAsString().equals(id)) {
                        JsonObject result = news.deepCopy();
                        result.add("mContent", result.remove("content"));
                        return result;
                    }
                }
                throw new IllegalArgumentException("no news " + id);
            }
            case "/app/suggest":
                return keep(path, q, "content");
            case "/ssgj/busCorrect":
                return keep(path, q, "busid", "linename", "content");
            case "/ssgj/stationCorrect":
                return keep(path, q, "busline", "stats", "content");
            case "/pic":
                // Each of the three image paths answers with a PNG of one flat colour, drawn fresh
                // on every request (320 by 200 for /pic), whatever picture was asked for.
                return png(new Color(0x4F, 0x86, 0xC6), 320, 200);
            case "/img/splash.png":
                return png(new Color(0xFF, 0x8F, 0x00), 320, 568);
            case "/img/ad.png":
                return png(new Color(0x43, 0xA0, 0x47), 320, 60);
            default:
                // Any other path ending in .html gets a page holding only that path, and every
                // remaining path gets a 404 with no body.
                return path.endsWith(".html") ? "<html><body>" + path + "</body></html>" : null;
        }
    }

    private JsonObject keep(String path, Map<String, String> q, String... required) {
        for (String key : required) {
            if (q.get(key) == null || q.get(key).isEmpty()) {
                throw new IllegalArgumentException(key + " is required");
            }
        }
        Map<String, String> entry = new HashMap<String, String>(q);
        entry.put("path", path);
        synchronized (kept) {
            kept.add(entry);
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("code", 0);
        ok.addProperty("message", "ok");
        return ok;
    }

    private JsonArray lines() {
        return mData.getAsJsonArray("lines");
    }

    private JsonObject line(String id) {
        for (int i = 0; i < lines().size(); i++) {
            if (lines().get(i).getAsJsonObject().get("lineid").getAsString().equals(id)) {
                return lines().get(i).getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject detail(JsonObject line) {
        String key = md5("draronia" + line.get("lineid").getAsString());
        String name = line.get("linename").getAsString();
        JsonObject d = new JsonObject();
        for (String k : new String[] {"lineid", "version", "classify", "ticket", "totalPrice", "time", "type"}) {
            d.add(k, line.get(k));
        }
        d.addProperty("status", "0");
        d.addProperty("shotname", enc(name.substring(0, name.indexOf('(')), key));
        d.addProperty("linename", enc(name, key));
        JsonArray stations = line.getAsJsonArray("stations");
        StringBuilder coord = new StringBuilder();
        JsonArray list = new JsonArray();
        double length = 0;
        for (int i = 0; i < stations.size(); i++) {
            JsonObject s = stations.get(i).getAsJsonObject();
            coord.append(i == 0 ? "" : ",").append(s.get("lon").getAsString()).append(',').append(s.get("lat").getAsString());
            JsonObject station = new JsonObject();
            station.addProperty("mName", enc(s.get("name").getAsString(), key));
            station.addProperty("mNumber", enc(String.valueOf(i + 1), key));
            station.addProperty("mLon", enc(s.get("lon").getAsString(), key));
            station.addProperty("mLat", enc(s.get("lat").getAsString(), key));
            list.add(station);
            length += i == 0 ? 0 : metres(stations.get(i - 1).getAsJsonObject(), s);
        }
        d.addProperty("distince", String.format("%.1f", length / 1000));
        d.addProperty("coord", enc(coord.toString(), key));
        d.add("stations", wrap("station", list));
        return d;
    }

    /**
     * Buses leave the first station every headway and run along the stations at a set speed; each
     * one still on the line is reported with its next station and its way to station no.
     */
    private JsonObject realTime(String id, int no) {
        JsonObject line = line(id);
        if (line == null) {
            throw new IllegalArgumentException("no line " + id);
        }
        JsonArray stations = line.getAsJsonArray("stations");
        double[] at = new double[stations.size()];
        for (int i = 1; i < at.length; i++) {
            at[i] = at[i - 1] + metres(stations.get(i - 1).getAsJsonObject(), stations.get(i).getAsJsonObject());
        }
        JsonObject bus = mData.getAsJsonObject("bus");
        double speed = bus.get("speed_m_s").getAsDouble();
        long headway = bus.get("headway_s").getAsLong();
        double arrive = bus.get("arrive_m").getAsDouble();
        long now = now();
        String gt = String.valueOf(now);
        String key = md5("draronia" + gt);
        JsonArray buses = new JsonArray();
        // Buses are computed from the clock rather than read from the data file. Departures fall
        // on multiples of headway_s, and a bus is listed only while it has run no further than the
        // last station. For example, with a headway of 600 s, a speed of 10 m/s and a 9000 m line,
        // only buses that left 0 to 900 s ago are listed, which is one or two buses at a time.
        for (long depart = now - now % headway; (now - depart) * speed <= at[at.length - 1]; depart -= headway) {
            double d = (now - depart) * speed;
            int next = 1;
            while (next < at.length - 1 && at[next] < d) {
                next++;
            }
            double toNext = Math.max(0, at[next] - d);
            boolean stopped = toNext < arrive;
            double f = (d - at[next - 1]) / (at[next] - at[next - 1]);
            JsonObject from = stations.get(next - 1).getAsJsonObject(), to = stations.get(next).getAsJsonObject();
            double lon = from.get("lon").getAsDouble() + f * (to.get("lon").getAsDouble() - from.get("lon").getAsDouble());
            double lat = from.get("lat").getAsDouble() + f * (to.get("lat").getAsDouble() - from.get("lat").getAsDouble());
            double toTarget = at[Math.min(no, at.length) - 1] - d;
            long runNext = Math.round(toNext / speed), runTarget = Math.round(toTarget / speed);
            JsonObject b = new JsonObject();
            b.addProperty("lid", id);
            b.addProperty("sn", String.valueOf(no));
            // The plate is derived from the departure slot, so the same bus keeps the same plate
            // across requests until it leaves the line.
            b.addProperty("id", "京B" + (10000 + depart / headway % 90000));
            b.addProperty("t", "0");
            b.addProperty("gt", gt);
            b.addProperty("ns", enc(to.get("name").getAsString(), key));
            b.addProperty("nsn", enc(String.valueOf(next + 1), key));
            b.addProperty("nsd", String.valueOf(Math.round(toNext)));
            b.addProperty("nsrt", stopped ? "-1" : String.valueOf(runNext));
            b.addProperty("nst", String.valueOf(now + runNext));
            b.addProperty("x", enc(String.format("%.6f", lon), key));
            b.addProperty("y", enc(String.format("%.6f", lat), key));
            b.addProperty("sd", enc(toTarget < 0 ? "-1" : String.valueOf(Math.round(toTarget)), key));
            b.addProperty("srt", enc(toTarget < 0 ? "-1" : String.valueOf(runTarget), key));
            b.addProperty("st", enc(toTarget < 0 ? "-1" : String.valueOf(now + runTarget), key));
            b.addProperty("lt", "0");
            b.addProperty("ut", gt);
            buses.add(b);
        }
        JsonObject root = new JsonObject();
        root.addProperty("lid", id);
        root.add("data", wrap("bus", buses));
        return wrap("root", root);
    }

    private static double metres(JsonObject a, JsonObject b) {
        double lat = Math.toRadians((a.get("lat").getAsDouble() + b.get("lat").getAsDouble()) / 2);
        double dx = Math.toRadians(b.get("lon").getAsDouble() - a.get("lon").getAsDouble()) * Math.cos(lat);
        double dy = Math.toRadians(b.get("lat").getAsDouble() - a.get("lat").getAsDouble());
        return 6371000 * Math.sqrt(dx * dx + dy * dy);
    }

    private static JsonObject wrap(String name, com.google.gson.JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static String required(Map<String, String> q, String key) {
        String value = q.get(key);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(key + " is required");
        }
        return value;
    }

    /** Base64 of the RC4 cipher of the UTF-8 text, keyed with the key's bytes. */
    static String enc(String plain, String key) {
        try {
            Cipher rc4 = Cipher.getInstance("ARCFOUR");
            rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "ARCFOUR"));
            return Base64.getEncoder().encodeToString(rc4.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(Color color, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                q.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }
}
