/*
 * Serves as the process-wide uncaught-exception handler. It builds a crash text from the app name,
 * SDK version, configuration, device details, stack traces and PID, logs it, and sends it to
 * StatisticEventReporter as event type 2. It then hands the exception to the handler that was the
 * default when this object was constructed. That handler is captured in the constructor, so an
 * instance has to be built before it is installed.
 */
package com.brivivia.sdk.common.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.brivivia.framework.debug.LogUtil;
import com.brivivia.framework.utils.NetWorkUtil;
import com.brivivia.framework.utils.SDCardUtil;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.utils.DeviceInfo;
import com.brivivia.sdk.common.utils.SdkHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 捕获应用程序异常的工具类 当程序发现未知异常的时候,收集设备信息并上报到服务器
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 默认的异常处理器
     */
    public Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReportHandler() {
        // 获取系统默认的uncaughtException异常捕获器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Returns "" when tr is null or when any step throws, and reportCrash treats that as nothing
     * to report.
     */
    public final String buildCrashLog(Throwable tr) {
        if (tr != null) {
            try {
                Context context = SdkCore.getAppContext();
                StringBuffer crashLog = new StringBuffer();
                // 加入设备信息
                crashLog.append(buildDeviceInfo(context));
                crashLog.append("--崩溃日志--\n");

                // 异常堆栈错误信息
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                tr.printStackTrace(printWriter);
                Throwable cause = tr.getCause();
                // Appends each cause's own trace after the main one. For example, A caused by B
                // gives A's full trace, including its Caused by part, followed by B's trace.
                while (cause != null) {
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }
                // Closing flushes the PrintWriter into the StringWriter before toString reads it.
                printWriter.close();
                crashLog.append(writer.toString());

                int pid = android.os.Process.myPid();
                crashLog.append("\nPID=").append(pid);
                return crashLog.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public final void reportCrash(Throwable tr) {
        if (tr == null) {
            return;
        }
        String crashLog = buildCrashLog(tr);
        if (TextUtils.isEmpty(crashLog)) {
            return;
        }
        LogUtil.d("crash", crashLog);
        StatisticEventReporter.reportEventAsync(2, "0", crashLog);

        try {
            // The report is asynchronous, so the crashing thread waits one second before control
            // returns to the default handler.
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex == null) {
            return;
        }
        // If no default handler existed at construction, the chained call throws a
        // NullPointerException. The catch swallows it, which also skips the handler reset and
        // activity cleanup.
        try {
            // 收集设备参数信息并上报
            reportCrash(ex);

            // 交给系统默认的异常处理器处理
            defaultHandler.uncaughtException(thread, ex);
            // Runs after the previous default handler has returned, then clears the process-wide
            // default.
            Thread.setDefaultUncaughtExceptionHandler(null);
            SdkHelper.finishStaleActivities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String buildDeviceInfo(Context ctx) {
        StringBuilder builder = new StringBuilder();
        String sdkConfig = buildSdkConfig();
        builder.append("--游戏名称--\n").append(DeviceInfo.getAppName(ctx)).append("\n\n");
        builder.append("--SDK版本--\n").append("3.0.7").append("\n\n");
        builder.append("--配置信息--\n").append(sdkConfig).append("\n\n");
        builder.append("--手机信息--\n");
        builder.append("机型：").append(DeviceInfo.getModel()).append("\n");
        builder.append("系统：").append(DeviceInfo.getOsVersion()).append("\n");
        builder.append("sdkInt：").append(DeviceInfo.getSdkVersion()).append("\n");
        builder.append("是否有SD卡：").append(SDCardUtil.hasSDCard()).append("\n");
        builder.append("网络类型：").append(NetWorkUtil.getNetworkType()).append("\n");
        builder.append("分辨率：").append(DeviceInfo.getScreenResolution()).append("\n");
        builder.append("可用内存：").append(DeviceInfo.getAvailableStorage()).append("\n");
        builder.append("总内存：").append(SDCardUtil.getTotalInternalMemorySize()).append("\n");
        builder.append("机器码：").append(DeviceInfo.getUniqueId()).append("\n");
        return builder.toString();
    }

    /**
     * If an SdkCore getter throws, whatever was appended so far is returned.
     */
    public static String buildSdkConfig() {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append("AppId=").append(SdkCore.getAppId()).append("\n");
            builder.append("AppKey=").append(SdkCore.getAppKey()).append("\n");
            builder.append("ChannelId=").append(SdkCore.getChannelId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
