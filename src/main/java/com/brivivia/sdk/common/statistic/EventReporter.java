/*
 * Routes statistic events (app start, register, login, checkout and purchase) down one of three
 * paths. When SdkHelper.isFromApp() is true, it binds the user's app channel id and calls
 * SdkStatisticManager directly. Otherwise, in collection mode, it builds an explicit intent to a
 * CollectionActivity in the configured package and launches it after a staggered delay. In any
 * other case it binds a user or device channel id and calls SdkStatisticManager. init must run
 * first, because the delayed launch and openAuthActivity start activities through the stored
 * appContext.
 */
package com.brivivia.sdk.common.statistic;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.brivivia.framework.debug.LogUtil;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.entity.OtherConfigInfo;
import com.brivivia.sdk.common.user.UserManager;
import com.brivivia.sdk.common.utils.DeviceInfo;
import com.brivivia.sdk.common.utils.SdkHelper;

/**
 * 数据事件上报
 */
public class EventReporter {

    /**
     * Application context stored by init. It is null until then, so the launches below end in
     * their catch blocks.
     */
    public static Context appContext;
    /**
     * Time the most recent collection launch was scheduled. It is compared with the next call to
     * detect a burst of events.
     */
    public static long lastEventTime;
    public static long lastAppStartTime;
    /**
     * Count of back-to-back launches scheduled less than intervalMs apart. It multiplies
     * intervalMs so that the launches in a burst do not start together.
     */
    public static int delayStep = 0;

    public static Handler handler = new Handler();
    public static int intervalMs = 3000;
    /**
     * When true, and the code is not running from the app, events are handed to the other
     * package's activity instead of being reported here.
     */
    public static boolean isCollectionMode = false;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The package comes from the other-config entry, or is the empty string when the config or its
     * package name is missing. Callers add key_event and the event arguments.
     * FLAG_ACTIVITY_NEW_TASK is required because the intent is started from an application context
     * rather than an activity.
     */
    public static Intent createCollectionIntent() {
        Intent intent = new Intent();

        OtherConfigInfo otherConfigInfo = ConfigCache.getInstance().getOtherConfig();
        String pkgName = (otherConfigInfo != null && !TextUtils.isEmpty(otherConfigInfo.getPackageName())) ? otherConfigInfo.getPackageName() : "";
        intent.setClassName(pkgName, "com.brivivia.android.ui.activity.CollectionActivity");

        try {
            // 附加用户数据
            if (UserManager.getUserInfo() != null) {
                intent.putExtra("userInfo", UserManager.getUserInfo().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startActivityDelayed(final Intent intent) {
        try {
            // 客户端未安装，不处理
            if (DeviceInfo.isPackageInstalled(intent.getComponent().getPackageName())) {
                // Calls at 0, 1000 and 2500 ms give delayStep 0, 1 and 2, so delays of 2000, 5000
                // and 8000 ms. lastEventTime moves on every call, so a burst continues as long as
                // each gap stays under 3000 ms. A gap of 3000 ms or more resets the delay to 2000.
                if (System.currentTimeMillis() - lastEventTime < intervalMs) {
                    delayStep++;
                } else {
                    delayStep = 0;
                }

                lastEventTime = System.currentTimeMillis();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the delay, so the context must already be set by then. The
                        // package may lack the activity or be gone by now.
                        try {
                            getAppContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, delayStep * intervalMs + 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the target package is installed and startActivity returned without
     * throwing. The packageName extra is the host app's own package. type=2 is added when
     * showReqPermission is set.
     */
    public static boolean openAuthActivity(boolean showReqPermission) {
        boolean ret = false;

        try {
            Intent intent = new Intent();

            OtherConfigInfo otherConfigInfo = ConfigCache.getInstance().getOtherConfig();
            String pkgName = (otherConfigInfo != null && !TextUtils.isEmpty(otherConfigInfo.getPackageName())) ? otherConfigInfo.getPackageName() : "";
            intent.setClassName(pkgName, "com.brivivia.android.ui.activity.AuthActivity");

            // 请求包名
            intent.putExtra("packageName", DeviceInfo.getPackageInfo2(SdkCore.getAppContext()).packageName);
            if (showReqPermission) {
                intent.putExtra("type", 2);
            }
            try {
                // 附加用户数据
                if (UserManager.getUserInfo() != null) {
                    intent.putExtra("userInfo", UserManager.getUserInfo().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 客户端未安装，不处理
            if (DeviceInfo.isPackageInstalled(pkgName)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Uses the user's channel id when UserManager has one, otherwise the device's channel id as a
     * string.
     */
    public static void bindDeviceId() {
        SdkStatisticManager.setStatisChannelId(UserManager.hasChannelId() ? UserManager.getChannelId()
                : String.valueOf(DeviceInfo.getChannelId()));
    }

    public static void bindUserId() {
        SdkStatisticManager.setStatisChannelId(UserManager.getAppChannelId());
    }


    /**
     * Keeps the application context rather than the given one, so the static field never holds an
     * activity.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void reportAppStart() {
        // Drops any app-start within 30 s of the last accepted one. The time only advances when a
        // report is accepted, so calls at 0 s, 20 s and 35 s report at 0 s and 35 s.
        if (System.currentTimeMillis() - lastAppStartTime < 30 * 1000) {
            return;
        }

        lastAppStartTime = System.currentTimeMillis();

        if (SdkHelper.isFromApp()) {
            LogUtil.d("sdkstatis", "--★盒子上报[event= onEventAppStart. userinfo= "
                    + (UserManager.getUserInfo() != null ? UserManager.getUserInfo().toLogString() : null)
                    + "]");

            // The channel id is bound before each report, so the statistics carry the app channel
            // id on this path.
            bindUserId();
            SdkStatisticManager.reportAppStart();
        } else {
            // In collection mode neither channel id is bound here. The event name travels as
            // key_event in the intent.
            if (isCollectionMode) {
                Intent intent = createCollectionIntent();
                intent.putExtra("key_event", "event_app_start");
                startActivityDelayed(intent);
            } else {
                LogUtil.d("sdkstatis", "--★游戏上报[event= onEventAppStart. userinfo= "
                        + (UserManager.getUserInfo() != null ? UserManager.getUserInfo().toLogString() : null)
                        + "]");
                bindDeviceId();
                SdkStatisticManager.reportAppStart();
            }
        }
    }


    /**
     * Same three-way routing as reportAppStart, without the 30 s throttle. isSuccess is forwarded
     * on every path.
     */
    public static void reportRegister(boolean isSuccess) {
        if (SdkHelper.isFromApp()) {
            LogUtil.d("sdkstatis", "--★盒子上报[event= onEventRegister. userinfo= "
                    + (UserManager.getUserInfo() != null ? UserManager.getUserInfo().toLogString() : null)
                    + "]");

            bindUserId();
            SdkStatisticManager.reportRegister(isSuccess);
        } else {
            if (isCollectionMode) {
                Intent intent = createCollectionIntent();
                intent.putExtra("key_event", "event_register");
                intent.putExtra("isSuccess", isSuccess);
                startActivityDelayed(intent);
            } else {
                LogUtil.d("sdkstatis", "--★游戏上报[event= onEventRegister. userinfo= "
                        + (UserManager.getUserInfo() != null ? UserManager.getUserInfo().toLogString() : null)
                        + "]");
                bindDeviceId();
                SdkStatisticManager.reportRegister(isSuccess);
            }
        }
    }

    public static void reportLogin(boolean isSuccess) {
        if (SdkHelper.isFromApp()) {
            LogUtil.d("sdkstatis", "--★盒子上报[event= onEventLogin. userinfo= "
                    + (UserManager.getUserInfo() != null ? UserManager.getUserInfo().toLogString() : null)
                    + "]");

            bindUserId();
            // On both direct paths, login goes to setReportState rather than a report call.
            SdkStatisticManager.setReportState(isSuccess);
        } else {
            if (isCollectionMode) {
                Intent intent = createCollectionIntent();
                intent.putExtra("key_event", "event_login");
                intent.putExtra("isSuccess", isSuccess);
                startActivityDelayed(intent);
            } else {
                LogUtil.d("sdkstatis", "--★游戏上报[event= onEventLogin. userinfo= "
                        + (UserManager.getUserInfo() != null ? UserManager.getUserInfo().toLogString() : null)
                        + "]");
                bindDeviceId();
                SdkStatisticManager.setReportState(isSuccess);
            }

        }
    }

    /**
     * currencyAmount is passed on unchanged, both to setPayState and as an intent extra.
     */
    public static void reportCheckout(boolean isSuccess, int currencyAmount) {
        if (SdkHelper.isFromApp()) {
            LogUtil.d("sdkstatis", "--★盒子上报[event= onEventCheckout. userinfo= "
                    + (UserManager.getUserInfo() != null ? UserManager.getUserInfo().toLogString() : null)
                    + "]");

            bindUserId();
            SdkStatisticManager.setPayState(isSuccess, currencyAmount);
        } else {
            if (isCollectionMode) {
                Intent intent = createCollectionIntent();
                intent.putExtra("key_event", "event_check_out");
                intent.putExtra("isSuccess", isSuccess);
                intent.putExtra("currencyAmount", currencyAmount);
                startActivityDelayed(intent);
            } else {
                LogUtil.d("sdkstatis", "--★游戏上报[event= onEventCheckout. userinfo= "
                        + (UserManager.getUserInfo() != null ? UserManager.getUserInfo().toLogString() : null)
                        + "]");
                bindDeviceId();
                SdkStatisticManager.setPayState(isSuccess, currencyAmount);
            }
        }
    }

    public static void reportPurchase(int payType, boolean isSuccess, int currencyAmount) {
        if (SdkHelper.isFromApp()) {
            LogUtil.d("sdkstatis", "--★盒子上报[event= onEventPurchase. userinfo= "
                    + (UserManager.getUserInfo() != null ? UserManager.getUserInfo().toLogString() : null)
                    + "]");

            bindUserId();
            SdkStatisticManager.reportPurchase(payType, isSuccess, currencyAmount);
        } else {
            if (isCollectionMode) {
                Intent intent = createCollectionIntent();
                // The collection intent carries the same three values the direct paths pass to
                // SdkStatisticManager.reportPurchase.
                intent.putExtra("key_event", "event_purchase");
                intent.putExtra("payType", payType);
                intent.putExtra("isSuccess", isSuccess);
                intent.putExtra("currencyAmount", currencyAmount);
                startActivityDelayed(intent);
            } else {
                LogUtil.d("sdkstatis", "--★游戏上报[event= onEventPurchase. userinfo= "
                        + (UserManager.getUserInfo() != null ? UserManager.getUserInfo().toLogString() : null)
                        + "]");
                bindDeviceId();
                SdkStatisticManager.reportPurchase(payType, isSuccess, currencyAmount);
            }
        }
    }


}
