/*
 * Startup follows two independent paths. start installs the crash handler first. It then queues
 * loadConfig on AsyncLoader and, without waiting for it, starts the OAID fetch, whose callback
 * starts statistics and reports app start. Statistics may therefore begin before the config
 * arrives. loadConfig parses the reply into AppConfig, copies each section into the ConfigCache
 * singleton, and hands the payment settings to PayTypeManager.
 */
package com.brivivia.sdk.common.helper;

import android.content.Context;

import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.net.NetTask;
import com.brivivia.sdk.common.net.other.RequestBuilder;
import com.brivivia.sdk.common.pay.entity.PayTypeInfo;
import com.brivivia.sdk.common.pay.utils.PayTypeManager;
import com.brivivia.sdk.common.statistic.CrashReportHandler;
import com.brivivia.sdk.common.statistic.EventReporter;
import com.brivivia.sdk.common.statistic.SdkStatisticManager;

import java.util.List;

/**
 * SDK启动时的工作：安装崩溃日志处理，从后端加载应用配置到ConfigCache，
 * 取到设备OAID后启动统计SDK并上报启动事件
 */
public class SdkStarter {
    /**
     * 应用配置：{"appid":N}，返回的data按ConfigCache的字段解析
     */
    public static final int CMD_CONFIG = 100;

    /**
     * 应用配置的data：ConfigCache的字段，加上支付方式列表与支付模式（交给PayTypeManager）
     */
    public static class AppConfig extends ConfigCache {
        /**
         * AppConfig extends ConfigCache, so one parse fills both the cached sections and these two
         * payment fields.
         */
        public List<PayTypeInfo> payTypeList;
        public int payMode;
    }

    public static void start(Context context) {
        // Installed before anything else, so any uncaught exception during the later steps reaches
        // CrashReportHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler());
        // loadConfig blocks on the network, so it runs off the calling thread.
        AsyncLoader.execute(new Runnable() {
            @Override
            public void run() {
                loadConfig();
            }
        });
        OaidHelper.getInstance().fetchOaid(context, new OaidHelper.OaidCallback() {
            @Override
            public void onInitFinished() {
                SdkStatisticManager.initDelayed();
                EventReporter.reportAppStart();
            }
        });
    }

    public static void loadConfig() {
        NetTask task = new NetTask.TaskBuilder()
                .setRequest(RequestBuilder.create().setType(CMD_CONFIG).putParam("appid", SdkCore.getAppId()).build())
                .putType(CMD_CONFIG, AppConfig.class)
                .build();
        task.showToast = false;
        // execute waits for the reply on this background thread.
        AppConfig config = task.execute().getResult();
        // When there is no config, ConfigCache and PayTypeManager keep whatever they held before.
        if (config == null) {
            return;
        }
        ConfigCache cache = ConfigCache.getInstance();
        cache.setAppInfo(config.getAppInfo());
        cache.setControlInfo(config.getControlInfo());
        cache.setOtherConfig(config.getOtherConfig());
        cache.setChannelConfig(config.getChannelConfig());
        cache.setPrivacyText(config.getPrivacyText());
        // 屏幕方向，与同意的隐私协议版本（PrivacyDialogHelper同意时保存，ToutiaoReporter也当作虚拟币支付检查的延迟毫秒数）
        cache.setOrientation(config.getOrientation());
        cache.setAgreedVersion(config.getAgreedVersion());
        // 支付页按它们显示与允许支付方式
        PayTypeManager.setPayTypeList(config.payTypeList);
        PayTypeManager.setPayMode(config.payMode);
    }
}
