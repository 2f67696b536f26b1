/*
 * STAND-IN: this is a replacement for the app's backend server, which cannot be had. It is a small
 * HTTP server on this machine's loopback address that serves the calls the app's presenters make
 * (through com.ralvemex.miaoquplaylet.net.ApiClient), from the data file backend-data.json on the
 * class path. Every answer is computed from that data and from the state one server instance keeps
 * in memory: unlocked episodes and collect flag per drama, lucky-draw (nine) progress, and orders.
 * Nothing is persisted; a new instance starts again from the data file.
 *
 * Run: BackendServer.main([port]) (default 8089) prints the base URL to give the app in the system
 * property miaoqu.baseUrl; tests call BackendServer.start(0) and stop().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BackendServer {
    public static final int DEFAULT_PORT = 8089;
    private static final String DATA_RESOURCE = "/backend-data.json";

    private static final int OK = 200;
    private static final int BAD_REQUEST = 400;
    private static final int NOT_FOUND = 404;
    private static final int METHOD_NOT_ALLOWED = 405;
    private static final int REFUSED = 409;

    private final Gson gson = new Gson();
    private final Data data;
    private final Map<Integer, Drama> dramas = new LinkedHashMap<>();
    private final HttpServer server;

    // In-memory state of this instance.
    private final Map<Integer, Integer> unlockIndex = new HashMap<>();
    private final Map<Integer, Boolean> collected = new HashMap<>();
    private int nineComplete;
    private int drawCount;
    private final Map<String, Order> orders = new LinkedHashMap<>();

    // ---- Data file shape ----

    static final class Data {
        String episodeUrl;
        String coverUrl;
        List<Type> types = new ArrayList<>();
        List<Drama> dramas = new ArrayList<>();
        List<Generated> generated = new ArrayList<>();
        Nine nine;
        User user;
        Vip vip;
        Pay pay;
    }

    static final class Type {
        int typeId;
        String typeName;
        long torder;
    }

    static final class Drama {
        int vedioId;
        int typeId;
        String thirdId;
        String title;
        String vedioDesc;
        String hot;
        int vedioTotal;
        int completeStatus;
        int unlockIndex;
        int adGiveVedioNum;
        int tipMaxIndex;
        List<String> tips = new ArrayList<>();
    }

    /** Adds count fully unlocked dramas to a category. */
    static final class Generated {
        int typeId;
        int count;
        int firstVedioId;
        String titlePrefix;
        String vedioDesc;
        String hot;
        int vedioTotal;
        int completeStatus;
        int adGiveVedioNum;
    }

    static final class Nine {
        int need;
        List<Prize> prizes = new ArrayList<>();
    }

    static final class Prize {
        int id;
        String name;
    }

    static final class User {
        String userId;
        String nickName;
        boolean vip;
    }

    static final class Vip {
        int vipId;
        String title;
        String price;
    }

    static final class Pay {
        String appid;
        String partnerid;
        String key;
    }

    static final class Order {
        final String orderId;
        final int vedioId;
        final int vipId;
        final boolean paid = false;

        Order(String orderId, int vedioId, int vipId) {
            this.orderId = orderId;
            this.vedioId = vedioId;
            this.vipId = vipId;
        }
    }

    /**
     * A refused call: answered with code != 200 and msg in the envelope. Only a call to no such path
     * or with the wrong method also gets that code as its HTTP status.
     */
    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final boolean httpStatus;

        Refusal(int code, String msg) {
            this(code, msg, false);
        }

        Refusal(int code, String msg, boolean httpStatus) {
            super(msg);
            this.code = code;
            this.httpStatus = httpStatus;
        }
    }

    private BackendServer(int port) throws IOException {
        data = loadData();
        for (Drama d : data.dramas) {
            dramas.put(d.vedioId, d);
        }
        for (Generated g : data.generated) {
            for (int n = 1; n <= g.count; n++) {
                Drama d = new Drama();
                d.vedioId = g.firstVedioId + n - 1;
                d.typeId = g.typeId;
                d.thirdId = "mq" + d.vedioId;
                d.title = g.titlePrefix + " " + n;
                d.vedioDesc = g.vedioDesc;
                d.hot = g.hot;
                d.vedioTotal = g.vedioTotal;
                d.completeStatus = g.completeStatus;
                d.unlockIndex = g.vedioTotal;
                d.adGiveVedioNum = g.adGiveVedioNum;
                dramas.put(d.vedioId, d);
            }
        }
        for (Drama d : dramas.values()) {
            unlockIndex.put(d.vedioId, Math.min(d.unlockIndex, d.vedioTotal));
            collected.put(d.vedioId, false);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on the loopback address; port 0 picks any free port. */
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
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer backend = start(port);
        // The server's own thread keeps the JVM running.
        System.out.println("Backend stand-in running at " + backend.baseUrl());
    }

    private Data loadData() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(DATA_RESOURCE);
        if (in == null) {
            throw new IOException(DATA_RESOURCE + " not found on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, Data.class);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        int status = OK;
        JsonObject envelope = new JsonObject();
        try {
            JsonElement result = route(exchange);
            envelope.addProperty("code", OK);
            envelope.addProperty("msg", "ok");
            envelope.add("data", result);
        } catch (Refusal r) {
            if (r.httpStatus) {
                status = r.code;
            }
            envelope.addProperty("code", r.code);
            envelope.addProperty("msg", r.getMessage());
            envelope.add("data", JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            status = 500;
            envelope.addProperty("code", 500);
            envelope.addProperty("msg", "server error: " + e);
            envelope.add("data", JsonNull.INSTANCE);
        }
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(HttpExchange exchange) throws Refusal, IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        switch (path) {
            case "/api/types":
                requireMethod(method, "GET");
                return types();
            case "/api/videos":
                requireMethod(method, "GET");
                return videos(intParam(query, "type"), intParam(query, "pageNum"), intParam(query, "pageSize"));
            case "/api/index":
                requireMethod(method, "GET");
                return index(intParam(query, "vedioId"));
            case "/api/unlock":
                requireMethod(method, "POST");
                return unlock(readBody(exchange));
            case "/api/collect":
                requireMethod(method, "POST");
                return collect(bodyVedioId(readBody(exchange)), true);
            case "/api/cancelCollect":
                requireMethod(method, "POST");
                return collect(bodyVedioId(readBody(exchange)), false);
            case "/api/nineShow":
                requireMethod(method, "GET");
                return nineShow();
            case "/api/user":
                requireMethod(method, "GET");
                return gson.toJsonTree(data.user);
            case "/api/nineList":
                requireMethod(method, "GET");
                return nineList();
            case "/api/nineDraw":
                requireMethod(method, "POST");
                return nineDraw();
            case "/api/vipInfo":
                requireMethod(method, "GET");
                return vipInfo(intParam(query, "vedioId"));
            case "/api/order":
                requireMethod(method, "POST");
                JsonObject body = readBody(exchange);
                return order(bodyVedioId(body), bodyInt(body, "vipId"));
            default:
                throw new Refusal(NOT_FOUND, "no such path: " + path, true);
        }
    }

    private static void requireMethod(String method, String expected) throws Refusal {
        if (!expected.equals(method)) {
            throw new Refusal(METHOD_NOT_ALLOWED, "use " + expected, true);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static int intParam(Map<String, String> query, String name) throws Refusal {
        String value = query.get(name);
        if (value == null) {
            throw new Refusal(BAD_REQUEST, "missing " + name);
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Refusal(BAD_REQUEST, "bad " + name + ": " + value);
        }
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException, Refusal {
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (text.isBlank()) {
            return new JsonObject();
        }
        try {
            JsonElement body = JsonParser.parseString(text);
            if (!body.isJsonObject()) {
                throw new Refusal(BAD_REQUEST, "body is not a JSON object");
            }
            return body.getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(BAD_REQUEST, "bad JSON body");
        }
    }

    private static int bodyVedioId(JsonObject body) throws Refusal {
        return bodyInt(body, "vedioId");
    }

    /** Accepts a number or a numeric string. */
    private static int bodyInt(JsonObject body, String name) throws Refusal {
        JsonElement value = body.get(name);
        if (value == null || !value.isJsonPrimitive()) {
            throw new Refusal(BAD_REQUEST, "missing " + name);
        }
        try {
            return new BigDecimal(value.getAsString().trim()).intValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            throw new Refusal(BAD_REQUEST, "bad " + name + ": " + value);
        }
    }

    // ---- Answers ----

    private JsonElement types() {
        List<Type> sorted = new ArrayList<>(data.types);
        sorted.sort(Comparator.comparingLong(t -> t.torder));
        return listOf(gson.toJsonTree(sorted));
    }

    private synchronized JsonElement videos(int typeId, int pageNum, int pageSize) throws Refusal {
        if (data.types.stream().noneMatch(t -> t.typeId == typeId)) {
            throw new Refusal(NOT_FOUND, "no such type: " + typeId);
        }
        if (pageNum < 1 || pageSize < 1) {
            throw new Refusal(BAD_REQUEST, "pageNum and pageSize start from 1");
        }
        List<Drama> inType = new ArrayList<>();
        for (Drama d : dramas.values()) {
            if (d.typeId == typeId) {
                inType.add(d);
            }
        }
        long from = (long) (pageNum - 1) * pageSize;
        JsonArray page = new JsonArray();
        for (long i = from; i < Math.min(from + pageSize, inType.size()); i++) {
            page.add(vedioMsg(inType.get((int) i)));
        }
        return listOf(page);
    }

    private synchronized JsonElement index(int vedioId) throws Refusal {
        Drama d = drama(vedioId);
        return indexList(d, 1, unlockIndex.get(vedioId));
    }

    private synchronized JsonElement unlock(JsonObject body) throws Refusal {
        Drama d = drama(bodyVedioId(body));
        int before = unlockIndex.get(d.vedioId);
        if (before >= d.vedioTotal) {
            throw new Refusal(REFUSED, "all episodes are already unlocked");
        }
        int after = Math.min(before + Math.max(d.adGiveVedioNum, 1), d.vedioTotal);
        unlockIndex.put(d.vedioId, after);
        nineComplete++;
        return indexList(d, before + 1, after);
    }

    private synchronized JsonElement collect(int vedioId, boolean collect) throws Refusal {
        Drama d = drama(vedioId);
        if (!collect && !collected.get(vedioId)) {
            throw new Refusal(REFUSED, "not collected");
        }
        collected.put(d.vedioId, collect);
        JsonObject result = new JsonObject();
        result.addProperty("vedioId", d.vedioId);
        result.addProperty("collect", collect ? 1 : 0);
        return result;
    }

    private synchronized JsonElement nineShow() {
        JsonObject result = new JsonObject();
        result.addProperty("isShow", true);
        result.addProperty("complete", nineComplete);
        result.addProperty("need", data.nine.need);
        return result;
    }

    private JsonElement nineList() {
        return listOf(gson.toJsonTree(data.nine.prizes));
    }

    /** Prizes go round-robin through the nine list. */
    private synchronized JsonElement nineDraw() throws Refusal {
        if (nineComplete < data.nine.need) {
            throw new Refusal(REFUSED, "not enough progress: " + nineComplete + "/" + data.nine.need);
        }
        if (data.nine.prizes.isEmpty()) {
            throw new Refusal(REFUSED, "no prizes");
        }
        Prize prize = data.nine.prizes.get(drawCount % data.nine.prizes.size());
        drawCount++;
        nineComplete -= data.nine.need;
        return gson.toJsonTree(prize);
    }

    private JsonElement vipInfo(int vedioId) throws Refusal {
        Drama d = drama(vedioId);
        JsonObject result = new JsonObject();
        result.addProperty("vipId", data.vip.vipId);
        result.addProperty("title", data.vip.title.replace("{title}", d.title));
        result.addProperty("price", data.vip.price);
        result.addProperty("vedioId", d.vedioId);
        return result;
    }

    /** Orders are recorded and stay unpaid. */
    private synchronized JsonElement order(int vedioId, int vipId) throws Refusal {
        Drama d = drama(vedioId);
        if (vipId != data.vip.vipId) {
            throw new Refusal(NOT_FOUND, "no such vipId: " + vipId);
        }
        String orderId = String.format("MQ%06d", orders.size() + 1);
        orders.put(orderId, new Order(orderId, d.vedioId, vipId));

        String prepayid = "prepay_" + orderId;
        String noncestr = md5(orderId).substring(0, 16).toLowerCase();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String signed = "appid=" + data.pay.appid + "&noncestr=" + noncestr + "&package=Sign=WXPay"
                + "&partnerid=" + data.pay.partnerid + "&prepayid=" + prepayid + "&timestamp=" + timestamp
                + "&key=" + data.pay.key;
        JsonObject params = new JsonObject();
        params.addProperty("appid", data.pay.appid);
        params.addProperty("partnerid", data.pay.partnerid);
        params.addProperty("prepayid", prepayid);
        params.addProperty("noncestr", noncestr);
        params.addProperty("timestamp", timestamp);
        params.addProperty("sign", md5(signed));

        JsonObject result = new JsonObject();
        result.addProperty("orderId", orderId);
        result.add("params", params);
        return result;
    }

    // ---- Helpers ----

    private Drama drama(int vedioId) throws Refusal {
        Drama d = dramas.get(vedioId);
        if (d == null) {
            throw new Refusal(NOT_FOUND, "no such drama: " + vedioId);
        }
        return d;
    }

    private JsonObject vedioMsg(Drama d) {
        JsonObject bean = new JsonObject();
        bean.addProperty("vedioId", d.vedioId);
        bean.addProperty("thirdId", d.thirdId);
        bean.addProperty("title", d.title);
        bean.addProperty("vedioDesc", d.vedioDesc);
        bean.addProperty("coverImage", data.coverUrl.replace("{thirdId}", d.thirdId));
        bean.addProperty("hot", d.hot);
        bean.addProperty("vedioTotal", d.vedioTotal);
        bean.addProperty("completeStatus", d.completeStatus);
        bean.addProperty("unlockIndex", unlockIndex.get(d.vedioId));
        bean.addProperty("adGiveVedioNum", d.adGiveVedioNum);
        bean.addProperty("tipMaxIndex", d.tipMaxIndex);
        bean.addProperty("collect", collected.get(d.vedioId) ? 1 : 0);
        return bean;
    }

    /** The drama with episodes first..last (inclusive) and its tip lines. */
    private JsonObject indexList(Drama d, int first, int last) {
        JsonArray episodes = new JsonArray();
        for (int i = first; i <= last; i++) {
            JsonObject episode = new JsonObject();
            episode.addProperty("vedioIndex", i);
            episode.addProperty("vedioUrl", data.episodeUrl
                    .replace("{thirdId}", d.thirdId)
                    .replace("{index}", String.valueOf(i)));
            episodes.add(episode);
        }
        JsonObject result = new JsonObject();
        result.add("vedioMsg", vedioMsg(d));
        result.add("list", episodes);
        result.add("tip", gson.toJsonTree(d.tips == null ? List.of() : d.tips));
        return result;
    }

    private static JsonObject listOf(JsonElement list) {
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
