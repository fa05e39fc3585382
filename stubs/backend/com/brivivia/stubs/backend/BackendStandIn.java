package com.brivivia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's own backend, which is not rebuilt here: a small HTTP server on 127.0.0.1
 * that speaks the protocol of NetRequest and NetTask, for tests and the example run.
 * <ul>
 * <li>Request: GET or POST {@code <base>?<common params>&params=<URL-encoded JSON array, one
 * object per command, each with "cmd">&sign=<MD5 hex of that JSON text>}; a leading "?" in the
 * query (a base ending in "/?") is accepted too. No params gives HTTP 400.</li>
 * <li>Answer: a JSON array with one {"cmd":N,"code":0,"message":"","data":...} per command, in
 * the form CmdResult parses (code 0 success, below 0 an error shown to the user, above 0 a
 * failure the caller handles); or one JSON object {"message":"..."} when the whole request is
 * refused (bad sign, unknown command).</li>
 * </ul>
 * Each command has a handler in {@link #commands} that computes its answer from the command's
 * params and the common params; a later command is added with {@link #register}.
 * Run: {@code main([port])} prints the base URL that the SDK's system property brivivia.api.url
 * takes.
 */
public class BackendStandIn {

    public interface Command {
        /**
         * @param params this command's object from the params array
         * @param query  the request's common params (decoded)
         * @return the answer object; "cmd" is added by the server
         */
        JsonObject answer(JsonObject params, Map<String, String> query);
    }

    public final HttpServer server;
    public final Map<Integer, Command> commands = new ConcurrentHashMap<>();
    /**
     * Statistic events received (the params of each statistics command), oldest first.
     */
    public final List<JsonObject> statistics = new CopyOnWriteArrayList<>();

    public BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        // StatisticReportTask.CMD: {"type":int,"key":String,"value":String}; data is how many
        // events of that type have been received.
        register(201, (params, query) -> {
            statistics.add(params);
            int type = params.get("type").getAsInt();
            long count = statistics.stream().filter(e -> e.get("type").getAsInt() == type).count();
            return answer(0, "", new JsonPrimitive(count));
        });
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn backend = new BackendStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("Backend stand-in at " + backend.getBaseUrl()
                + " (run the SDK with -Dbrivivia.api.url=" + backend.getBaseUrl() + ")");
    }

    public BackendStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void register(int cmd, Command command) {
        commands.put(cmd, command);
    }

    public static JsonObject answer(int code, String message, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        if (data != null) {
            json.add("data", data);
        }
        return json;
    }

    public static JsonObject refusal(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("message", message);
        return json;
    }

    public void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw.replaceFirst("^\\?", "")).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String params = query.get("params");
        JsonElement body;
        try {
            body = answerAll(JsonParser.parseString(params).getAsJsonArray(), params, query);
        } catch (Exception e) {
            // no params, or params that are not a JSON array of objects with "cmd"
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public JsonElement answerAll(JsonArray entries, String params, Map<String, String> query) throws Exception {
        if (!md5(params).equals(query.get("sign"))) {
            return refusal("签名错误");
        }
        JsonArray answers = new JsonArray();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            int cmd = entry.get("cmd").getAsInt();
            Command command = commands.get(cmd);
            if (command == null) {
                return refusal("未知命令：" + cmd);
            }
            JsonObject reply;
            try {
                reply = command.answer(entry, query);
            } catch (RuntimeException e) {
                // a missing or mistyped param
                reply = answer(-1, "参数错误", null);
            }
            reply.addProperty("cmd", cmd);
            answers.add(reply);
        }
        return answers;
    }

    public static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
