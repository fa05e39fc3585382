/*
 * Output target for the download module's log lines.
 */
package com.brivivia.framework.download.core;

/**
 * 下载模块的日志输出
 */
public interface ILog {
    void d(String tag, String msg);
}
