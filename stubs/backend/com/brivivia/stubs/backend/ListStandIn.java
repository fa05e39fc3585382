package com.brivivia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Stand-in for the backend's list commands, part of {@link BackendStandIn}: each answers
 * one page, {"list":[...],"total":N}, cut from a data file by the "page" (from 1) and "size" sent
 * (the whole list when they are not sent).
 * <ul>
 * <li>806, the FAQ: {"optype"}; the list under that optype in data/faq.json.</li>
 * <li>807, game activities: {"appid"}; the app's list in data/game_activities.json.</li>
 * <li>808, the server list: {"appid"}; the app's servers in data/servers.json, with "serverTime"
 * (this machine's clock, in seconds) and "appInfoData" (the app's info as JSON text).</li>
 * </ul>
 * An unknown optype or app has an empty list.
 */
public class ListStandIn {
    /**
     * Set only by a test's own call: every list command then answers a failure (code 1).
     */
    public volatile boolean failing;

    public void registerIn(BackendStandIn backend) throws IOException {
        JsonObject faq = BackendStandIn.readData("faq.json");
        backend.register(806, (params, query) ->
                page(params, faq.getAsJsonArray(params.get("optype").getAsString()), new JsonObject()));
        JsonObject activities = BackendStandIn.readData("game_activities.json");
        backend.register(807, (params, query) ->
                page(params, activities.getAsJsonArray(params.get("appid").getAsString()), new JsonObject()));
        JsonObject servers = BackendStandIn.readData("servers.json");
        backend.register(808, (params, query) -> {
            JsonObject app = servers.getAsJsonObject(params.get("appid").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("serverTime", System.currentTimeMillis() / 1000);
            if (app != null) {
                data.addProperty("appInfoData", app.get("appInfo").toString());
            }
            return page(params, app == null ? null : app.getAsJsonArray("servers"), data);
        });
    }

    public JsonObject page(JsonObject params, JsonArray all, JsonObject data) {
        if (failing) {
            return BackendStandIn.answer(1, "加载失败", null);
        }
        if (all == null) {
            all = new JsonArray();
        }
        int size = params.has("size") ? params.get("size").getAsInt() : all.size();
        int from = params.has("page") ? (params.get("page").getAsInt() - 1) * size : 0;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(from + size, all.size()); i++) {
            list.add(all.get(i));
        }
        data.add("list", list);
        data.addProperty("total", all.size());
        return BackendStandIn.answer(0, "", data);
    }
}
