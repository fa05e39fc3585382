/*
 * Guard that throws IllegalStateException when called off the main looper thread; it runs nothing.
 */
package com.brivivia.sdk.common.core;

import android.os.Looper;

/**
 * 主线程检查
 */
public class MainThreadRunner {
    public static void ensureMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("必须在主线程调用");
        }
    }
}
