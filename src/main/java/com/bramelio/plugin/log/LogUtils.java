/*
 * Log tag prefix and on/off switch for the pay plugin.
 */
package com.bramelio.plugin.log;

/**
 * 支付插件的日志设置，由PluginConfig.configDebugMode写入
 */
public class LogUtils {
    public static String configTagPrefix = "";
    public static boolean configAllowLog = false;
}
