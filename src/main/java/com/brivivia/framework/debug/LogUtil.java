/*
 * Debug logging under the tag "brivivia"; messages appear only while sDebug is true.
 */
package com.brivivia.framework.debug;

import android.util.Log;

/**
 * 调试日志，仅在调试模式下输出
 */
public class LogUtil {
    private static final String TAG = "brivivia";
    private static boolean sDebug = false;

    public static boolean isDebug() {
        return sDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            // String.valueOf turns a null message into "null".
            Log.d(tag, String.valueOf(msg));
        }
    }
}
