package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Tencent's GDT conversion SDK (com.qq.gdt.action), which can't be had here. It sends
 * nothing: each call is written to {@link #received} ("init setId", "START_APP", "PURCHASE {...}").
 */
public class GDTAction {
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        received.add("init " + userActionSetId);
    }

    public static void logAction(String actionType) {
        received.add(actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        received.add(actionType + " " + actionParam);
    }
}
