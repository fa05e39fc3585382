/*
 * Interface of the bound download service. Tasks are named by key, and the download overloads take
 * more and more parameters, up to a ParamsWrapper. Progress, finish and errors go to
 * IProgressListener objects, either per call or added with addListener or setGolbalListener.
 */
package com.brivivia.framework.download;

import com.brivivia.framework.download.core.DownloadFile;
import com.brivivia.framework.download.core.IProgressListener;
import com.brivivia.framework.download.core.manager.ParamsWrapper;

import java.util.ArrayList;

/**
 * 绑定下载服务得到的接口（同进程，onServiceConnected里把IBinder强转即可）。
 * 未给key时以下载地址为key。
 */
public interface IDownloadService {
    /**
     * Returns a boolean telling whether the task was accepted.
     */
    boolean download(String resUrl, String filePath, IProgressListener listener);

    boolean download(String resUrl, String filePath, int classId, IProgressListener listener);

    boolean download(String key, String resUrl, String filePath, int classId, IProgressListener listener);

    boolean download(String key, String resUrl, String filePath, long fileSize, int classId, IProgressListener listener);

    boolean download(String key, String resUrl, String filePath, String fileName, long fileSize, int classId, IProgressListener listener);

    boolean download(ParamsWrapper paramsWrapper, IProgressListener listener);

    /**
     * Queues the task rather than starting it straight away.
     */
    boolean addToWaittingQueue(ParamsWrapper paramsWrapper, IProgressListener listener);

    void stopDownload(String key);

    void removeFromWaittingQueue(String key);

    boolean isDownloading(String key);

    boolean isInWaittingQueue(String key);

    /**
     * Looks up a task that is downloading or waiting; getDownloadFileFromCache also finds ended
     * ones.
     */
    DownloadFile getDownloadFile(String key);

    int getProgress(String key);

    void removeListener(IProgressListener listener);

    void addListener(IProgressListener listener);

    void setGolbalListener(IProgressListener listener);

    /**
     * realDelete also deletes the downloaded file.
     */
    void cancelDownload(DownloadFile downloadFile, boolean realDelete);

    void stopAll();

    void setOnDownloadServiceDestoryListener(IDownloadServiceDestoryListener listener);

    DownloadFile getDownloadFileFromCache(String key);

    int getDownloadingSize();

    int getWaittingSize();

    /**
     * Sets how many tasks may download at the same time.
     */
    void setMaxDownloadingNum(int maxDownloadingNum);

    ArrayList<DownloadFile> getDownloadingFiles();

    ArrayList<DownloadFile> getWaittingFiles();

    ArrayList<DownloadFile> getDownloadFilesFromCache();

    void removeDownloadFileFromCache(String key);

    /**
     * Drawable id handed on for the notification.
     */
    void setNotifyIcon(int drawableId);
}
