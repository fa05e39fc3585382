/*
 * Hosts one DownloadManager per service instance and exposes it to bound clients. onCreate builds
 * the manager from an operator, a configuration and log settings that subclasses supply, registers
 * the service for count changes, and sends download logging to Android's Log. Each onBind returns
 * a ServiceStub binder that implements IDownloadService by forwarding every call to that manager.
 * onDestroy stops all downloads and then tells a static listener, which clients set through the
 * binder, that the service is gone.
 */
package com.brivivia.framework.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.brivivia.framework.debug.LogUtil;
import com.brivivia.framework.download.core.DownloadFile;
import com.brivivia.framework.download.core.IConfig;
import com.brivivia.framework.download.core.ILog;
import com.brivivia.framework.download.core.IOperator;
import com.brivivia.framework.download.core.IProgressListener;
import com.brivivia.framework.download.core.LogEx;
import com.brivivia.framework.download.core.manager.DownloadManager;
import com.brivivia.framework.download.core.manager.ParamsWrapper;

import java.util.ArrayList;

/**
 * 下载后台服务基类
 */

public abstract class BaseDownloadService extends Service implements DownloadManager.OnDownloadingCountChangeListener {
    /**
     * Static, so it is shared by every instance of the service; it is written only through
     * ServiceStub and is not cleared in onDestroy, so the last listener set stays until it is
     * replaced.
     */
    private static IDownloadServiceDestoryListener sDestoryListener;

    /**
     * Created in onCreate and handed to every binder returned by onBind; onBind before onCreate
     * would give the stub a null manager.
     */
    private DownloadManager mDownloadManager;
    /**
     * Overwritten on each onBind; every stub it has held shares the same manager.
     */
    private IBinder mBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        // Debug mode of the manager follows LogUtil.isDebug().
        mDownloadManager = new DownloadManager(createOperator(), LogUtil.isDebug());
        mDownloadManager.setOnDownloadingCountChangeListener(this);
        IConfig config = createConfig();
        // createConfig may return null; setConfig is then skipped and the manager keeps whatever
        // configuration it started with.
        if (config != null) {
            mDownloadManager.setConfig(config);
        }
        // LogEx settings are static, so each onCreate replaces the global log sink; here debug
        // messages go to android.util.Log.d.
        LogEx.setCustomLog(new ILog() {
            @Override
            public void d(String tag, String msg) {
                Log.d(tag, msg);
            }
        });
        // needSaveLog and getLogFilePath are called during onCreate, so subclass versions must
        // already work before any client binds.
        LogEx.setSaveLog(needSaveLog());
        LogEx.setLogFilePath(getLogFilePath());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Downloads are stopped before the destroy listener runs, so the listener sees a manager
        // with nothing active.
        mDownloadManager.stopAll();
        if (sDestoryListener != null) {
            sDestoryListener.onDownloadServiceDestory();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new stub is made on each bind, but all of them wrap the single manager created in
        // onCreate.
        mBinder = new ServiceStub(mDownloadManager);
        return mBinder;
    }

    /**
     * Operator given to the DownloadManager constructor; called once per onCreate.
     */
    protected abstract IOperator createOperator();

    /**
     * Optional configuration; null is allowed and skips setConfig.
     */
    protected abstract IConfig createConfig();

    /**
     * Whether LogEx should also save log output, read once in onCreate.
     */
    protected abstract boolean needSaveLog();

    /**
     * Path handed to LogEx.setLogFilePath, read once in onCreate.
     */
    protected abstract String getLogFilePath();

    /**
     * Called by the manager through the listener registered in onCreate; this default does
     * nothing, and subclasses override it to react to the running and waiting counts.
     */
    @Override
    public void onDownloadingCountChange(int downloadingCount, int waittingCount, int notifyDrawableId) {

    }

    /**
     * Static nested class, so it holds only the manager and not the service. Every method checks
     * the manager for null and then falls back to false, 0, null or a no-op, so a stub built with
     * a null manager answers without throwing.
     */
    private static class ServiceStub extends Binder implements IDownloadService {
        private final DownloadManager mDownloadManager;

        public ServiceStub(DownloadManager downloadManager) {
            mDownloadManager = downloadManager;
        }

        @Override
        public boolean download(String resUrl, String filePath, IProgressListener listener) {
            // The download overloads differ only in how many parameters they pass through; each
            // returns the manager's result, or false when there is no manager.
            return mDownloadManager != null ? mDownloadManager.download(resUrl, filePath, listener) : false;
        }

        @Override
        public boolean download(String resUrl, String filePath, int classId, IProgressListener listener) {
            return mDownloadManager != null ? mDownloadManager.download(resUrl, filePath, classId, listener) : false;
        }

        @Override
        public boolean download(String key, String resUrl, String filePath, int classId, IProgressListener listener) {
            return mDownloadManager != null ? mDownloadManager.download(key, resUrl, filePath, classId, listener) : false;
        }

        @Override
        public boolean download(String key, String resUrl, String filePath, long fileSize, int classId, IProgressListener listener) {
            return mDownloadManager != null ? mDownloadManager.download(key, resUrl, filePath, fileSize, classId, listener) : false;
        }

        @Override
        public boolean download(String key, String resUrl, String filePath, String fileName, long fileSize, int classId, IProgressListener listener) {
            return mDownloadManager != null ? mDownloadManager.download(key, resUrl, filePath, fileName, fileSize, classId, listener) : false;
        }

        @Override
        public boolean download(ParamsWrapper paramsWrapper, IProgressListener listener) {
            return mDownloadManager != null ? mDownloadManager.download(paramsWrapper, listener) : false;
        }

        @Override
        public boolean addToWaittingQueue(ParamsWrapper paramsWrapper, IProgressListener listener) {
            // Unlike download, this passes the request to the manager's waiting queue; false when
            // there is no manager.
            return mDownloadManager != null ? mDownloadManager.addToWaittingQueue(paramsWrapper, listener) : false;
        }

        @Override
        public void stopDownload(String key) {
            if (mDownloadManager != null) {
                // Both stop calls take the same key used when starting the download.
                mDownloadManager.stopDownload(key);
            }
        }

        @Override
        public void removeFromWaittingQueue(String key) {
            if (mDownloadManager != null) {
                mDownloadManager.removeFromWaittingQueue(key);
            }
        }

        @Override
        public boolean isDownloading(String key) {
            return mDownloadManager != null ? mDownloadManager.isDownloading(key) : false;
        }

        @Override
        public boolean isInWaittingQueue(String key) {
            return mDownloadManager != null ? mDownloadManager.isInWaittingQueue(key) : false;
        }

        @Override
        public DownloadFile getDownloadFile(String key) {
            // Returns null both when there is no manager and when the manager itself returns null.
            return mDownloadManager != null ? mDownloadManager.getDownloadFile(key) : null;
        }

        @Override
        public int getProgress(String key) {
            // 0 is also the value seen when there is no manager, so callers cannot tell that case
            // apart from zero progress.
            return mDownloadManager != null ? mDownloadManager.getProgress(key) : 0;
        }

        @Override
        public void removeListener(IProgressListener listener) {
            if (mDownloadManager != null) {
                mDownloadManager.removeListener(listener);
            }
        }

        @Override
        public void addListener(IProgressListener listener) {
            if (mDownloadManager != null) {
                mDownloadManager.addListener(listener);
            }
        }

        @Override
        public void setGolbalListener(IProgressListener listener) {
            if (mDownloadManager != null) {
                // The interface method is named setGolbalListener, but it forwards to
                // setGlobalProgressListener on the manager.
                mDownloadManager.setGlobalProgressListener(listener);
            }
        }

        @Override
        public void cancelDownload(DownloadFile downloadFile, boolean realDelete) {
            if (mDownloadManager != null) {
                // realDelete is passed through unchanged; what it removes is decided by the
                // manager.
                mDownloadManager.cancelDownload(downloadFile, realDelete);
            }

        }

        @Override
        public void stopAll() {
            if (mDownloadManager != null) {
                mDownloadManager.stopAll();
            }
        }

        @Override
        public void setOnDownloadServiceDestoryListener(IDownloadServiceDestoryListener listener) {
            // Writes the outer class's static field, so the listener applies to whichever service
            // instance is destroyed next, and each call replaces the one set before.
            sDestoryListener = listener;
        }

        @Override
        public DownloadFile getDownloadFileFromCache(String key) {
            return mDownloadManager != null ? mDownloadManager.getDownloadFileFromCache(key) : null;
        }

        @Override
        public int getDownloadingSize() {
            // Count of active downloads, or 0 without a manager.
            return mDownloadManager != null ? mDownloadManager.getDownloadingSize() : 0;
        }

        @Override
        public int getWaittingSize() {
            // Count of queued downloads, or 0 without a manager.
            return mDownloadManager != null ? mDownloadManager.getWaittingSize() : 0;
        }

        @Override
        public void setMaxDownloadingNum(int maxDownloadingNum) {
            // Forwarded as given; any range check is left to the manager.
            if (mDownloadManager != null) {
                mDownloadManager.setMaxDownloadingNum(maxDownloadingNum);
            }
        }

        @Override
        public ArrayList<DownloadFile> getDownloadingFiles() {
            // Returns null, not an empty list, when there is no manager, so callers must check for
            // null.
            return mDownloadManager != null ? mDownloadManager.getDownloadingFiles() : null;
        }

        @Override
        public ArrayList<DownloadFile> getWaittingFiles() {
            // Same null fallback as getDownloadingFiles.
            return mDownloadManager != null ? mDownloadManager.getWaittingFiles() : null;
        }

        @Override
        public ArrayList<DownloadFile> getDownloadFilesFromCache() {
            // Same null fallback as getDownloadingFiles.
            return mDownloadManager != null ? mDownloadManager.getDownloadFilesFromCache() : null;
        }

        @Override
        public void removeDownloadFileFromCache(String key) {
            if (mDownloadManager != null) {
                // Forwards to the manager's removeDownloadFileCache under the key given.
                mDownloadManager.removeDownloadFileCache(key);
            }
        }

        @Override
        public void setNotifyIcon(int drawableId) {
            if (mDownloadManager != null) {
                // The drawable id is stored by the manager; the same value type appears as
                // notifyDrawableId in onDownloadingCountChange.
                mDownloadManager.setNotifyIcon(drawableId);
            }
        }
    }
}
