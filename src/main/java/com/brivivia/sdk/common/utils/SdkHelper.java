/*
 * Static helpers shared by the SDK: host and process flags, closing leftover SDK activities, and
 * launching outside intents such as web links, the dialer, a chat URI or another app's launcher.
 * Most launches go through startActivity, which adds the new-task flag and catches any failure to
 * start.
 */
package com.brivivia.sdk.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.brivivia.framework.FwManager;
import com.brivivia.framework.helper.ActivityHolder;

import java.util.ArrayList;
import java.util.List;

public class SdkHelper {
    /**
     * SDK运行在盒子APP内时为true，在游戏内为false
     */
    public static boolean fromApp;
    /**
     * 未成年账号禁止充值
     */
    public static boolean minorChargeLimit;

    public static boolean isFromApp() {
        return fromApp;
    }

    /**
     * 资源都合并在宿主包内，ProcessWhitelist.init已查找，没有其他包
     */
    public static List<String> listRPackages(Context context) {
        // Returns a new empty list on every call, so callers that iterate it do nothing.
        return new ArrayList<>();
    }

    /**
     * Looks up this process by pid in the running-process list and returns true only when its name
     * equals the package name; a null list or no matching pid gives false.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }

    // 崩溃后关闭还在的SDK页面
    public static void finishStaleActivities() {
        Activity activity;
        // Each activity is removed before it is finished so getCurrentActivity can move on to
        // another one; the loop ends only when the holder returns null.
        while ((activity = ActivityHolder.getInstance().getCurrentActivity()) != null) {
            ActivityHolder.getInstance().remove(activity);
            activity.finish();
        }
    }

    public static void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static void callPhone(String number) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    // 第一个号码为空时用第二个
    public static void openQqChat(String qq, String qq2) {
        // For example qq "" and qq2 "12345" give uin 12345, and when both are empty the uin is
        // empty too.
        String uin = TextUtils.isEmpty(qq) ? qq2 : qq;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + uin)));
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) FwManager.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", text));
    }

    /**
     * 打开应用的启动页，带上跳转数据
     */
    public static void launchAppWithJump(Activity activity, String packageName, String jumpData) {
        try {
            // A package that is not installed, or that has no launcher activity, gives a null
            // intent, and then nothing is started.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.putExtra("jumpData", jumpData);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startActivity(Intent intent) {
        // The new-task flag lets the framework context start an activity even when that context is
        // not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            FwManager.getContext().startActivity(intent);
        } catch (Exception e) {
            // 没有能打开它的应用
            e.printStackTrace();
        }
    }
}
