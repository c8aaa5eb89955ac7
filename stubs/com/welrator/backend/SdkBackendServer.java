package com.welrator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Stand-in for the SDK's backend, the game maker's server: a small HTTP server on loopback,
 * started in the process at the SDK's address. Games come from games.json beside this file;
 * accounts, bindings and orders are kept in memory. Each request is a JSON object; each answer is
 * {"code": 0, "message", "data"}, or an error code and message.
 */
public class SdkBackendServer {
    private static SdkBackendServer running;
    private final JsonObject games;
    private final String basePath;
    private final Map<String, String> uidByDevice = new HashMap<>();
    private final Map<String, String> tokenByUid = new HashMap<>();
    private final Map<String, Set<Integer>> bindings = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> droppedTokens = new HashSet<>();
    private final Map<String, JsonObject> lastRequests = new HashMap<>();
    private int nextId = 1;

    private static class Order {
        final String productId;
        boolean verified;

        Order(String productId) {
            this.productId = productId;
        }
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Starts the backend at url (an http address on this machine), once for the process.
     */
    public static synchronized SdkBackendServer start(String url) throws IOException {
        if (running == null) {
            URI uri = URI.create(url);
            running = new SdkBackendServer(uri.getHost(), uri.getPort(), uri.getPath());
        }
        return running;
    }

    private SdkBackendServer(String host, int port, String basePath) throws IOException {
        this.basePath = basePath;
        this.games = JsonParser.parseReader(new InputStreamReader(SdkBackendServer.class.getResourceAsStream("games.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext(basePath, this::handle);
        server.start();
    }

    /**
     * The last request received at path (such as "user/login"), with the settings sent with it.
     */
    public synchronized JsonObject lastRequest(String path) {
        return lastRequests.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            String path = exchange.getRequestURI().getPath().substring(basePath.length());
            JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement data = answer(path, request);
            answer.addProperty("code", 0);
            answer.addProperty("message", "ok");
            answer.add("data", data);
        } catch (Refusal refusal) {
            answer.addProperty("code", refusal.code);
            answer.addProperty("message", refusal.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonElement answer(String path, JsonObject request) throws Refusal {
        JsonObject game = games.getAsJsonObject(text(request, "gameId"));
        if (game == null) {
            throw new Refusal(60001, "unknown game");
        }
        lastRequests.put(path, request);
        switch (path) {
            case "init":
                JsonObject init = new JsonObject();
                init.add("sandbox", game.get("sandbox"));
                init.add("gameData", game.get("gameData"));
                return init;
            case "user/login":
                return login(text(request, "deviceId"));
            case "user/bind":
                return bind(text(request, "uid"), text(request, "token"), request.get("type").getAsInt());
            case "user/bindCheck":
                return bindCheck(text(request, "uid"));
            case "product/list":
                return game.get("products");
            default:
                return order(game, path.substring(path.indexOf('/') + 1), request);
        }
    }

    private JsonObject login(String deviceId) {
        String uid = uidByDevice.computeIfAbsent(deviceId, device -> String.valueOf(100000 + nextId++));
        String token = UUID.randomUUID().toString();
        tokenByUid.put(uid, token);
        JsonObject login = new JsonObject();
        login.addProperty("succ", 1);
        login.addProperty("uid", uid);
        login.addProperty("uidToken", token);
        // 1: a guest login, by this device.
        login.addProperty("loginType", 1);
        login.addProperty("errorMsg", "");
        return login;
    }

    private JsonObject bind(String uid, String token, int type) {
        JsonObject bind = new JsonObject();
        bind.addProperty("type", type);
        if (token == null || !token.equals(tokenByUid.get(uid))) {
            bind.addProperty("succ", 0);
            bind.addProperty("errorMsg", "unknown account or token");
        } else if (!bindings.computeIfAbsent(uid, account -> new TreeSet<>()).add(type)) {
            bind.addProperty("succ", 0);
            bind.addProperty("errorMsg", "this login type is already bound");
        } else {
            bind.addProperty("succ", 1);
            bind.addProperty("errorMsg", "");
        }
        return bind;
    }

    private JsonObject bindCheck(String uid) throws Refusal {
        if (!tokenByUid.containsKey(uid)) {
            throw new Refusal(60002, "unknown account");
        }
        JsonArray types = new JsonArray();
        for (int type : bindings.getOrDefault(uid, new TreeSet<>())) {
            types.add(type);
        }
        JsonObject check = new JsonObject();
        check.addProperty("bindStatus", types.isEmpty() ? 0 : 1);
        check.add("bindUidName", types);
        return check;
    }

    /**
     * One-time ("order/...") and subscription ("subscription/...") orders follow the same rules.
     */
    private JsonElement order(JsonObject game, String action, JsonObject request) throws Refusal {
        switch (action) {
            case "create":
                String productId = text(request, "productId");
                if (!hasProduct(game, productId)) {
                    throw new Refusal(60003, "unknown product");
                }
                String sequenceId = "SEQ" + (nextId++);
                orders.put(sequenceId, new Order(productId));
                JsonObject created = new JsonObject();
                created.addProperty("sequenceId", sequenceId);
                return created;
            case "verify":
                String verifiedId = text(request, "sequenceId");
                Order order = knownOrder(verifiedId);
                JsonObject purchase = JsonParser.parseString(text(request, "purchaseJson")).getAsJsonObject();
                String profileId = purchase.has("obfuscatedProfileId") ? new String(Base64.getMimeDecoder().decode(text(purchase, "obfuscatedProfileId")), StandardCharsets.UTF_8) : null;
                order.verified = order.productId.equals(text(purchase, "productId")) && verifiedId.equals(profileId);
                JsonObject verified = new JsonObject();
                verified.addProperty("code", order.verified ? 0 : 60105);
                verified.addProperty("message", order.verified ? "ok" : "the purchase does not match the order");
                return verified;
            case "finish":
                if (!knownOrder(text(request, "sequenceId")).verified) {
                    throw new Refusal(60106, "the order is not verified");
                }
                return new JsonObject();
            case "drop":
                boolean dropped = hasProduct(game, text(request, "sku")) && droppedTokens.add(text(request, "purchaseToken"));
                JsonObject drop = new JsonObject();
                drop.addProperty("status", dropped ? 1 : 0);
                return drop;
            default:
                throw new Refusal(404, "unknown request");
        }
    }

    private Order knownOrder(String sequenceId) throws Refusal {
        Order order = orders.get(sequenceId);
        if (order == null) {
            throw new Refusal(60004, "unknown order");
        }
        return order;
    }

    private static boolean hasProduct(JsonObject game, String productId) {
        for (JsonElement product : game.getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("productId").getAsString().equals(productId)) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
