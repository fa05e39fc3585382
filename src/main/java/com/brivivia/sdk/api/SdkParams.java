/*
 * Values that a game passes when it initializes the SDK: app id and key, which are required by the
 * constructor, plus an optional channel and screen orientation.
 */
package com.brivivia.sdk.api;

/**
 * 游戏初始化SDK时传入的参数
 */
public class SdkParams {
    public long appId;
    public String appKey;
    /**
     * Zero unless setChannelId is called.
     */
    public long channelId;
    /**
     * 0 竖屏，1 横屏
     */
    public int orientation;

    public SdkParams(long appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public long getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
