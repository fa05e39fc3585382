/*
 * Shows short toasts from any thread by posting them to the main looper.
 */
package com.brivivia.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivivia.framework.FwManager;

/**
 * 简单提示，任意线程可调用
 */
public class ToastUtil {
    /**
     * Bound to the main looper, so every toast is created and shown on the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        // Null or empty messages are dropped, and nothing is posted.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FwManager.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
