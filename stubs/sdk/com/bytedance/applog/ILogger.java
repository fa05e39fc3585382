package com.bytedance.applog;

/**
 * Stand-in for AppLog's log listener.
 */
public interface ILogger {
    void log(String msg, Throwable t);
}
