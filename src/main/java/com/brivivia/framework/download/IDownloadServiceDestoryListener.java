/*
 * Notified once the download service is destroyed.
 */
package com.brivivia.framework.download;

/**
 * 下载服务销毁时回调，此时所有下载已停止
 */
public interface IDownloadServiceDestoryListener {
    void onDownloadServiceDestory();
}
