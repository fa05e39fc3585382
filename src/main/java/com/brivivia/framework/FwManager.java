/*
 * Holds one application context for the framework; getContext returns null until init runs.
 */
package com.brivivia.framework;

import android.content.Context;

/**
 * 框架入口：保存应用上下文
 */
public class FwManager {
    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
