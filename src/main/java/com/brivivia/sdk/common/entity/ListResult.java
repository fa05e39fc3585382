package com.brivivia.sdk.common.entity;

/**
 * 列表命令的结果
 */
public class ListResult<T> {
    public long serverTime;
    /**
     * 应用信息的JSON文本，由AppInfo.parse解析
     */
    public String appInfoData;

    public long getServerTime() {
        return serverTime;
    }

    public String getAppInfoData() {
        return appInfoData;
    }
}
