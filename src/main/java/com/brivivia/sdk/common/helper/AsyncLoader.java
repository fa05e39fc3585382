/*
 * Runs blocking work off the caller's thread on one shared cached pool, which starts threads as
 * needed and reuses idle ones, with no upper limit.
 */
package com.brivivia.sdk.common.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行任务（网络请求等会阻塞的工作）
 */
public class AsyncLoader {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
