package com.brivivia.framework.download.core;

/**
 * 下载管理的配置
 */
public interface IConfig {
    /**
     * 同时下载的最大数量
     */
    int getMaxDownloadingNum();
}
