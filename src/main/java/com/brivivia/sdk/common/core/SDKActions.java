package com.brivivia.sdk.common.core;

/**
 * SDK内部广播
 */
public class SDKActions {
    /**
     * 账号信息或余额有变化
     */
    public static final String USER_INFO_CHANGED = "com.brivivia.sdk.action.USER_INFO_CHANGED";
}
