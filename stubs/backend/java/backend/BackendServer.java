/*
 * STAND-IN: a replacement for the app's backend server, which cannot be had. A small HTTP server on
 * the loopback address serving the calls the presenters make (through ApiClient) from the data file
 * backend-data.json. Every answer is computed from that data and from the state one instance keeps
 * in memory (unlocks, collects, lucky-draw progress, orders); a new instance starts afresh.
 * Answers are {"code":200,"msg":"ok","data":...}; a refused call gets code 400 and its reason.
 *
 * Run: BackendServer.main([port]) (default 8089); tests call start(0) and stop().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class BackendServer {
    public static final int DEFAULT_PORT = 8089;

    private final Gson gson = new Gson();
    private final Data data;
    private final Map<Integer, Drama> dramas = new LinkedHashMap<>();
    private final HttpServer server;
    private int nineComplete;
    private int draws;
    private int orders;

    static final class Data {
        String episodeUrl;
        String coverUrl;
        List<Type> types;
        List<Drama> dramas;
        /** fillerCount copies of filler, vedioId counting up from its own, titled "title n". */
        int fillerCount;
        Drama filler;
        int nineNeed;
        JsonArray prizes;
        JsonObject user;
        JsonObject vip;
        JsonObject pay;
    }

    static final class Type {
        int typeId;
        String typeName;
        long torder;
    }

    /** Sent as the app's VedioBean; unlockIndex and collect are this instance's state. */
    static final class Drama {
        int vedioId;
        int typeId;
        String thirdId;
        String title;
        String vedioDesc;
        String coverImage;
        String hot;
        int vedioTotal;
        int completeStatus;
        int unlockIndex;
        int adGiveVedioNum;
        int tipMaxIndex;
        int collect;
        List<String> tips;
    }

    private BackendServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                BackendServer.class.getResourceAsStream("/backend-data.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, Data.class);
        }
        data.types.sort(Comparator.comparingLong(t -> t.torder));
        for (int n = 1; n <= data.fillerCount; n++) {
            Drama d = gson.fromJson(gson.toJsonTree(data.filler), Drama.class);
            d.vedioId += n - 1;
            d.title += " " + n;
            data.dramas.add(d);
        }
        for (Drama d : data.dramas) {
            d.thirdId = "mq" + d.vedioId;
            dramas.put(d.vedioId, d);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        for (Drama d : data.dramas) {
            d.coverImage = data.coverUrl.replace("{base}", baseUrl()).replace("{thirdId}", d.thirdId);
        }
    }

    /** Starts a server on the loopback address; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the app (system property miaoqu.baseUrl). */
    public String baseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostName() + ":" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Backend stand-in running at " + backend.baseUrl());
    }

    /** Runs on the server's one dispatcher thread, so the state needs no locking. */
    private void handle(HttpExchange exchange) throws IOException {
        JsonObject envelope = new JsonObject();
        try {
            envelope.add("data", route(exchange));
            envelope.addProperty("code", 200);
            envelope.addProperty("msg", "ok");
        } catch (Exception e) {
            envelope.addProperty("code", 400);
            envelope.addProperty("msg", String.valueOf(e.getMessage()));
        }
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(HttpExchange exchange) throws IOException {
        Map<String, Integer> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], Integer.parseInt(kv[1]));
        }
        JsonObject body = new JsonObject();
        if ("POST".equals(exchange.getRequestMethod())) {
            body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        }
        String path = exchange.getRequestURI().getPath();
        switch (path) {
            case "/api/types":
                return listOf(gson.toJsonTree(data.types));
            case "/api/videos":
                return listOf(gson.toJsonTree(dramas.values().stream()
                        .filter(d -> d.typeId == q.get("type"))
                        .skip((long) (q.get("pageNum") - 1) * q.get("pageSize"))
                        .limit(q.get("pageSize"))
                        .collect(Collectors.toList())));
            case "/api/index": {
                Drama d = drama(q.get("vedioId"));
                return indexList(d, 1, d.unlockIndex);
            }
            case "/api/unlock":
                return unlock(drama(body));
            case "/api/collect":
                drama(body).collect = 1;
                return body;
            case "/api/cancelCollect": {
                Drama d = drama(body);
                if (d.collect == 0) {
                    throw new IllegalStateException("not collected");
                }
                d.collect = 0;
                return body;
            }
            case "/api/nineShow":
                return gson.toJsonTree(Map.of("isShow", true, "complete", nineComplete, "need", data.nineNeed));
            case "/api/nineList":
                return listOf(data.prizes);
            case "/api/nineDraw":
                if (nineComplete < data.nineNeed) {
                    throw new IllegalStateException("not enough progress: " + nineComplete + "/" + data.nineNeed);
                }
                nineComplete -= data.nineNeed;
                return data.prizes.get(draws++ % data.prizes.size());
            case "/api/user":
                return data.user;
            case "/api/vipInfo": {
                Drama d = drama(q.get("vedioId"));
                JsonObject vip = data.vip.deepCopy();
                vip.addProperty("title", vip.get("title").getAsString().replace("{title}", d.title));
                vip.addProperty("vedioId", d.vedioId);
                return vip;
            }
            case "/api/order":
                return order(drama(body));
            default:
                throw new IllegalArgumentException("no such path: " + path);
        }
    }

    /** Adds the next adGiveVedioNum episodes, up to vedioTotal; each unlock is a step of lucky progress. */
    private JsonElement unlock(Drama d) {
        if (d.unlockIndex >= d.vedioTotal) {
            throw new IllegalStateException("all episodes are already unlocked");
        }
        int before = d.unlockIndex;
        d.unlockIndex = Math.min(before + d.adGiveVedioNum, d.vedioTotal);
        nineComplete++;
        return indexList(d, before + 1, d.unlockIndex);
    }

    /** Orders are only counted: they stay unpaid. */
    private JsonElement order(Drama d) {
        String orderId = String.format("MQ%06d", ++orders);
        JsonObject params = data.pay.deepCopy();
        params.addProperty("prepayid", "prepay_" + orderId + "_" + d.vedioId);
        params.addProperty("noncestr", orderId.toLowerCase());
        params.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.addProperty("sign", Integer.toHexString(params.toString().hashCode()));
        JsonObject result = new JsonObject();
        result.addProperty("orderId", orderId);
        result.add("params", params);
        return result;
    }

    private Drama drama(JsonObject body) {
        if (!body.has("vedioId")) {
            throw new IllegalArgumentException("no vedioId");
        }
        return drama(body.get("vedioId").getAsInt());
    }

    private Drama drama(Integer vedioId) {
        Drama d = dramas.get(vedioId);
        if (d == null) {
            throw new IllegalArgumentException("no such drama: " + vedioId);
        }
        return d;
    }

    /** The drama with its episodes first..last and its tip lines. */
    private JsonObject indexList(Drama d, int first, int last) {
        JsonArray episodes = new JsonArray();
        for (int i = first; i <= last; i++) {
            JsonObject episode = new JsonObject();
            episode.addProperty("vedioIndex", i);
            episode.addProperty("vedioUrl", data.episodeUrl.replace("{base}", baseUrl()).replace("{thirdId}", d.thirdId).replace("{index}", "" + i));
            episodes.add(episode);
        }
        JsonObject result = listOf(episodes);
        result.add("vedioMsg", gson.toJsonTree(d));
        result.add("tip", gson.toJsonTree(d.tips));
        return result;
    }

    private static JsonObject listOf(JsonElement list) {
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }
}
