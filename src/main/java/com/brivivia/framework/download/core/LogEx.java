/*
 * Log sink for the download module that forwards each line to a custom ILog. When saving is on and
 * a path is set, it also appends "tag: msg" to the log file. The three setters configure it, and d
 * reads them on every call.
 */
package com.brivivia.framework.download.core;

import com.brivivia.framework.utils.FileUtil;

import java.io.FileWriter;
import java.io.IOException;

/**
 * 下载模块的日志：交给自定义ILog，saveLog打开时同时追加到日志文件
 */
public class LogEx {
    private static ILog sCustomLog;
    private static boolean sSaveLog;
    private static String sLogFilePath;

    public static void setCustomLog(ILog log) {
        sCustomLog = log;
    }

    public static void setSaveLog(boolean saveLog) {
        sSaveLog = saveLog;
    }

    public static void setLogFilePath(String path) {
        sLogFilePath = path;
    }

    /**
     * synchronized so lines from concurrent download threads do not interleave in the file.
     */
    public static synchronized void d(String tag, String msg) {
        if (sCustomLog != null) {
            sCustomLog.d(tag, msg);
        }
        // A file line is written only when FileUtil.createFile(path, 1) returns true; an
        // IOException is printed and the line is dropped.
        if (sSaveLog && sLogFilePath != null && FileUtil.createFile(sLogFilePath, 1)) {
            try (FileWriter writer = new FileWriter(sLogFilePath, true)) {
                writer.write(tag + ": " + msg + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
