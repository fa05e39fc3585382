package com.bytedance.applog;

/**
 * Stand-in for AppLog's game event helper: each event goes to AppLog's log (AppLog.received).
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.log("queryEvent register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.log("queryEvent purchase " + channel + " " + isSuccess + " " + amount);
    }
}
