/*
 * Passes a JumpInfo, or a raw data string, to a separately installed app by launching a fixed
 * ExternalEntryActivity class inside that app's package. launchJumpInfo finds a host activity,
 * picks the primary or fallback package from ConfigCache, serializes the JumpInfo to JSON with
 * Gson and checks the installed version code before launching. When neither package is installed,
 * it offers a download dialog if app info is cached and otherwise shows a toast.
 * launchExternalEntry attaches source and user extras, and if startActivity throws it falls back
 * to SdkHelper.launchAppWithJump.
 */
package com.brivivia.sdk.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.brivivia.framework.debug.LogUtil;
import com.brivivia.framework.helper.ActivityHolder;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.entity.BtgoAppInfo;
import com.brivivia.sdk.common.entity.JumpInfo;
import com.brivivia.sdk.common.entity.OtherConfigInfo;
import com.brivivia.sdk.common.net.other.NetInit;
import com.brivivia.sdk.common.user.UserManager;
import com.brivivia.sdk.common.utils.DeviceInfo;
import com.brivivia.sdk.common.utils.SdkHelper;
import com.brivivia.sdk.common.utils.ToastUtil2;
import com.brivivia.sdk.ui.dialog.ConfirmDialog;
import com.google.gson.Gson;

import java.util.Objects;

public class ExternalJumper {

    public static void launchJumpInfo(JumpInfo jumpInfo) {
        Activity currentActivity = ActivityHolder.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            currentActivity = SdkCore.getTopActivity();
        }
        // Nothing happens, not even a toast, when there is no host activity or when the other
        // config is not cached.
        if (currentActivity != null) {
            OtherConfigInfo otherConfigInfo = ConfigCache.getInstance().getOtherConfig();
            BtgoAppInfo appInfo = ConfigCache.getInstance().getAppInfo();
            if (otherConfigInfo != null) {
                String targetPackageName = null;
                // 先找主包名是否安装，再找备用包名
                if (DeviceInfo.isPackageInstalled(otherConfigInfo.getPrimaryPackageName())) {
                    targetPackageName = otherConfigInfo.getPrimaryPackageName();
                } else if (DeviceInfo.isPackageInstalled(otherConfigInfo.getFallbackPackageName())) {
                    targetPackageName = otherConfigInfo.getFallbackPackageName();
                }
                String data = null;
                // If serialization throws, data stays null and the launch still goes ahead with a
                // null jumpData extra.
                try {
                    Gson gson = new Gson();
                    data = gson.toJson(jumpInfo);
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(targetPackageName)) {
                    // The version code must be at least 2600; an installed 2599 gives the upgrade
                    // toast. isAppVersionAtLeast returns true when the package can't be found at
                    // check time, which lets the launch attempt go ahead.
                    if (isAppVersionAtLeast(currentActivity, targetPackageName, 2600)) {
                        launchExternalEntry(currentActivity, targetPackageName, data);
                    } else {
                        ToastUtil2.show2("盒子APP版本过低，请打开游戏盒子进行升级");
                    }
                } else {
                    // appInfo was read earlier regardless of branch. It is used only here, where
                    // the download button opens its download URL.
                    if (appInfo != null) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(currentActivity, "该功能需前往APP内进行操作，是否下载并安装APP");
                        confirmDialog.setLeftButtonText("取消");
                        confirmDialog.setRightButton("下载", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SdkHelper.openUrl(appInfo.getDownloadUrl());
                            }
                        });
                        confirmDialog.show();
                    } else {
                        ToastUtil2.show2("功能暂未开放");
                    }
                }
            }
        }
    }

    public static void launchExternal(String targetPackageName, String data) {
        Activity currentActivity = ActivityHolder.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            currentActivity = SdkCore.getTopActivity();
        }
        if (currentActivity != null) {
            // Unlike launchJumpInfo, this skips the installed and version checks and relies on the
            // exception fallback in launchExternalEntry.
            launchExternalEntry(currentActivity, targetPackageName, data);
        }
    }

    public static void launchExternalEntry(Activity activity, String targetPackageName, String data) {
        if (activity != null) {
            Intent customIntent = new Intent();
            String launchActivityName = "com.brivivia.android.ui.activity.ExternalEntryActivity";
            // The component is explicit: the target package plus a fixed class name. If that class
            // is missing, startActivity throws and the catch below takes over.
            customIntent.setClassName(targetPackageName, launchActivityName);
            customIntent.putExtra("origin", "sdk"); // extra 来源渠道  sdk
            customIntent.putExtra("gameAppId", SdkCore.getAppId()); // extra 来源游戏id
            customIntent.putExtra("sdkVersionCode", NetInit.SDK_VERSION);
            customIntent.putExtra("packageName", Objects.requireNonNull(DeviceInfo.getPackageInfo2(activity)).packageName); // extra 当前包
            customIntent.putExtra("userName", UserManager.getUsername());
            customIntent.putExtra("userId", UserManager.getCurrentUserId());
            customIntent.putExtra("token", UserManager.getToken());
            customIntent.putExtra("jumpData", data);
            // FLAG_ACTIVITY_NEW_TASK starts the other app's activity in its own task rather than
            // on top of the game's stack.
            customIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LogUtil.d("sdkJumper", "userName=" + UserManager.getUsername());
            LogUtil.d("sdkJumper", "userId=" + UserManager.getCurrentUserId());
            try {
                LogUtil.d("sdkJumper,startActivity in");
                activity.startActivity(customIntent);
                LogUtil.d("sdkJumper,startActivity == ok == ");
            } catch (Exception e) {
                // 目标应用未安装或不支持该Activity
                LogUtil.d("sdkJumper,ex=" + e.getMessage());
                // Any exception from startActivity leads here, and the same package and data are
                // handed to SdkHelper.launchAppWithJump.
                SdkHelper.launchAppWithJump(activity, targetPackageName, data);
            }
        }
    }


    /**
     * 判断应用版本号是否大于或等于指定版本号
     *
     * @param context        上下文
     * @param packageName    应用包名
     * @param versionCodeInt 指定版本号（int）
     * @return 应用版本号大于或等于指定版本号，或找不到该应用时返回true，否则返回false
     */
    public static boolean isAppVersionAtLeast(Context context, String packageName, int versionCodeInt) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // From API 28 the long version code is compared; below that, the int versionCode field
            // is used. An installed 2600 passes, while 2599 returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode() >= versionCodeInt;
            } else {
                return packageInfo.versionCode >= versionCodeInt;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This is reached only when NameNotFoundException is caught, so an unknown package counts
        // as new enough.
        return true;
    }

}
