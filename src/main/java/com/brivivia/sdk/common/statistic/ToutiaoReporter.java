/*
 * Wraps the bytedance AppLog SDK for attribution reporting. init stores the ids and seeds a
 * third-party OAID into AppLog's stored preferences. It then configures and starts AppLog with a
 * logger that watches queryEvent messages for successful register and purchase uploads, and caches
 * each header AppLog hands back. After setting sdkInitialized it registers an OAID observer, hooks
 * activity lifecycle callbacks that forward resume and pause, patches the header OAID, resumes the
 * current top activity and starts a periodic flush thread. The report methods and lifecycle hooks
 * do nothing until sdkInitialized is set. OAID state is shared between the observer, which fills
 * oaid, and saveOaid, which sets oaidFromThirdParty.
 */
package com.brivivia.sdk.common.statistic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivivia.framework.debug.LogUtil;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.entity.VirtualPaidInfo;
import com.brivivia.sdk.common.helper.AsyncLoader;
import com.brivivia.sdk.common.helper.OaidHelper;
import com.brivivia.sdk.common.net.NetRequest;
import com.brivivia.sdk.common.net.NetResponse;
import com.brivivia.sdk.common.net.NetTask;
import com.brivivia.sdk.common.net.other.RequestBuilder;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IHeaderCustomTimelyCallback;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.p2;
import com.bytedance.applog.x1;
import com.ut.device.UTDevice;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * 头条数据上报
 */
public class ToutiaoReporter {

    /**
     * Set near the end of init, after AppLog.init. It gates the report methods, the lifecycle
     * callbacks and requestOaid.
     */
    public static boolean sdkInitialized;
    /**
     * Keeps lifecycle callbacks from being registered a second time when init runs again.
     */
    public static boolean lifecycleRegistered;
    // OAID 是否为第三方获取
    public static boolean oaidFromThirdParty;
    // 头信息中的OAID为全0
    public static boolean headerOaidAllZero;
    /**
     * OAID delivered by the AppLog observer. It stays empty until that callback supplies a
     * non-empty id.
     */
    public static String oaid;
    public static String appId;
    public static String channelId;
    public static String appName;
    public static boolean enabled;
    /**
     * Latest header object passed to the header callback. buildConfigJson embeds it as a nested
     * object.
     */
    public static JSONObject headerInfo;
    /**
     * Main-looper handler, used to delay the pause call after a CollectionActivity is destroyed.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by the flush thread and startFlushThread. A value of 0 means no flush loop is
     * running.
     */
    public static int flushCount = 0;
    public static int maxFlushCount = 3600;


    public static String getChannelId() {
        return channelId;
    }

    public static String getCachedOaid() {
        return oaid;
    }

    public static boolean isInitialized() {
        return sdkInitialized;
    }

    public static int incrementFlushCount() {
        return ++flushCount;
    }

    public static int getMaxFlushCount() {
        return maxFlushCount;
    }

    /**
     * A non-zero count means a loop is already running, so a second call starts nothing. The loop
     * increments before each flush, stops once the count reaches maxFlushCount, and sleeps 5 s
     * between flushes. With 3600 that is 3599 flushes, about five hours. It then resets the count
     * to 0 so a later call can start a new loop. Interrupts during the sleep are ignored.
     */
    public static void startFlushThread() {
        if (flushCount <= 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        if (incrementFlushCount() >= getMaxFlushCount()) {
                            break;
                        }

                        AppLog.flush();
                        try {
                            Thread.sleep(5 * 1000);
                        } catch (Exception e) {
                        }
                    }

                    flushCount = 0;
                }
            }).start();
        }
    }

    /**
     * Missing values become empty strings, and a missing header becomes "" instead of an object.
     * If building fails, the result is the empty string.
     */
    public static String buildConfigJson() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", appId != null ? appId : "");
            jsonObject.put("channelId", channelId != null ? channelId : "");
            jsonObject.put("appName", appName != null ? appName : "");
            jsonObject.put("headerinfo", headerInfo != null ? headerInfo : "");

            json = jsonObject.toString();
        } catch (Exception e) {
        }

        return json;
    }


    /**
     * Returns the cached OAID or "". On "" it only registers an observer, so the value can appear
     * on a later call, not this one.
     */
    public static synchronized String getOaid() {
        String oaidResult = "";
        if (!TextUtils.isEmpty(oaid)) {
            oaidResult = oaid;
        } else {
            requestOaid();
        }
        return oaidResult;
    }

    // 延迟请求
    public static void requestOaid() {
        // Nothing is registered before init has finished or once an OAID is cached.
        if (!sdkInitialized
                || !TextUtils.isEmpty(oaid)) {
            return;
        }

        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                // 回调参数为空或id为空时不处理
                if (oaid != null
                        && !TextUtils.isEmpty(oaid.id)) {
                    // The parameter shadows the static field, so the static one is named in full.
                    ToutiaoReporter.oaid = oaid.id;
                    LogUtil.d("sdkstatis", "--initToutiaoOaid. toutiaoOaid=" + getCachedOaid());
                }
            }
        });
    }

    public static boolean isSdkEnabled() {
        return sdkInitialized;
    }

    public static boolean isOaidThirdParty() {
        return oaidFromThirdParty;
    }

    // 尝试使用第三方SDK获取的OAID（仅在获取不到OAID时生效）
    public static void loadThirdPartyOaid() {
        // Proceeds only when no OAID is cached, no third-party id has been saved yet, and
        // OaidHelper has no primary OAID.
        if (!TextUtils.isEmpty(oaid)
                || oaidFromThirdParty
                || !TextUtils.isEmpty(OaidHelper.getInstance().getOaidOrEmpty())) {
            return;
        }

        String oaidThird = OaidHelper.getInstance().getThirdOaidOrEmpty();
        LogUtil.d("sdkstatis", "----oaidThird=" + oaidThird);

        // 第三方OAID不为空告诉SDK
        if (!TextUtils.isEmpty(oaidThird)) {
            try {
                SharedPreferences prefs = SdkCore.getAppContext().getSharedPreferences("device_register_oaid_refine", Context.MODE_PRIVATE);
                String originOaid = prefs.getString("oaid", "");
                LogUtil.d("sdkstatis", "----oaidJson=" + originOaid);

                // 头条缓存中没有OAID时，使用第三方SDK的OAID，并告诉SDK
                if (TextUtils.isEmpty(originOaid)) {
                    saveOaid(prefs, new JSONObject()
                            .put("id", oaidThird)
                            .toString());
                } else {
                    JSONObject json = new JSONObject(originOaid);
                    if (TextUtils.isEmpty(json.optString("id", ""))) {
                        saveOaid(prefs, json
                                .put("id", oaidThird)
                                .toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The preference is written first, then the id is parsed back out and copied into p2.l.
     * oaidFromThirdParty makes later loadThirdPartyOaid calls return early. If parsing throws, the
     * preference stays written but the flag is not set.
     */
    public static void saveOaid(SharedPreferences prefs, String json) {
        try {
            prefs.edit().putString("oaid", json).apply();
            String newOaid = new JSONObject(json).optString("id", "");
            p2.l = newOaid;

            oaidFromThirdParty = true;
            LogUtil.d("sdkstatis", "----updateToutiaoOaid. newOaid=" + newOaid);
        } catch (Exception e) {
        }
    }

    // 用第三方OAID补全头条头信息中的oaid
    public static void updateOaidHeader() {
        try {
            // Acts only when the primary OAID is empty, a third-party OAID exists and AppLog.b.d
            // is present.
            if (TextUtils.isEmpty(OaidHelper.getInstance().getOaidOrEmpty())) {
                final String oaidThird = OaidHelper.getInstance().getThirdOaidOrEmpty();
                // 第三方OAID不为空告诉SDK
                if (!TextUtils.isEmpty(oaidThird)
                        && (AppLog.b != null && AppLog.b.d != null)) {
                    // A missing oaid object is created with the third-party id. An existing object
                    // gets the id only if its id is empty, so a real id is never overwritten.
                    JSONObject oaidJson = AppLog.b.d.optJSONObject("oaid");
                    if (oaidJson == null) {
                        oaidJson = new JSONObject();
                        oaidJson.put("id", oaidThird);
                    } else {
                        if (TextUtils.isEmpty(oaidJson.optString("id", ""))) {
                            oaidJson.put("id", oaidThird);
                        }
                    }

                    AppLog.b.d.put("oaid", oaidJson);
                    LogUtil.d("sdkstatis", "----updateToutiaoHeader=" + AppLog.b.d.toString());
                }
            }
        } catch (Exception e) {
        }
    }

    // 虚拟币使用回调
    public static void reportVirtualPaid() {
        // The value read here is used as a delay in milliseconds. Zero or less skips the
        // virtual-pay check entirely.
        int delayTimeMs = ConfigCache.getInstance().getAgreedVersion();
        LogUtil.d("virtual", "==>后端 delayTimeMs = " + delayTimeMs);
        if (delayTimeMs > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delay runs on the main looper, but task.execute() returns the response
                    // directly, so the request itself is moved onto AsyncLoader.
                    AsyncLoader.execute(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("virtual", "==> 开始请求903接口");
                            NetRequest request = RequestBuilder.create().setType(903).build();

                            NetTask task = new NetTask.TaskBuilder()
                                    .setRequest(request)
                                    .putType(903, VirtualPaidInfo.class)
                                    .build();

                            NetResponse res = task.execute();
                            if (res != null) {
                                LogUtil.d("virtual", "request msg=" + res.getMessage());
                                if (res.getResult() != null) {
                                    VirtualPaidInfo info = res.getResult();

                                    // Only a positive money_pay is reported. It is marked as
                                    // virtual pay first, then sent as a successful purchase with
                                    // payType 12.
                                    if (info != null && info.getMoneyPay() > 0) {
                                        LogUtil.d("virtual", "info money_pay=" + info.getMoneyPay());
                                        SdkStatisticManager.setVirtualPay(true);
                                        SdkStatisticManager.reportPurchase(12, true, info.getMoneyPay());
                                    }
                                }
                            }

                        }

                    });
                }
            }, delayTimeMs);
        }
    }

    // 以下方法在头条SDK初始化完成后才可以使用
    public static void init(Context context, String appId, String channelId, String appName) {
        ToutiaoReporter.appId = appId;
        ToutiaoReporter.channelId = channelId;
        ToutiaoReporter.appName = appName;

        try {
            // If the class is missing, the failure is logged. If only its init method is missing
            // or throws, that is ignored and success is still logged.
            Class<?> clazz = Class.forName("com.bytedance.applog.R");

            try {
                Method method = clazz.getMethod("init", Context.class);
                method.invoke(null, context);
            } catch (Exception e) {
            }

            LogUtil.d("sdkstatis", "--✔initToutiaoR success.");
        } catch (Exception e) {
            LogUtil.d("sdkstatis", "--initToutiaoR failed. e=" + e.getMessage());
        }

        // 尝试使用第三方获取的OAID
        loadThirdPartyOaid();

        InitConfig config = new InitConfig(appId, channelId);
        config.setUriConfig(0);
        config.setEnablePlay(true);

        // 阿里ID
        config.setAliyunUdid(UTDevice.getUtdid(context));
        // 自动开启前后台变化监听
        config.setAutoStart(true);
        config.setCongestionControlEnable(false);

        // 拦截 queryEvent 日志，判断关键事件是否上报成功
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable throwable) {
                if (!TextUtils.isEmpty(msg)) {
                    LogUtil.d("AppLog", msg);
                    // Matching is by substring and in this order. A queryEvent message containing
                    // both "log_in" and "register" is treated as login and ignored, and
                    // "check_out" is tested before "purchase".
                    if (msg.contains("queryEvent") && msg.contains("log_in")) {
                        // 登录事件不处理
                    } else if (msg.contains("queryEvent") && msg.contains("register")) {
                        // 注册事件上报
                        LogUtil.d("sdkstatis", "--(头条" + getChannelId() + ")注册事件上报成功!");
                        SdkStatisticManager.reportEvent("event_register_success", 2500);
                    } else if (msg.contains("queryEvent") && msg.contains("check_out")) {
                        // 下单事件不处理
                    } else if (msg.contains("queryEvent") && msg.contains("purchase")) {
                        // 充值事件上报
                        LogUtil.d("sdkstatis", "--(头条" + getChannelId() + ")充值事件上报成功!");
                        SdkStatisticManager.reportEvent("event_purchase_success", 2500);
                    }
                }
            }
        });

        AppLog.init(context, config);

        // 缓存头信息
        AppLog.registerHeaderCustomCallback(new IHeaderCustomTimelyCallback() {
            @Override
            public void updateHeader(JSONObject headerInfo) {
                if (headerInfo != null) {
                    // headerOaidAllZero only changes when the header has a non-empty oaid. It
                    // becomes true when that oaid contains eight consecutive zeros.
                    String oaidReal = headerInfo.optString("oaid");
                    if (!TextUtils.isEmpty(oaidReal)) {
                        headerOaidAllZero = oaidReal.contains("00000000");
                    }

                    ToutiaoReporter.headerInfo = headerInfo;
                }
            }
        });
        x1.b = true;

        // Set only after AppLog.init, and before requestOaid, which returns at once unless this
        // flag is true.
        sdkInitialized = true;
        LogUtil.d("sdkstatis", "--✔initToutiaoSdk. appId=" + appId
                + ", channelId=" + channelId
                + ", appName=" + appName);

        requestOaid();
        // 主动注册
        registerLifecycle(context);
        // 主动更改头信息OAID
        updateOaidHeader();
        // 主动回调时长
        if (SdkCore.getTopActivity() != null) {
            AppLog.onResume(SdkCore.getTopActivity());
            LogUtil.d("sdkstatis", "--(头条" + channelId + ")onResume.");
        }
        // 启动定时上报
        startFlushThread();
    }

    public static void reportRegister(boolean isSuccess) {
        if (isSdkEnabled()) {
            // After the register event, reportVirtualPaid schedules the delayed virtual-currency
            // check.
            GameReportHelper.onEventRegister(/*method*/"btgo_app_register", isSuccess);

            LogUtil.d("sdkstatis", "--(头条" + channelId
                    + ")onEventRegister. isSuccess=" + isSuccess);

            reportVirtualPaid();
        }
    }

    public static void reportPurchase(int payType, boolean isSuccess, int currencyAmount) {
        if (isSdkEnabled()) {
            // Converts cents to whole yuan by integer division: 1999 becomes 19, and 99 becomes 0.
            // The yuan value is what isReportablePay checks and what is sent.
            int currencyAmountYuan = currencyAmount / 100;
            // Both the reportability check and the sent price use the yuan value, because
            // toReportPrice returns its input unchanged.
            if (SdkStatisticManager.isReportablePay(payType, currencyAmountYuan)) {
                int reportPrice = toReportPrice(currencyAmountYuan);
                GameReportHelper.onEventPurchase(/*category*/"be_null",
                        /*content_type*/"be_null",
                        /*content_name*/"1",
                        /*content_id*/1,
                        /*payment_channel*/"paytype_" + payType,
                        /*currency*/"¥",
                        isSuccess, reportPrice);

                LogUtil.d("sdkstatis", "--(头条" + channelId
                        + ")onEventPurchase. payType=" + payType
                        + ", isSuccess=" + isSuccess
                        + ", currencyAmountYuan=" + currencyAmountYuan
                        + ", reportPrice=" + reportPrice);
            }
        }
    }

    public static int toReportPrice(int price) {
        return price;
    }

    public static void registerLifecycle(Context context) {
        // The flag is set before the Application check, so a later call does nothing even if this
        // one found no Application.
        if (!lifecycleRegistered) {
            lifecycleRegistered = true;
            final Context actx = context.getApplicationContext();
            if (actx instanceof Application) {
                Application app = (Application) actx;
                app.registerActivityLifecycleCallbacks(
                        new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(Activity activity, Bundle bundle) {
                                if (ToutiaoReporter.isInitialized()) {
                                    // A CollectionActivity also gets onResume when it is created,
                                    // in addition to the resume every activity gets in
                                    // onActivityResumed.
                                    if (activity != null && activity.getClass().getName().contains("CollectionActivity")) {
                                        AppLog.onResume(activity);
                                        LogUtil.d("sdkstatis", "--(头条" + getChannelId() + ")onResume(CollectionActivity).");
                                    }
                                }
                            }

                            @Override
                            public void onActivityStarted(Activity activity) {
                            }

                            @Override
                            public void onActivityResumed(Activity activity) {
                                if (ToutiaoReporter.isInitialized()) {
                                    AppLog.onResume(activity);
                                    LogUtil.d("sdkstatis", "--(头条" + getChannelId() + ")onResume.");
                                }
                            }

                            @Override
                            public void onActivityPaused(final Activity activity) {
                                if (ToutiaoReporter.isInitialized()) {
                                    AppLog.onPause(activity);
                                    LogUtil.d("sdkstatis", "--(头条" + getChannelId() + ")onPause.");
                                }
                            }

                            @Override
                            public void onActivityStopped(Activity activity) {
                            }

                            @Override
                            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                            }

                            @Override
                            public void onActivityDestroyed(final Activity activity) {
                                if (ToutiaoReporter.isInitialized() && activity != null
                                        && activity.getClass().getName().contains("CollectionActivity")) {
                                    // onPause for a destroyed CollectionActivity is sent 2000 ms
                                    // later on the main looper, and the runnable holds the
                                    // activity until then.
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppLog.onPause(activity);
                                            LogUtil.d("sdkstatis", "--(头条" + getChannelId() + ")onPause(CollectionActivity).");
                                        }
                                    }, 2000);
                                }
                            }
                        });
            }
        }
    }
}
