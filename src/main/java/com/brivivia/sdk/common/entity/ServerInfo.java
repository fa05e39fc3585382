/*
 * One server in the opening-server list.
 */
package com.brivivia.sdk.common.entity;

/**
 * 开服列表的一项
 */
public class ServerInfo {
    public String serverName;
    /**
     * 开服时间（秒）
     */
    public long openTime;

    public String getServerName() {
        return serverName;
    }

    public long getOpenTime() {
        return openTime;
    }
}
