/*
 * Static entry point and shared state for the SDK. init first checks the host's target SDK.
 * initInternal then stores the application context and params, whitelists packages, starts the
 * framework, runs root detection, applies a debug orientation, starts statistics and reports
 * activation and an event. After that, directories, downloads and CoreHelper are set up and
 * initialized is set. The rest holds listeners, pay info, the top activity and the last recorded
 * view rectangle for other SDK code to read.
 */
package com.brivivia.sdk.common.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import com.brivivia.framework.FwManager;
import com.brivivia.sdk.api.IOaidProvider;
import com.brivivia.sdk.api.OnLoginListener;
import com.brivivia.sdk.api.OnPayListener;
import com.brivivia.sdk.api.PayInfo;
import com.brivivia.sdk.api.SdkParams;
import com.brivivia.sdk.common.download.DownloadHelper;
import com.brivivia.sdk.common.helper.CoreHelper;
import com.brivivia.sdk.common.helper.SdkStarter;
import com.brivivia.sdk.common.statistic.EventReporter;
import com.brivivia.sdk.common.statistic.SdkStatisticManager;
import com.brivivia.sdk.common.statistic.StatisticEventReporter;
import com.brivivia.sdk.common.utils.AppDirs;
import com.brivivia.sdk.common.utils.BtgoSettings;
import com.brivivia.sdk.common.utils.DeviceInfo;
import com.brivivia.sdk.common.utils.ProcessWhitelist;
import com.brivivia.sdk.common.utils.RootDetector;
import com.brivivia.sdk.common.utils.SdkHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class SdkCore {
    public static boolean enabled = true;
    public static Context appContext;
    public static OnLoginListener loginListener;
    public static OnPayListener payListener;
    public static IOaidProvider oaidProvider;
    public static boolean initialized, checkPassed;
    public static PayInfo payInfo;
    public static WeakReference<Activity> topActivity;

    /**
     * Left, top, right and bottom in window coordinates, written by recordViewRect; all zero until
     * then, so getGravity returns START before any view is recorded.
     */
    public static final int[] windowRect = new int[4];

    public static SdkParams sdkParams;

    public static void init(Context context, SdkParams params) {
        // A host targeting API 29 or higher fails here before any state is set; API 28 passes.
        if (context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P) {
            throw new IllegalArgumentException("targetSdkVersion需小于等于28");
        }
        SdkCore.initInternal(context, params, false);
        AppDirs.initDirs();
        DownloadHelper.init(appContext, null);
        CoreHelper.getInstance().init(appContext);
        // Set last, so isInitialized stays false if any step above throws.
        SdkCore.initialized = true;
    }

    public static long getAppId() {
        return sdkParams != null ? sdkParams.getAppId() : 0L;
    }

    public static String getAppKey() {
        return sdkParams != null ? sdkParams.getAppKey() : null;
    }

    public static long getChannelId() {
        return sdkParams != null ? sdkParams.getChannelId() : 0L;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Activity getTopActivity() {
        return topActivity != null ? topActivity.get() : null;
    }

    public static IOaidProvider getOaidProvider() {
        return oaidProvider;
    }

    public static OnLoginListener getLoginListener() {
        return loginListener;
    }

    public static OnPayListener getPayListener() {
        return payListener;
    }

    public static int getOrientation() {
        return sdkParams != null ? sdkParams.getOrientation() : 0;
    }

    public static PayInfo getPayInfo() {
        return payInfo;
    }

    /**
     * Only a recorded left edge of exactly 0 gives START; x = 120 gives END.
     */
    public static int getGravity() {
        if (SdkCore.windowRect[0] == 0) {
            return Gravity.START;
        }
        return Gravity.END;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isPortrait() {
        // Also true when sdkParams is null, because getOrientation then returns 0.
        return getOrientation() == 0;
    }

    public static boolean isChecked() {
        return SdkCore.checkPassed;
    }

    public static boolean isLeftGravity() {
        return getGravity() == Gravity.START;
    }

    public static void initInternal(Context context, SdkParams sdkParams, boolean enableLogcat) {
        // Stored first because checkRoot, reportStatistics and SdkStarter below all read
        // SdkCore.appContext.
        SdkCore.appContext = context.getApplicationContext();
        SdkCore.sdkParams = sdkParams;
        // The channel id held by DeviceInfo overwrites whatever the caller put in params; a null
        // params fails here.
        SdkCore.sdkParams.setChannelId(DeviceInfo.getChannelId());
        ProcessWhitelist.init(context);
        // Each listed package is added after ProcessWhitelist is initialized; a null or empty list
        // adds nothing.
        List<String> list=SdkHelper.listRPackages(context);
        if(list!=null&&list.size()>0){
            for(String pckg:list){
                ProcessWhitelist.addPackage(pckg);
            }
        }
        FwManager.init(context);
        checkRoot();
        // A debug orientation saved in BtgoSettings replaces the one from params, and
        // getOrientation then returns it.
        if (BtgoSettings.getInstance().hasDebugScreenOrientation()) {
            sdkParams.setOrientation(BtgoSettings.getInstance().getDebugScreenOrientation());
        }
        reportStatistics(enableLogcat);
        SdkStarter.start(SdkCore.appContext);
        // Activation is reported only while BtgoSettings says it has not yet been reported.
        if (!BtgoSettings.getInstance().hasReportedActivation()) {
            StatisticEventReporter.reportAppActivation();
        }
        StatisticEventReporter.reportEvent(1);
    }


    public static void setLoginListener(OnLoginListener loginListener) {
        SdkCore.loginListener = loginListener;
    }

    public static void setPayListener(OnPayListener payListener) {
        SdkCore.payListener = payListener;
    }

    public static void setPayInfo(PayInfo info) {
        SdkCore.payInfo = info;
    }

    public static void setChannelId(long channelId) {
        // DeviceInfo is always updated, so a later initInternal copies the same id into new
        // params.
        DeviceInfo.setChannelId(channelId);
        if (sdkParams != null) {
            sdkParams.setChannelId(channelId);
        }
    }

    public static void setTopActivity(Activity activity) {
        if (SdkCore.topActivity != null) {
            // Clearing the old reference releases the previous activity for every holder of that
            // WeakReference, not just this field.
            SdkCore.topActivity.clear();
        }
        SdkCore.topActivity = new WeakReference<>(activity);
    }

    public static void reportStatistics(final boolean enableLogcat) {
        EventReporter.init(appContext);
        SdkStatisticManager.init(appContext);
        // Config loading runs on its own thread, so initInternal continues, and may return, before
        // the config is loaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SdkStatisticManager.loadConfig(enableLogcat);
            }
        }).start();
    }

    public static void setOaidProvider(IOaidProvider oaidProvider) {
        SdkCore.oaidProvider = oaidProvider;
    }

    /**
     * 记录View的位置
     */
    public static void recordViewRect(View view) {
        if (view != null) {
            int[] locations = new int[2];
            view.getLocationInWindow(locations);
            // Example: a 60 by 60 view at window position (120, 40) gives {120, 40, 180, 100}; a
            // null view leaves the previous values untouched.
            SdkCore.windowRect[0] = locations[0];
            SdkCore.windowRect[1] = locations[1];
            SdkCore.windowRect[2] = locations[0] + view.getWidth();
            SdkCore.windowRect[3] = locations[1] + view.getHeight();
        }
    }

    public static void checkRoot() {
        // Overwrites checkPassed on every call, so it reflects the latest detection; it reads
        // appContext, which initInternal sets first.
        checkPassed = RootDetector.getInstance().detect(appContext);
    }

}
