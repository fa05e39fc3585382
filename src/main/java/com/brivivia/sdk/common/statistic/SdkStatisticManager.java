/*
 * Loads a per-channel JSON config for ad-attribution statistics and uses it to start exactly one
 * of three reporters: ToutiaoReporter, GdtStatistic or BaiduStatistic. The config is looked up in
 * the in-memory map first, then in an assets file, then over the network, and only non-empty
 * results are cached. All state is static and shared by every caller and worker thread: the
 * context, the two channel ids, the current config and the pay details for the next event.
 * init(Context) must run before any load, because loading needs appContext and statisChannelId.
 * The report methods start their own threads, call ensureInit to load config when no reporter is
 * up yet, then forward the event; reportEvent also sends a JSON snapshot through
 * StatisticEventReporter and clears the pay fields.
 */
package com.brivivia.sdk.common.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.brivivia.framework.debug.LogUtil;
import com.brivivia.framework.utils.ResourceUtil;
import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.entity.OtherConfigInfo;
import com.brivivia.sdk.common.helper.OaidHelper;
import com.brivivia.sdk.common.net.other.NetInit;
import com.brivivia.sdk.common.pay.utils.PayOrderLauncher;
import com.brivivia.sdk.common.user.UserInfo;
import com.brivivia.sdk.common.user.UserManager;
import com.brivivia.sdk.common.utils.DeviceInfo;
import com.brivivia.sdk.common.utils.SdkHelper;
import com.brivivia.sdk.data.remote.task.ConfigFetchTask;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * SDK统计广告数据上报管理类（头条、广点通、百度） <br/>
 * 统计配置按渠道号缓存在【全局缓存】中
 */
public class SdkStatisticManager {

    /**
     * Set by init(); readAssetsConfig and applyConfig pass it on, so loading config before init
     * gives them a null context.
     */
    public static Context appContext;

    /**
     * Channel handed to the reporter init calls and sent as reportChannelId; loadConfig overwrites
     * it with statisChannelId on every run.
     */
    public static String currentChannelId;
    /**
     * Cache key and fetch parameter for the config; init sets it equal to currentChannelId, and
     * setStatisChannelId can change it before the next load.
     */
    public static String statisChannelId;
    /**
     * JSON carrying "adtype" and "params"; while empty, applyConfig initializes nothing and
     * hasConfig is false.
     */
    public static String configStr = "";// 【内存缓存】

    /**
     * The four pay fields are copied into the next event payload and cleared by resetPayInfo when
     * that event thread finishes or is gated off.
     */
    public static boolean fromSdk;
    public static int realMoney;// 真实支付金额
    public static int payType;
    public static boolean virtualPay;// 是否虚拟币支付

    /**
     * Only non-empty configs are stored, so a channel whose lookup came back empty is looked up
     * again on the next load.
     */
    public static HashMap<String, String> configCache = new HashMap<>();// 【全局缓存】，key--statisChannelId，渠道号

    /**
     * Does nothing once any reporter is initialized; the report threads call it to load on demand.
     */
    public static void ensureInit() {
        initSync();
    }

    public static void initStatisticSdks() {
        applyConfig();
    }

    public static boolean isFromSdk() {
        return fromSdk;
    }

    public static int getRealMoney() {
        return realMoney;
    }

    public static int getPayType() {
        return payType;
    }

    public static boolean isVirtualPay() {
        return virtualPay;
    }

    // 百度检测
    public static boolean hasBaiduSdk() {
        // A presence check only: a missing class throws ClassNotFoundException, which is caught
        // and returned as false.
        try {
            Class.forName("com.baidu.mobads.action.BaiduAction");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 广点通sdk检测
    public static boolean hasGdtSdk() {
        try {
            Class.forName("com.qq.gdt.action.GDTAction");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Three lines in the fixed order Toutiao, GDT, Baidu, each marked with a tick or a cross.
     */
    public static String getSdkCheckResult() {
        StringBuilder sb = new StringBuilder();
        if (hasToutiaoSdk()) {
            sb.append("头条sdk √\n");
        } else {
            sb.append("头条sdk x\n");
        }
        if (hasGdtSdk()) {
            sb.append("广点通sdk √\n");
        } else {
            sb.append("广点通sdk x\n");
        }
        if (hasBaiduSdk()) {
            sb.append("百度sdk √");
        } else {
            sb.append("百度sdk x");
        }
        return sb.toString();
    }

    // 头条sdk检测，需要一批相关类都存在
    public static boolean hasToutiaoSdk() {
        // All five classes must load; the first missing one throws and the whole check is false.
        try {
            Class.forName("com.bytedance.applog.InitConfig");
            Class.forName("com.bytedance.applog.R");
            Class.forName("com.bytedance.common.utility.R");
            Class.forName("com.bytedance.frameworks.encryptor.R");
            Class.forName("com.bytedance.mpaas.R");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getCurrentChannelId() {
        return currentChannelId;
    }

    public static String getToutiaoOaid() {
        return ToutiaoReporter.getOaid();
    }

    public static boolean hasConfig() {
        return !TextUtils.isEmpty(configStr);
    }

    public static boolean isGdtInitialized() {
        return GdtStatistic.isInitialized();
    }

    public static boolean isAnySdkInitialized() {
        // True if any one reporter is up; every report path and both init helpers use this as
        // their gate.
        return ToutiaoReporter.isSdkEnabled() || GdtStatistic.isInitialized() || BaiduStatistic.isEnabled();
    }

    public static void reportAppStart() {
        // reportEvent works on its own thread after a default 1.5 s delay, so this call returns at
        // once.
        if (isGdtInitialized()) {// 广点通sdk已初始化时先上报启动事件
            SdkStatisticManager.reportEvent("event_app_start");
        }
        new Thread(new Runnable() {// 开辟新线程
            @Override
            public void run() {
                // There is a single 5 s wait, taken only when nothing is initialized yet.
                // ensureInit then loads config itself if still needed, and the start report is
                // sent only if some reporter came up.
                if (!isAnySdkInitialized()) {// 统计sdk尚未初始化，稍等再上报
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {

                    }
                }
                SdkStatisticManager.ensureInit();
                if (isAnySdkInitialized()) {
                    GdtStatistic.reportStart();
                }
            }
        }).start();
    }

    /**
     * Returns "" when the asset is missing or lacks either the text "adtype" or "params". This is
     * a substring test, so a file containing both words can still fail to parse later in
     * applyConfig.
     */
    public static String readAssetsConfig() {
        String sdkStatisCfg = ResourceUtil.getFileFromAssets(appContext, "btgo_statis_sdk.cfg");
        if (TextUtils.isEmpty(sdkStatisCfg) || !sdkStatisCfg.contains("adtype") || !sdkStatisCfg.contains("params")) {
            sdkStatisCfg = "";
        }
        return sdkStatisCfg;
    }

    public static String fetchRemoteConfig() {
        // One initial request plus at most 5 retries 1 s apart, so up to 6 requests and about 5 s
        // of sleeping. The last task's result is returned whether or not it succeeded.
        ConfigFetchTask task = new ConfigFetchTask().fetch(statisChannelId);
        int times = 0;
        while (!task.isSuccess() && times < 5) {// 联网失败时重试，最多5次
            times++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            task = new ConfigFetchTask().fetch(statisChannelId);
        }
        return task.getResult();
    }

    public static void resetPayInfo() {
        SdkStatisticManager.fromSdk = false;
        SdkStatisticManager.realMoney = 0;
        SdkStatisticManager.payType = 0;
        SdkStatisticManager.virtualPay = false;
    }

    /**
     * Synchronized on the class, as is loadConfig, so concurrent report threads load one at a
     * time. A thread that arrives after a successful load sees an initialized reporter and skips
     * loading.
     */
    public static synchronized void initSync() {
        if (!isAnySdkInitialized()) {
            loadConfig(true);
        }
    }

    /**
     * 未初始化任何统计sdk时，延迟2.5秒后用已有配置初始化，没有配置则先加载配置
     */
    public static void initDelayed() {
        // Checked once, before the thread starts. After 2.5 s the thread uses the config already
        // in memory if there is one, and otherwise runs the full load.
        if (!isAnySdkInitialized()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2500);
                    } catch (InterruptedException e) {

                    }
                    if (SdkStatisticManager.hasConfig()) {
                        SdkStatisticManager.initStatisticSdks();
                    } else {
                        SdkStatisticManager.loadConfig(true);
                    }
                }
            }).start();
        }
    }

    /**
     * 解析configStr，按adtype初始化对应的统计sdk
     */
    public static void applyConfig() {
        // Read into a local once, so the whole parse works on one snapshot of the field.
        String configStr = SdkStatisticManager.configStr;

        if (TextUtils.isEmpty(configStr)) {
            // 不启动任何统计组件
        } else {
            try {
                JSONObject json = new JSONObject(configStr);
                String adtype = json.optString("adtype");
                String param = json.optString("params");
                // Only these three adtype values do anything; any other value, or a missing one,
                // initializes nothing. Each branch needs both of its params non-empty.
                if ("toutiao".equals(adtype)) {
                    // optString gives "" when "params" is absent, and new JSONObject("") throws;
                    // the outer catch then ends the parse.
                    JSONObject jsonParam = new JSONObject(param);
                    String appId = jsonParam.optString("appId");
                    String appName = jsonParam.optString("appName");

                    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName)) {
                        ToutiaoReporter.init(appContext, appId, currentChannelId, appName);
                    }
                } else if ("gdt".equals(adtype)) {
                    JSONObject jsonParam = new JSONObject(param);
                    String userActionSetID = jsonParam.optString("userActionSetID");
                    String appSecretKey = jsonParam.optString("appSecretKey");

                    if (!TextUtils.isEmpty(userActionSetID) && !TextUtils.isEmpty(appSecretKey)) {
                        GdtStatistic.init(appContext, userActionSetID, appSecretKey, currentChannelId);
                    }
                } else if ("baidu".equals(adtype)) {
                    JSONObject jsonParam = new JSONObject(param);
                    String appId = jsonParam.optString("appId");
                    String appKey = jsonParam.optString("appKey");

                    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                        try {
                            // 百度appId需转成long类型
                            long appIdNum = Long.parseLong(appId);
                            BaiduStatistic.init(appContext, appIdNum, appKey, currentChannelId);
                        } catch (Exception e) {
                            LogUtil.d("sdkstatis", "-----" + "解析报错，e=" + e.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                // Malformed config or params JSON ends up here with no reporter initialized.
                e.printStackTrace();
            }
        }
    }

    // 买量包配置信息，密钥只显示首尾各8位
    public static String getConfigDescription() {
        // Builds one section for each initialized reporter from the config JSON that reporter
        // returns; with several reporters up, the sections are concatenated.
        StringBuilder sb = new StringBuilder();
        if (ToutiaoReporter.isSdkEnabled()) {
            sb.append("头条买量包");
            try {
                JSONObject jsonParam = new JSONObject(ToutiaoReporter.buildConfigJson());
                sb.append("\nappId：" + jsonParam.optString("appId"));
                sb.append("\nappName：" + jsonParam.optString("appName"));
                sb.append("\nchannelId：" + jsonParam.optString("channelId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (GdtStatistic.isInitialized()) {
            sb.append("广点通买量包");
            try {
                JSONObject jsonParam = new JSONObject(GdtStatistic.buildConfigJson());
                sb.append("\nuserActionSetID：\n");
                sb.append(jsonParam.optString("userActionSetID"));
                sb.append("\nappSecretKey：\n");
                String appSecretKey = jsonParam.optString("appSecretKey", "");
                // Keys longer than 16 characters are masked: a 32-character key shows characters
                // 0–7, "……", then its last 8. Requiring more than 16 keeps the two 8-character
                // slices from overlapping; shorter keys are shown whole.
                if (appSecretKey.length() > 16) {
                    sb.append(appSecretKey.substring(0, 8) + "……" + appSecretKey.substring(appSecretKey.length() - 8));
                } else {
                    sb.append(appSecretKey);
                }
                sb.append("\nchannelId：\n");
                sb.append(jsonParam.optString("channelId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (BaiduStatistic.isEnabled()) {
            sb.append("百度买量包");
            try {
                JSONObject jsonParam = new JSONObject(BaiduStatistic.buildConfigJson());
                sb.append("\nappId：\n");
                sb.append(jsonParam.optString("appId"));
                sb.append("\nappKey：\n");
                String appKey = jsonParam.optString("appKey", "");
                if (appKey.length() > 16) {
                    sb.append(appKey.substring(0, 8) + "……" + appKey.substring(appKey.length() - 8));
                } else {
                    sb.append(appKey);
                }
                sb.append("\nchannelId：\n");
                sb.append(jsonParam.optString("channelId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no reporter initialized, the builder stays empty and "未配置" is returned.
        if (sb.length() > 0) {
            return sb.toString();
        } else {
            return "未配置";
        }
    }

    /**
     * 注册事件上报
     */
    public static void reportRegister(final boolean reportStatis) {
        // The tracking event is queued first; the reporter calls follow on a separate thread.
        if (reportStatis) {
            SdkStatisticManager.reportEvent("event_register");
        }
        new Thread(new Runnable() {// 开辟新线程
            @Override
            public void run() {
                // Same single 5 s wait as in reportAppStart, taken only while nothing is
                // initialized.
                if (!isAnySdkInitialized()) {
                    try {
                        Thread.sleep(5 * 1000);
                    } catch (Exception e) {

                    }
                }
                SdkStatisticManager.ensureInit();
                if (isAnySdkInitialized()) {
                    // When reportStatis is false, the thread still runs ensureInit, so config is
                    // loaded even though nothing is reported.
                    if (reportStatis) {
                        ToutiaoReporter.reportRegister(reportStatis);
                        GdtStatistic.reportRegister();
                        BaiduStatistic.reportRegister();
                    }
                }
            }
        }).start();
    }

    /**
     * 支付事件上报
     */
    public static void reportPurchase(final int payType, final boolean reportStatis, final int currencyAmount) {
        if (reportStatis) {
            SdkStatisticManager.reportEvent("event_purchase");
        }

        // There is no 5 s wait here, unlike the register path: ensureInit loads config on this
        // worker thread right away if needed.
        new Thread(new Runnable() {// 开辟新线程
            @Override
            public void run() {
                SdkStatisticManager.ensureInit();
                if (isAnySdkInitialized()) {
                    if (reportStatis) {
                        ToutiaoReporter.reportPurchase(payType, reportStatis, currencyAmount);
                        GdtStatistic.reportPurchase(payType, currencyAmount);
                        BaiduStatistic.reportPurchase(payType, currencyAmount);
                    }
                }
            }
        }).start();
    }

    // 配置相关接口 ########################################################################################################################

    private static final String CHECK_MARK = "✔";

    /**
     * 设置统计渠道号
     *
     * @param channelId
     */
    public static void setStatisChannelId(String channelId) {
        // Takes effect at the next loadConfig; it does not clear configStr or restart reporters.
        statisChannelId = channelId;
    }

    /**
     * 初始化当前渠道号
     *
     * @param appContext
     */
    public static void init(Context appContext) {
        // Storing getApplicationContext keeps the application context in this static field, not
        // whatever Activity or other context was passed in.
        SdkStatisticManager.appContext = appContext.getApplicationContext();
        // App mode takes the channel from UserManager. Game mode uses the logged-in user's
        // channel, falling back to the device channel when no user is logged in.
        if (SdkHelper.isFromApp()) {
            currentChannelId = UserManager.getAppChannelId();
        } else {
            // 游戏环境的渠道号与（当前）登录用户关联
            UserInfo userInfo = UserManager.getUserInfo();
            if (userInfo != null) {
                currentChannelId = userInfo.getChannelId();
            } else {
                currentChannelId = String.valueOf(DeviceInfo.getChannelId());
            }
        }
        statisChannelId = currentChannelId;
        LogUtil.d("sdkstatis", "--" + CHECK_MARK + "初始化渠道号(" + (SdkHelper.isFromApp() ? "APP" : "游戏") + "). sCurrentChannelId=" + currentChannelId + ", sStatisChannelId=" + statisChannelId);
    }

    /**
     * 获取统计配置：依次从缓存、assets、联网获取
     *
     * @param reportStatis 获取后是否初始化统计sdk
     */
    public static synchronized void loadConfig(boolean reportStatis) {
        // A cache hit skips both the assets file and the network.
        if (!TextUtils.isEmpty(statisChannelId)) {
            if (configCache.containsKey(statisChannelId)) {
                configStr = configCache.get(statisChannelId);
                LogUtil.d("sdkstatis", "--" + CHECK_MARK + "渠道号" + statisChannelId + "获取sdk参数(缓存)." + " configStr=" + describeConfig(configStr));
            } else {
                // 优先使用项目资源文件assets
                configStr = readAssetsConfig();
                if (!TextUtils.isEmpty(configStr)) {
                    LogUtil.d("sdkstatis", "--" + CHECK_MARK + "渠道号" + statisChannelId + "获取sdk参数(assets)," + " configStr=" + describeConfig(configStr));
                } else {
                    // Blocks the calling thread for the fetch and up to about 5 s of retries.
                    configStr = fetchRemoteConfig();
                    LogUtil.d("sdkstatis", "--" + CHECK_MARK + "渠道号" + statisChannelId + "获取sdk参数(联网)," + " configStr=" + describeConfig(configStr));
                }

                // Results from assets and network are cached alike, but only when non-empty.
                if (!TextUtils.isEmpty(configStr)) {
                    configCache.put(statisChannelId, configStr);
                }
            }

        } else {
            // With no channel, configStr keeps its previous value, and applyConfig below may still
            // run with it.
            LogUtil.d("sdkstatis", "--" + CHECK_MARK + "渠道号为null，无法获取sdk参数");
        }
        // Runs on every path, so after a load currentChannelId equals statisChannelId, even when
        // that is null or empty.
        currentChannelId = statisChannelId;
        // With false, config is only loaded and cached, and no reporter is started.
        if (reportStatis) {
            applyConfig();
        }
    }

    // 配置含密钥，日志中只输出长度
    private static String describeConfig(String config) {
        // For example, a 120-character config logs as "(120 chars)", and null or empty logs as "".
        return TextUtils.isEmpty(config) ? "" : "(" + config.length() + " chars)";
    }

    /**
     * 选择支付类型渠道
     */
    public static void setPayType(int payType) {
        SdkStatisticManager.payType = payType;
    }
    /**
     * 真实支付金额
     */
    public static void setRealMoney(int realPayMoney) {
        SdkStatisticManager.realMoney = realPayMoney;
    }

    /**
     * 是否来自SDK的支付
     */
    public static void setFromSdk(boolean fromSdk) {
        SdkStatisticManager.fromSdk = fromSdk;
    }

    /**
     * 是否虚拟币支付
     */
    public static void setVirtualPay(boolean virtualPay) {
        SdkStatisticManager.virtualPay = virtualPay;
    }

    /**
     * 金额大于0、payType不是99997～99999、支付目标不是4、5、11、14时才上报
     */
    public static boolean isReportablePay(int payType, int money) {
        // Example: money 600, payType 1 and source 3 gives true; source 4 gives false. Money 0
        // gives false before PayOrderLauncher is consulted.
        boolean result = false;
        if (money > 0 && payType != 99999 && payType != 99998 && payType != 99997) {
            int payTarget = PayOrderLauncher.getSourceId();
            if (payTarget != 4 && payTarget != 5 && payTarget != 11 && payTarget != 14) {
                result = true;
            }
        }
        return result;
    }

    public static void setPayState(boolean state, int value) {
    }

    public static void setReportState(boolean state) {
    }

    // 事件上报 ########################################################################################################################

    public static void reportEvent(String eventName) {
        // Default delay of 1500 ms.
        reportEvent(eventName, 1500);
    }
    /**
     * @param eventName event
     * @param delayed   延迟发送毫秒数
     */
    public static void reportEvent(final String eventName, long delayed) {

        new Thread(new Runnable() {// 开辟新线程
            @Override
            public void run() {
                try {
                    // The sleep comes first, so every value is read when the thread wakes, not at
                    // call time; pay fields set during the delay are included.
                    Thread.sleep(delayed);
                    OtherConfigInfo otherConfig = ConfigCache.getInstance().getOtherConfig();
                    // Both gates call resetPayInfo, so pay data collected for this event is not
                    // carried over into a later one.
                    if (otherConfig == null || otherConfig.getReportSwitch() != 1) {
                        // 无法获取otherConfig或者开关未打开，都不会收集数据
                        resetPayInfo();
                    } else {
                        if (!SdkStatisticManager.isAnySdkInitialized()) {
                            resetPayInfo();
                        } else {
                            JSONObject json = new JSONObject();
                            json.put("event", eventName);
                            json.put("sdkAppId", SdkCore.getAppId());
                            // Each user field calls UserManager.getUserInfo() again and falls back
                            // to "" when it returns null.
                            json.put("userId", UserManager.getUserInfo() == null ? "" : UserManager.getUserInfo().getUserId());
                            json.put("uidToutiao", UserManager.getUserInfo() == null ? "" : UserManager.getUserInfo().getToutiaoUid());
                            json.put("userName", UserManager.getUserInfo() == null ? "" : UserManager.getUserInfo().getUserName());
                            json.put("nickName", UserManager.getUserInfo() == null ? "" : UserManager.getUserInfo().getNickName());
                            json.put("isNewUser", UserManager.getUserInfo() == null ? "" : UserManager.getUserInfo().getIsNewUser());
                            json.put("channelId", String.valueOf(DeviceInfo.getChannelId()));
                            json.put("toutiaoChannelId", DeviceInfo.getHumeChannel());
                            json.put("userChannelId", UserManager.getUserInfo() == null ? "" : UserManager.getUserInfo().getChannelId());
                            json.put("adChannelId", UserManager.getUserInfo() == null ? "" : UserManager.getUserInfo().getAdChannelId());
                            json.put("reportChannelId", SdkStatisticManager.getCurrentChannelId());
                            json.put("sdkVer", NetInit.SDK_VERSION);
                            json.put("appVer", DeviceInfo.getVersionCode());
                            json.put("model", DeviceInfo.getModel());
                            json.put("osVer", DeviceInfo.getSdkVersion());
                            json.put("brand", DeviceInfo.getBrand());
                            json.put("cpuAbis", DeviceInfo.getSupportedAbis());
                            json.put("brandDiy", "btgo");
                            json.put("ttSdkInfo", ToutiaoReporter.buildConfigJson());
                            json.put("gdtSdkInfo", GdtStatistic.buildConfigJson());
                            json.put("baiduSdkInfo", BaiduStatistic.buildConfigJson());
                            json.put("pushAdData", otherConfig.getPushAdData());

                            json.put("sdkHasPermToReport", EventReporter.isCollectionMode ? 1 : 0);
                            json.put("isFromSdk", SdkStatisticManager.isFromSdk() ? 1 : 0);
                            json.put("realMoneyFromSdk", SdkStatisticManager.getRealMoney());
                            json.put("payTypeFromSdk", SdkStatisticManager.getPayType());
                            json.put("isVirtualPay", SdkStatisticManager.isVirtualPay());
                            // 检测
                            json.put("isruninemulator", SdkCore.isChecked() ? 1 : 0);
                            json.put("isboxinstall", DeviceInfo.isPackageInstalled(otherConfig.getPackageName()) ? 1 : 0);

                            // 付款
                            json.put("paytype", PayOrderLauncher.getPayType());
                            json.put("paytarget", PayOrderLauncher.getSourceId());
                            json.put("orderMoney", PayOrderLauncher.getMoney());
                            json.put("realMoney", PayOrderLauncher.getRealMoney());
                            // oaid
                            json.put("isRepairToutiaoOaid", ToutiaoReporter.isOaidThirdParty() ? 1 : 0);
                            json.put("isRepairAllZeroOaid", ToutiaoReporter.headerOaidAllZero ? 1 : 0);
                            json.put("oaidByMsa", OaidHelper.getInstance().getOaidOrEmpty());
                            json.put("oaidByThird", OaidHelper.getInstance().getThirdOaidOrEmpty());
                            json.put("oaidByToutiao", SdkStatisticManager.getToutiaoOaid());

                            String jsonStr = json.toString();

                            // Sent as EVENT_OTHER with an empty key and the payload as the value,
                            // on StatisticEventReporter's pool.
                            StatisticEventReporter.reportEventAsync(StatisticEventReporter.EVENT_OTHER, "", jsonStr);

                            // 日志中不输出含密钥的sdk配置
                            JSONObject logJson = new JSONObject(jsonStr);
                            logJson.remove("gdtSdkInfo");
                            logJson.remove("baiduSdkInfo");
                            LogUtil.d("sdkstatis", "--**统计数据明细**=" + logJson);

                            // Cleared only after the payload has captured the pay fields.
                            SdkStatisticManager.resetPayInfo();
                        }
                    }
                } catch (Exception e) {
                }

            }
        }).start();
    }

}
