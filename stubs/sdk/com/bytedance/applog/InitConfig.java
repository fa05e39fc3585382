/*
 * Holds AppLog settings in public fields; each setter stores its value with no checks.
 */
package com.bytedance.applog;

/**
 * Stand-in for AppLog's init settings: holds what the SDK sets.
 */
public class InitConfig {
    public final String appId, channel;
    public int uriConfig;
    public boolean enablePlay, autoStart, congestionControlEnable;
    public String aliyunUdid;
    public ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAliyunUdid(String aliyunUdid) {
        this.aliyunUdid = aliyunUdid;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setCongestionControlEnable(boolean congestionControlEnable) {
        this.congestionControlEnable = congestionControlEnable;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }
}
