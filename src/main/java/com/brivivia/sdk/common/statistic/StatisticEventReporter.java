/*
 * Runs statistic report tasks on a shared cached thread pool. General events are sent once, with
 * no retry. App activation, on failure, posts message 1001 to a Handler, which re-runs the
 * activation report 5 s later. The static retryCount limits this to three retries for the whole
 * process, and a success is recorded in BtgoSettings.
 */
package com.brivivia.sdk.common.statistic;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.brivivia.framework.debug.LogUtil;
import com.brivivia.sdk.common.utils.BtgoSettings;
import com.brivivia.sdk.data.remote.task.StatisticReportTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件上报帮助类 <br/>
 */
public class StatisticEventReporter {

    public static final int EVENT_OTHER = 22;
    /**
     * 应用激活
     */
    public static final int EVENT_APP_ACTIVATE = 23;

    /**
     * Each report runs on a pooled worker thread, so callers are never blocked by the network.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Shared by all activation attempts and never reset, so the retry limit applies across the
     * whole process.
     */
    public static int retryCount = 0;

    /**
     * Handler(Callback) binds to the Looper of the thread that initializes this class. Message
     * 1001 re-runs the activation report; any other message returns false and falls through to
     * default handling.
     */
    public static final Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            boolean result = false;
            if (message.what == 1001) {
                reportAppActivation();
                result = true;
            }
            return result;
        }
    });
    public static Handler getMainHandler() {
        return mainHandler;
    }

    // 返回当前重试次数后加一
    public static int nextRetryCount() {
        // Post-increment: failures that read 0, 1 and 2 retry, and the one that reads 3 stops, for
        // at most 4 attempts in total.
        return retryCount++;
    }

    /**
     * 上报应用激活，成功后记录；失败时5秒后重试
     */
    public static void reportAppActivation() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StatisticReportTask reportTask = new StatisticReportTask();
                    boolean isSuccess = reportTask.report(EVENT_APP_ACTIVATE, "0", "").isSuccess();
                    if (isSuccess) {
                        LogUtil.d("应用激活上报成功");
                        BtgoSettings.getInstance().setHasReportedActivation(true);
                    } else {
                        // 5000ms后重试，最多重试3次
                        if (nextRetryCount() < 3) {
                            getMainHandler().sendEmptyMessageDelayed(1001, 5000);
                        }
                    }
                } catch (Exception e) {
                    // An exception here ends the attempt without scheduling a retry.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 异步执行事件上报
     *
     * @param eventType 事件类型
     */
    public static void reportEvent(int eventType) {
        // Sends key "0" with an empty value.
        reportEventAsync(eventType, "0", "");
    }
    /**
     * 异步执行事件上报
     *
     * @param eventType  事件类型
     * @param eventKey   事件KEY
     * @param eventValue 事件值
     */
    public static void reportEventAsync(final int eventType, final String eventKey, final String eventValue) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StatisticReportTask reportTask = new StatisticReportTask();
                    reportTask.report(eventType, eventKey, eventValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
