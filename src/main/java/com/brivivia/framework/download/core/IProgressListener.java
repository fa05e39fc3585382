/*
 * Receives progress, finish and error events for download tasks.
 */
package com.brivivia.framework.download.core;

/**
 * 下载进度回调，在下载线程上调用
 */
public interface IProgressListener {
    void onProgress(DownloadFile downloadFile);

    void onFinish(DownloadFile downloadFile);

    void onError(DownloadFile downloadFile, Exception e);
}
