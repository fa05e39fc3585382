/*
 * Generic page of results: list holds only this page, so paging must use total, and the server
 * fields stay 0 and null for lists other than opening-server lists.
 */
package com.brivivia.sdk.common.entity;

import java.util.List;

/**
 * 列表命令的结果：本页的项与列表总数（开服列表还带服务器时间与应用信息）
 */
public class ListResult<T> {
    public List<T> list;
    public int total;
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

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
