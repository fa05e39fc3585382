/*
 * Record of one download task, shared by the manager and its thread. state takes one of the STATE_
 * values 0 to 4.
 */
package com.brivivia.framework.download.core;

/**
 * 一个下载任务的记录
 */
public class DownloadFile {
    public static final int STATE_WAITTING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_ERROR = 4;

    public final String key;
    public final String resUrl;
    public final String filePath;
    public final long fileSize;
    /**
     * volatile so that reads made without a lock see the latest value written by the download
     * thread.
     */
    public volatile int state = STATE_WAITTING;
    /**
     * 0到100
     */
    public volatile int progress;

    public DownloadFile(String key, String resUrl, String filePath, long fileSize) {
        this.key = key;
        this.resUrl = resUrl;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }
}
