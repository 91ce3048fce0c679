/*
 * Stand-in for the SDK's backend API (BackendApiRequest.DEFAULT_API_URL, which can't be had here)
 * and for the speed-test servers it lists. JDK only. Every server it lists lives on this same
 * host under a path of its own, with host name localhost:
 *
 *   POST /Servers.svc/json/GetServers     the servers nearest the posted location, or all of them
 *   POST /Tests.svc/json/SaveTakenTest    keeps and prints the posted TakenTest
 *   GET  /<server>/speedtest/random<N>.jpg   random bytes, larger in the order 3, 2, 4, 5
 *   POST /<server>/speedtest/upload.php      reads the whole body, answers how many bytes came
 *   GET  /<server>/cdn-cgi/trace             key=value lines with the server's colo code
 *
 * Runs alone with `java stubs/BackendStandIn.java PORT`; tests and the example call start(0).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves an HTTP API on localhost with a cached thread pool, sending every path through one
 * handler that picks a route by exact path or pattern. GetServers reads the posted User JSON,
 * sorts the five fixed servers by great-circle distance from the posted latitude and longitude,
 * and answers the closest two, or all of them when AllServers is true, each with a Url under this
 * server's own address. SaveTakenTest keeps the posted "value" object in a synchronized list that
 * getSavedTests copies out, and each GetServers call adds one to a counter. A random<N>.jpg path
 * streams random bytes whose size is looked up from all the digits in the path, and upload.php
 * answers with the number of bytes it received. A cdn-cgi/trace path answers key=value lines
 * ending with the listed server's colo code. Bad JSON or a failed cast gives a 400, and any other
 * path gives a 404.
 */
public class BackendStandIn {

    /** How many servers GetServers answers when only the closest are asked. */
    static final int CLOSEST_COUNT = 2;

    /** Payload sizes in bytes by the N of random<N>.jpg: 3 < 2 < 4 < 5. */
    private static final Map<String, Integer> PAYLOADS = Map.of("3", 256 << 10, "2", 1 << 20, "4", 4 << 20, "5", 16 << 20);

    /** id, path, domain, colo code, city, country, latitude, longitude. "ZZZ" is a code CDNTrace doesn't know. */
    private static final Object[][] SERVERS = {
            {1, "lon", "localhost", "LHR", "Volgograd", "RU", 48.80, 44.60},
            {2, "waw", "unreachable.invalid", "WAW", "Volzhsky", "RU", 48.75, 44.55},
            {3, "fra", "localhost", "FRA", "Kharkiv", "UA", 50.00, 36.23},
            {4, "sto", "localhost", "ZZZ", "Berlin", "DE", 52.52, 13.40},
            {5, "sin", "localhost", "SIN", "Lisbon", "PT", 38.72, -9.14},
    };

    private final HttpServer server;
    private final AtomicInteger getServersCount = new AtomicInteger();
    private final List<Map<String, Object>> savedTests = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException {
        BackendStandIn standIn = start(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in at " + standIn.getUrl());
    }

    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port);
    }

    private BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public int getServersRequestCount() {
        return getServersCount.get();
    }

    /** Each saved TakenTest as the JSON maps it was posted as. */
    public List<Map<String, Object>> getSavedTests() {
        return new ArrayList<>(savedTests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Integer payload = PAYLOADS.get(path.replaceAll("\\D", ""));
        Object[] listed = server(path.split("/", 3)[1]);
        try {
            if (path.equals("/Servers.svc/json/GetServers")) {
                getServers(exchange);
            } else if (path.equals("/Tests.svc/json/SaveTakenTest")) {
                saveTakenTest(exchange);
            } else if (path.matches("/\\w+/speedtest/random\\d+\\.jpg") && payload != null) {
                download(exchange, payload);
            } else if (path.matches("/\\w+/speedtest/upload\\.php")) {
                answer(exchange, 200, "text/plain", Long.toString(readAll(exchange.getRequestBody()).length));
            } else if (path.matches("/\\w+/cdn-cgi/trace") && listed != null) {
                answer(exchange, 200, "text/plain", "fl=1\nh=localhost\nip=127.0.0.1\nts=" + System.currentTimeMillis() / 1000
                        + "\nvisit_scheme=http\ncolo=" + listed[3] + "\nhttp=http/1.1\n");
            } else {
                answer(exchange, 404, "text/plain", "Not found: " + path);
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, "text/plain", "Bad request: " + e);
        }
    }

    private static Object[] server(String path) {
        for (Object[] server : SERVERS) {
            if (server[1].equals(path)) {
                return server;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void getServers(HttpExchange exchange) throws IOException {
        getServersCount.incrementAndGet();
        Map<String, Object> user = (Map<String, Object>) ((Map<String, Object>) readJson(exchange)).get("User");
        Map<String, Object> info = (Map<String, Object>) user.get("UserInfo");
        double latitude = ((Number) info.get("Latitude")).doubleValue();
        double longitude = ((Number) info.get("Longitude")).doubleValue();
        List<Object[]> servers = new ArrayList<>(List.of(SERVERS));
        servers.sort(Comparator.comparingDouble(s -> distance(latitude, longitude, (Double) s[6], (Double) s[7])));
        if (!Boolean.TRUE.equals(user.get("AllServers"))) {
            servers = servers.subList(0, CLOSEST_COUNT);
        }
        StringBuilder json = new StringBuilder("[");
        for (Object[] s : servers) {
            json.append(json.length() > 1 ? "," : "").append("{\"Id\":").append(s[0])
                    .append(",\"Url\":\"").append(getUrl()).append('/').append(s[1]).append("/\"")
                    .append(",\"Domain\":\"").append(s[2]).append('"')
                    .append(",\"DownloadFolderPath\":\"speedtest/\",\"UploadFolderPath\":\"speedtest/\",\"Script\":\"php\"")
                    .append(",\"City\":\"").append(s[4]).append("\",\"Country\":\"").append(s[5]).append("\"}");
        }
        answer(exchange, 200, "application/json", json.append(']').toString());
    }

    /** Great-circle distance in radians. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
        return Math.acos(Math.min(1, Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl)));
    }

    @SuppressWarnings("unchecked")
    private void saveTakenTest(HttpExchange exchange) throws IOException {
        Map<String, Object> takenTest = (Map<String, Object>) ((Map<String, Object>) readJson(exchange)).get("value");
        savedTests.add(takenTest);
        System.out.println("Backend stand-in saved a taken test: " + takenTest);
        answer(exchange, 200, "application/json", "{\"Id\":" + savedTests.size() + "}");
    }

    private static void download(HttpExchange exchange, int size) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, size);
        Random random = new Random();
        byte[] chunk = new byte[32768];
        try (OutputStream out = exchange.getResponseBody()) {
            for (int sent = 0; sent < size; sent += chunk.length) {
                random.nextBytes(chunk);
                out.write(chunk, 0, Math.min(chunk.length, size - sent));
            }
        }
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (in) {
            return in.readAllBytes();
        }
    }

    private static Object readJson(HttpExchange exchange) throws IOException {
        Json json = new Json(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        Object value = json.value();
        json.skipSpace();
        if (json.pos != json.text.length()) {
            throw json.error();
        }
        return value;
    }

    /** A small JSON reader: objects become maps, arrays lists, numbers doubles. */
    private static final class Json {
        final String text;
        int pos;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            char c = pos < text.length() ? text.charAt(pos) : '\0';
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                while (!next('}')) {
                    if (!map.isEmpty()) {
                        expect(',');
                    }
                    skipSpace();
                    String key = string();
                    expect(':');
                    map.put(key, value());
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                while (!next(']')) {
                    if (!list.isEmpty()) {
                        expect(',');
                    }
                    list.add(value());
                }
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            try {
                return Double.valueOf(text.substring(start, pos));
            } catch (NumberFormatException e) {
                throw error();
            }
        }

        String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c = text.charAt(pos++); c != '"'; c = text.charAt(pos++)) {
                if (c == '\\') {
                    c = text.charAt(pos++);
                    int escape = "bfnrt".indexOf(c);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
                        pos += 4;
                    } else if (escape >= 0) {
                        c = "\b\f\n\r\t".charAt(escape);
                    }
                }
                out.append(c);
            }
            return out.toString();
        }

        boolean next(char c) {
            skipSpace();
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        void expect(char c) {
            if (!next(c)) {
                throw error();
            }
        }

        void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON at " + pos);
        }
    }
}
