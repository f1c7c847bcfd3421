/*
 * Serves three JSON endpoints on one localhost server. The video list re-reads videos.tsv on every
 * request, the ad config reads adconfig/<appId>.json, and the event sink prints each top-level
 * object of the posted body. The data folder comes from the standin.data system property; query()
 * splits query strings, and answer() sends every reply with its byte length and closes it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server for the app's video API and the ad SDK's backend, on one local port. It serves
 * the video list paged from data/videos.tsv, the ad policy config from data/adconfig/{appId}.json,
 * and takes event batches, printing one line per event.
 * Start: java stubs/standin/StandInServer.java [port] (from the project root; port 8765).
 */
public class StandInServer {

    public static final int PORT = 8765;
    private static final Path DATA = Paths.get(System.getProperty("standin.data", "stubs/standin/data"));
    private static final String[] PERIODS = {"all", "month", "week"};

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in server on http://localhost:" + (args.length > 0 ? args[0] : PORT));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/video/list", StandInServer::videoList);
        server.createContext("/adsdk/api/control/ads", StandInServer::adConfig);
        server.createContext("/sdkdata/api/event/up", StandInServer::events);
        server.start();
        return server;
    }

    /**
     * One page of videos. The rank action orders them by the requested period's count, any other
     * action keeps the file's order. Pages start at 1.
     */
    private static void videoList(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        List<String[]> videos = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve("videos.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                videos.add(line.split("\t"));
            }
        }
        // rankType "all", "month" and "week" map to columns 2, 3 and 4. An unknown value gives
        // indexOf -1, so period is 1: nothing is sorted and the count comes from column 2.
        int period = 2 + List.of(PERIODS).indexOf(query.getOrDefault("rankType", "all"));
        if ("video_setting_rank".equals(query.get("action")) && period >= 2) {
            videos.sort(Comparator.comparingInt((String[] v) -> Integer.parseInt(v[period])).reversed());
        }
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int size = Integer.parseInt(query.getOrDefault("pageSize", "20"));
        StringBuilder list = new StringBuilder();
        for (int i = (page - 1) * size; i < Math.min(videos.size(), page * size); i++) {
            String[] v = videos.get(i);
            list.append(list.length() == 0 ? "" : ",").append("{\"videoId\":\"").append(v[0])
                    .append("\",\"title\":\"").append(v[1]).append("\",\"count\":")
                    .append(period >= 2 ? v[period] : v[2]).append('}');
        }
        answer(exchange, 200, "{\"code\":0,\"data\":{\"list\":[" + list + "]}}");
    }

    /**
     * The ad policy config of a known app id; an unknown one gets an error.
     */
    private static void adConfig(HttpExchange exchange) throws IOException {
        String appId = query(exchange).getOrDefault("appId", "");
        Path file = DATA.resolve("adconfig").resolve(appId + ".json");
        if (!appId.matches("\\w+") || !Files.exists(file)) {
            answer(exchange, 404, "{\"code\":404,\"msg\":\"unknown app " + appId + "\"}");
            return;
        }
        answer(exchange, 200, "{\"code\":0,\"data\":" + Files.readString(file) + "}");
    }

    /**
     * Takes a JSON array of flat event objects and prints one line per event.
     */
    private static void events(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int depth = 0;
        int start = 0;
        boolean quoted = false;
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '"' && body.charAt(i - 1) != '\\') {
                quoted = !quoted;
            } else if (!quoted && c == '{' && depth++ == 0) {
                start = i;
            } else if (!quoted && c == '}' && --depth == 0) {
                System.out.println("event " + body.substring(start, i + 1));
            }
        }
        answer(exchange, 200, "{\"code\":0}");
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
