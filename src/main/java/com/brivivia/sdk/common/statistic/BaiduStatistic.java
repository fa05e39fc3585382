/*
 * Wraps BaiduAction. init stores the configuration but starts the SDK only under set conditions,
 * and only then sets enabled, which gates every report. Reports go through logAction. A result
 * listener registered by reflection re-sends failed REGISTER and PURCHASE actions on the main
 * thread after 3 seconds, counting attempts in retryCount up to maxRetry. fetchOaid supplies an
 * OAID from OaidHelper when the SDK reports none.
 */
package com.brivivia.sdk.common.statistic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.mobads.action.BaiduAction;
import com.brivivia.framework.debug.LogUtil;
import com.brivivia.sdk.common.helper.OaidHelper;
import com.brivivia.sdk.common.utils.SdkHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

/**
 * 百度统计
 */

public class BaiduStatistic {
    public static long appId;
    public static String appKey;
    public static Context appContext;

    public static boolean enabled;
    public static Handler mainHandler;

    public static String channelId;

    /**
     * One counter is shared by all REGISTER and PURCHASE failures, not kept per action.
     */
    public static int retryCount = 0;
    public static int maxRetry = 6;

    public static int setRetryCount(int retryCount) {
        return BaiduStatistic.retryCount = retryCount;
    }

    public static int incrementRetryCount() {
        return ++retryCount;
    }

    public static int getMaxRetry() {
        return maxRetry;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    /**
     * Null appKey or channelId are written as empty strings, and the method returns "" if building
     * the JSON throws.
     */
    public static String buildConfigJson() {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("appId", appId);
            json.put("appKey", appKey == null ? "" : appKey);
            json.put("channelId", channelId == null ? "" : channelId);
            result = json.toString();
        } catch (Exception e) {

        }
        return result;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void reportRegister() {
        if (enabled) {
            logAction("REGISTER", null);
        }
    }

    /**
     * Reads the SDK's own OAID through reflection and Base64-decodes it with the platform default
     * charset. Any exception here, including one from decoding a null return, skips the OaidHelper
     * fallback.
     */
    public static void fetchOaid() {
        try {
            Class<?> cls = Class.forName("com.baidu.mobads.action.d.j");
            Method method = cls.getMethod("l", Context.class);
            String baiduOaid = new String(Base64.decode((String) method.invoke(null, appContext), Base64.NO_WRAP));
            LogUtil.d("sdkstatis", "--✔baiduOaid=" + baiduOaid);

            // 百度自己没有获取到,则使用我们自己获取的OAID值(可能为空)
            if (TextUtils.isEmpty(baiduOaid)) {
                String unionOaid = OaidHelper.getInstance().getBestOaid();
                if (!TextUtils.isEmpty(unionOaid)) {
                    BaiduAction.setOaid(unionOaid);
                    LogUtil.d("sdkstatis", "--✔baidu setOaid. unionOaid=" + unionOaid);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds a dynamic proxy for the SDK's result listener interface, so the SDK calls back into
     * the handler below with each report's outcome.
     */
    public static void registerResultListener() {
        try {
            Class<?> iResultListenerCls = Class.forName("com.baidu.mobads.action.c.ResultHelper$IResultListener");
            final Object proxy = Proxy.newProxyInstance(iResultListenerCls.getClassLoader(), new Class<?>[]{
                    iResultListenerCls
            }, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, final Method method, Object[] args) {
                    try {
                        // Only the first argument is read. Calls whose first argument is not a
                        // JSONObject are ignored, and the proxy returns null for every method.
                        final Object param = args[0];
                        if ((param != null) && (param instanceof JSONObject)) {
                            final JSONObject result = (JSONObject) param;
                            final String actionType = result.optString("action_type");
                            final JSONObject actionParam = result.optJSONObject("action_param");
                            LogUtil.d("sdkstatis", "--action_type=" + actionType + ", action_param=" + actionParam);

                            final String name = method.getName();
                            if ("onFailed".equals(name)) {
                                // 失败事件重试上报
                                if ("REGISTER".equalsIgnoreCase(actionType) || "PURCHASE".equalsIgnoreCase(actionType)) {
                                    // With maxRetry 6, failures 1 to 5 each schedule a retry. The
                                    // sixth failure reaches 6 >= 6, resets the counter to 0 and
                                    // stops, so there are at most five retries in a row.
                                    int retryCount = incrementRetryCount();
                                    if (retryCount >= getMaxRetry()) {
                                        LogUtil.d("sdkstatis", "--retry " + actionType + " max, finish...");
                                        setRetryCount(0);
                                    } else {
                                        // mainHandler is set in init before this listener is
                                        // registered, so it is non-null here.
                                        getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtil.d("sdkstatis", "--retry " + actionType + " event");
                                                // The retry passes through logAction again and is
                                                // dropped if enabled is false.
                                                logEvent(actionType, actionParam);
                                            }
                                        }, 3000);
                                    }
                                } else {
                                    LogUtil.d("sdkstatis", "--ignore retry event(" + actionType + ")");
                                }
                            } else if ("onSuccess".equals(name)) {
                                // 成功事件
                                LogUtil.d("sdkstatis", "--" + actionType + " event report success");
                                if ("REGISTER".equalsIgnoreCase(actionType) || "PURCHASE".equalsIgnoreCase(actionType)) {
                                    LogUtil.d("sdkstatis", "--reset trycounter=0");
                                    // A success on either action resets the shared counter, which
                                    // also affects any other action's retry chain.
                                    setRetryCount(0);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                    return null;
                }
            });

            Class<?> resultHelperCls = Class.forName("com.baidu.mobads.action.c.ResultHelper");
            Method setResultListencerMethod = resultHelperCls.getMethod("setResultListener", iResultListenerCls);
            // setResultListener is static, so it is invoked with a null receiver.
            setResultListencerMethod.invoke(null, proxy);

        } catch (Exception e) {

        }
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        if (enabled) {
            LogUtil.d("sdkstatis", "--(百度" + channelId + ")actionType=" + actionType);
            if (actionParam == null) {
                BaiduAction.logAction(actionType);
            } else {
                BaiduAction.logAction(actionType, actionParam);
            }
        }
    }

    public static void logEvent(String actionType, JSONObject actionParam) {
        logAction(actionType, actionParam);
    }

    /**
     * All fields, including the main-thread Handler, are stored even when the SDK is not started,
     * so buildConfigJson reflects whatever was passed.
     */
    public static void init(Context context, long appId, String appKey, String channelId) {
        appContext = context.getApplicationContext();
        BaiduStatistic.appId = appId;
        BaiduStatistic.appKey = appKey;
        BaiduStatistic.channelId = channelId;
        BaiduStatistic.mainHandler = new Handler(Looper.getMainLooper());
        try {
            // For example, appId 0, an empty appKey or a non-main process leaves enabled false,
            // and every report becomes a no-op.
            if (BaiduStatistic.appId > 0 && !TextUtils.isEmpty(BaiduStatistic.appKey) && SdkHelper.isMainProcess(appContext)) {
                BaiduAction.setPrintLog(true);
                BaiduAction.init(appContext, appId, appKey);
                BaiduAction.setActivateInterval(appContext, 7);
                BaiduAction.setPrivacyStatus(1);
                // Passes the SDK a READ_PHONE_STATE result of granted under request code 1024; no
                // actual permission state is checked here.
                BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
                // Both calls catch their own exceptions, so a failure in either still lets enabled
                // be set.
                fetchOaid();
                registerResultListener();
                LogUtil.d("sdkstatis", "--✔initBaiduSdk. appId=" + appId);
                // Set last, so an exception from any earlier SDK call leaves reporting disabled.
                enabled = true;
            }
        } catch (Exception e) {
            LogUtil.d("sdkstatis", "--✔initBaiduSdk failed. e=" + e.getMessage());
        }
    }

    /**
     * The amount is sent as purchase_money, and only when SdkStatisticManager.isReportablePay
     * accepts the pay type and amount.
     */
    public static void reportPurchase(int payType, int money) {
        if (enabled) {
            if (SdkStatisticManager.isReportablePay(payType, money)) {
                try {
                    JSONObject params = new JSONObject();
                    params.put("purchase_money", money);
                    logAction("PURCHASE", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
