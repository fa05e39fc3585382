/*
 * Wraps GDTAction. init stores the configuration and starts the SDK only in the main process with
 * a non-empty action set ID and secret key, and only then sets initialized, which gates every
 * report. Start, register and purchase reports all pass through logAction.
 */
package com.brivivia.sdk.common.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.brivivia.framework.debug.LogUtil;
import com.brivivia.sdk.common.utils.SdkHelper;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

/**
 * 广点通统计
 */

public class GdtStatistic {
    public static String userActionSetId;
    public static String appSecretKey;
    public static Context appContext;
    public static String channelId;
    public static boolean initialized;

    /**
     * Null fields are written as empty strings, and the method returns "" if building the JSON
     * throws.
     */
    public static String buildConfigJson() {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("userActionSetID", userActionSetId == null ? "" : userActionSetId);
            json.put("appSecretKey", appSecretKey == null ? "" : appSecretKey);
            json.put("channelId", channelId == null ? "" : channelId);
            result = json.toString();
        } catch (Exception e) {

        }
        return result;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void reportStart() {
        if (initialized) {
            logAction("START_APP", null);
        }
    }

    public static void reportRegister() {
        if (initialized) {
            logAction("REGISTER", null);
        }
    }

    /**
     * Fields are stored even when the SDK is not started. With no try block here, an exception
     * from GDTAction.init reaches the caller and leaves initialized false.
     */
    public static void init(Context context, String userActionSetId, String appSecretKey, String channelId) {
        appContext = context.getApplicationContext();
        GdtStatistic.userActionSetId = userActionSetId;
        GdtStatistic.appSecretKey = appSecretKey;
        GdtStatistic.channelId = channelId;
        if (!TextUtils.isEmpty(userActionSetId) && !TextUtils.isEmpty(appSecretKey) && SdkHelper.isMainProcess(context)) {
            GDTAction.init(appContext, userActionSetId, appSecretKey);
            LogUtil.d("sdkstatis", "--✔initGdtSdk. userActionSetID=" + userActionSetId);
            initialized = true;
        }
    }

    /**
     * A null actionParam uses the single-argument overload.
     */
    public static void logAction(String actionType, JSONObject actionParam) {
        if (initialized) {
            LogUtil.d("sdkstatis", "--(广点通" + channelId + ")actionType=" + actionType);
            if (actionParam == null) {
                GDTAction.logAction(actionType);
            } else {
                GDTAction.logAction(actionType, actionParam);
            }
        }
    }

    /**
     * The amount is sent under the key value, and only when SdkStatisticManager.isReportablePay
     * accepts the pay type and amount.
     */
    public static void reportPurchase(int payType, int money) {
        if (initialized) {
            if (SdkStatisticManager.isReportablePay(payType, money)) {
                try {
                    JSONObject params = new JSONObject();
                    params.put("value", money);
                    logAction("PURCHASE", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
