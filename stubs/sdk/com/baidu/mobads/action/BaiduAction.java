package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Baidu's conversion SDK (com.baidu.mobads.action), which can't be had here. It sends
 * nothing: init, the OAID and each action are written to {@link #received}.
 */
public class BaiduAction {
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void setPrintLog(boolean printLog) {
    }

    public static void init(Context context, long appId, String appKey) {
        received.add("init " + appId);
    }

    public static void setActivateInterval(Context context, int days) {
    }

    public static void setPrivacyStatus(int status) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    }

    public static void setOaid(String oaid) {
        received.add("oaid " + oaid);
    }

    public static void logAction(String actionType) {
        received.add(actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        received.add(actionType + " " + actionParam);
    }
}
