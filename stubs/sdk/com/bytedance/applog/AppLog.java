package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ByteDance's AppLog attribution SDK (com.bytedance.applog), which can't be had here.
 * It sends nothing: each call the SDK makes is written to {@link #received} ("init appId channel",
 * "onEventRegister ...", "onResume Activity" ...), where a test reads it. The custom header is
 * the obfuscated field chain the code uses, AppLog.b.d.
 */
public class AppLog {
    public static final List<String> received = new CopyOnWriteArrayList<>();
    public static Header b;
    public static InitConfig config;
    public static IOaidObserver oaidObserver;

    public static class Header {
        public JSONObject d = new JSONObject();
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        b = new Header();
        received.add("init " + initConfig.appId + " " + initConfig.channel);
    }

    /**
     * Hands a line to the logger the host set in InitConfig, as the SDK logs each event it sends.
     */
    public static void log(String msg) {
        received.add(msg);
        if (config != null && config.logger != null) {
            config.logger.log(msg, null);
        }
    }

    public static void flush() {
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static void registerHeaderCustomCallback(IHeaderCustomTimelyCallback callback) {
        callback.updateHeader(b.d);
    }

    public static void onResume(Activity activity) {
        received.add("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        received.add("onPause " + activity.getClass().getSimpleName());
    }
}
