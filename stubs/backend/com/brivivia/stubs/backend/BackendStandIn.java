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
import java.nio.file.Files;
import java.nio.file.Paths;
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
 * params, the common params and the data files in {@link #DATA}; a later command is added with
 * {@link #register}. Orders paid through a payment channel go to {@link #billing}.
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
    /**
     * Orders placed (the params of each order command, with the orderid and status given).
     */
    public final List<JsonObject> orders = new CopyOnWriteArrayList<>();
    public final Map<String, Long> balances = new ConcurrentHashMap<>();
    public final BillingStandIn billing = new BillingStandIn();
    /**
     * The list commands; a test sets {@code lists.failing} to make them fail.
     */
    public final ListStandIn lists = new ListStandIn();
    /**
     * Data files the answers are computed from, relative to the project's root.
     */
    public static final String DATA = "stubs/backend/data";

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
        // SdkStarter.CMD_CONFIG: {"appid":N}; data is that app's entry in data/config.json.
        JsonObject configs = readData("config.json");
        register(100, (params, query) -> {
            JsonElement config = configs.get(params.get("appid").getAsString());
            return config == null ? answer(1, "应用不存在", null) : answer(0, "", config);
        });
        // ConfigFetchTask.CMD: {"channel":String}; data is the text of that channel's ad SDK config
        // in data/statis_sdk.json.
        JsonObject statisConfigs = readData("statis_sdk.json");
        register(202, (params, query) -> {
            JsonElement config = statisConfigs.get(params.get("channel").getAsString());
            return config == null ? answer(1, "渠道未配置统计SDK", null) : answer(0, "", new JsonPrimitive(config.toString()));
        });
        // PayOrderActivity.CMD_ORDER: {"userid","token","money","coupon","subsidy","paytype","sourceid"};
        // data is {"orderid","paytype","money","realmoney","status"}, status 1 when paid.
        register(301, (params, query) -> {
            String userId = params.get("userid").getAsString();
            int money = params.get("money").getAsInt();
            int payType = params.get("paytype").getAsInt();
            if (userId.isEmpty()) {
                return answer(1, "请先登录", null);
            }
            String orderId = "BO" + (10000 + orders.size());
            boolean paid;
            if (payType == 99999 || payType == 99998 || payType == 99997) {
                // welfare coin, gold, black gold: debited from the account's balance when it covers
                // the amount
                synchronized (balances) {
                    long balance = getBalance(userId, payType);
                    paid = balance >= money;
                    if (paid) {
                        balances.put(userId + "/" + payType, balance - money);
                    }
                }
            } else if (billing.isChannel(payType)) {
                paid = billing.settle(orderId, payType, money);
            } else {
                return answer(1, "不支持的支付方式", null);
            }
            params.addProperty("orderid", orderId);
            params.addProperty("status", paid ? 1 : 0);
            orders.add(params);
            JsonObject order = new JsonObject();
            order.addProperty("orderid", orderId);
            order.addProperty("paytype", payType);
            order.addProperty("money", money);
            order.addProperty("realmoney", money);
            order.addProperty("status", paid ? 1 : 0);
            return answer(0, paid ? "支付成功" : billing.isChannel(payType) ? "未支付" : "余额不足", order);
        });
        // Lists: the FAQ (806), game activities (807) and the server list (808), paged
        // from data/faq.json, game_activities.json and servers.json (ListStandIn).
        lists.registerIn(this);
        // Pay screen: PayPresenter's pay detail (302) and discount (303),
        // CouponChooseActivity's coupon list (304); computed in PayStandIn from data/pay.json.
        PayStandIn pay = new PayStandIn(this, readData("pay.json"));
        register(302, pay::detail);
        register(303, pay::discount);
        register(304, pay::coupons);
        // Login: login (110) and SMS codes (111) for the accounts of data/accounts.json and
        // those registered meanwhile; see LoginStandIn.
        LoginStandIn login = new LoginStandIn(readData("accounts.json"));
        register(LoginStandIn.CMD_LOGIN, login);
        register(LoginStandIn.CMD_SMS_CODE, login);
    }

    public static JsonObject readData(String name) throws IOException {
        return JsonParser.parseString(Files.readString(Paths.get(DATA, name))).getAsJsonObject();
    }

    /**
     * An account's balance in fen for a pay type (99999 welfare coin, 99998 gold, 99997 black
     * gold); 0 unless a test's own call set it.
     */
    public long getBalance(String userId, int payType) {
        return balances.getOrDefault(userId + "/" + payType, 0L);
    }

    public void setBalance(String userId, int payType, long fen) {
        balances.put(userId + "/" + payType, fen);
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
