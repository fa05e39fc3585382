/*
 * Runs download tasks keyed by string, with at most mMaxDownloadingNum active; the rest wait in
 * insertion order. download records a DownloadFile in mCache and queues a Task, and schedule moves
 * tasks into mDownloading and starts one thread each. There, mOperator feeds chunks to
 * onProgressChanged, which writes them to the file, and end then reports the result and schedules
 * the next task. All maps, listeners and flags are guarded by this object's lock, while listener
 * callbacks run outside it on a copied list. A stopped task gets no finish or error callback.
 */
package com.brivivia.framework.download.core.manager;

import com.brivivia.framework.download.core.DownloadFile;
import com.brivivia.framework.download.core.IConfig;
import com.brivivia.framework.download.core.IOperator;
import com.brivivia.framework.download.core.IProgressListener;
import com.brivivia.framework.download.core.LogEx;
import com.brivivia.framework.http.HttpClientExecutor;
import com.brivivia.framework.utils.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.CancellationException;

/**
 * 下载队列：最多同时下载mMaxDownloadingNum个，其余排队。每个任务在自己的线程上经IOperator下载并写到filePath。
 * 停止后以同一key再次download即从头重新下载。
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";

    public interface OnDownloadingCountChangeListener {
        /**
         * Called under the manager's lock after every scheduling pass, on whichever thread caused
         * the change.
         */
        void onDownloadingCountChange(int downloadingCount, int waittingCount, int notifyDrawableId);
    }

    private final IOperator mOperator;
    private final boolean mDebug;
    /**
     * 按key保存所有下过的任务，含已完成、停止和失败的
     */
    private final LinkedHashMap<String, DownloadFile> mCache = new LinkedHashMap<>();
    private final LinkedHashMap<String, Task> mDownloading = new LinkedHashMap<>();
    private final LinkedHashMap<String, Task> mWaitting = new LinkedHashMap<>();
    private final ArrayList<IProgressListener> mListeners = new ArrayList<>();
    private IProgressListener mGlobalListener;
    private OnDownloadingCountChangeListener mCountListener;
    private int mMaxDownloadingNum = 3;
    private int mNotifyIcon;

    public DownloadManager(IOperator operator, boolean debug) {
        mOperator = operator;
        mDebug = debug;
    }

    public void setOnDownloadingCountChangeListener(OnDownloadingCountChangeListener listener) {
        mCountListener = listener;
    }

    public void setConfig(IConfig config) {
        setMaxDownloadingNum(config.getMaxDownloadingNum());
    }

    public boolean download(String resUrl, String filePath, IProgressListener listener) {
        // The shorter overloads fill in defaults: classId 0, key null (then the url), fileSize 0.
        return download(resUrl, filePath, 0, listener);
    }

    public boolean download(String resUrl, String filePath, int classId, IProgressListener listener) {
        return download(null, resUrl, filePath, classId, listener);
    }

    public boolean download(String key, String resUrl, String filePath, int classId, IProgressListener listener) {
        return download(key, resUrl, filePath, 0, classId, listener);
    }

    public boolean download(String key, String resUrl, String filePath, long fileSize, int classId, IProgressListener listener) {
        return download(key, resUrl, filePath, null, fileSize, classId, listener);
    }

    public boolean download(String key, String resUrl, String filePath, String fileName, long fileSize, int classId, IProgressListener listener) {
        // Only key, url, path and fileSize reach the task; fileName and classId are not passed on.
        return download(new ParamsWrapper(key, resUrl, filePath, fileSize), listener);
    }

    /**
     * 排到队尾，有空位即开始。同一key正在下载或等待时返回false
     */
    public synchronized boolean download(ParamsWrapper params, IProgressListener listener) {
        // Without a key, the url is the key, so two calls with the same url and no key count as
        // one task.
        String key = params.key != null ? params.key : params.resUrl;
        if (mDownloading.containsKey(key) || mWaitting.containsKey(key)) {
            return false;
        }
        DownloadFile file = new DownloadFile(key, params.resUrl, params.filePath, params.fileSize);
        // A new record replaces any earlier one under this key, so a restart begins at progress 0.
        mCache.put(key, file);
        mWaitting.put(key, new Task(file, listener));
        schedule();
        return true;
    }

    public boolean addToWaittingQueue(ParamsWrapper params, IProgressListener listener) {
        return download(params, listener);
    }

    /**
     * 停止正在下载或等待的任务，已写入的部分保留
     */
    public synchronized void stopDownload(String key) {
        // A key is in at most one of the two maps, so removing it from the downloading one first
        // is enough.
        Task task = mDownloading.containsKey(key) ? mDownloading.remove(key) : mWaitting.remove(key);
        if (task != null) {
            stop(task);
            // Scheduling right after stopping lets a waiting task take the freed slot.
            schedule();
        }
    }

    public synchronized void removeFromWaittingQueue(String key) {
        if (mWaitting.containsKey(key)) {
            // Only acts on waiting tasks; the lock is reentrant, so the nested synchronized call
            // is allowed.
            stopDownload(key);
        }
    }

    public synchronized void stopAll() {
        for (Task task : tasks()) {
            stop(task);
        }
        // stop leaves the maps to its callers, so they are cleared here; schedule then only
        // reports 0 and 0.
        mDownloading.clear();
        mWaitting.clear();
        schedule();
    }

    /**
     * 停止任务并移出缓存，realDelete时同时删除文件
     */
    public synchronized void cancelDownload(DownloadFile downloadFile, boolean realDelete) {
        stopDownload(downloadFile.key);
        // The stopped thread still holds its DownloadFile, but the record can no longer be found
        // by key.
        mCache.remove(downloadFile.key);
        if (realDelete) {
            FileUtil.deleteFile(downloadFile.filePath);
        }
    }

    public synchronized boolean isDownloading(String key) {
        return mDownloading.containsKey(key);
    }

    public synchronized boolean isInWaittingQueue(String key) {
        return mWaitting.containsKey(key);
    }

    /**
     * 正在下载或等待的任务，没有时返回null
     */
    public synchronized DownloadFile getDownloadFile(String key) {
        // Ended tasks are no longer in either map and give null; getDownloadFileFromCache still
        // finds them.
        Task task = mDownloading.containsKey(key) ? mDownloading.get(key) : mWaitting.get(key);
        return task != null ? task.file : null;
    }

    public synchronized int getProgress(String key) {
        DownloadFile file = mCache.get(key);
        // Read from the cache, so a finished task gives 100 and an unknown key gives 0.
        return file != null ? file.progress : 0;
    }

    /**
     * 此后收到所有任务的回调
     */
    public synchronized void addListener(IProgressListener listener) {
        mListeners.add(listener);
    }

    /**
     * 也从下载时传入它的任务上移除
     */
    public synchronized void removeListener(IProgressListener listener) {
        mListeners.remove(listener);
        // Also clears the listener on any active task that was given it, so that task will not
        // call it again.
        for (Task task : tasks()) {
            if (task.listener == listener) {
                task.listener = null;
            }
        }
    }

    public synchronized void setGlobalProgressListener(IProgressListener listener) {
        mGlobalListener = listener;
    }

    public synchronized DownloadFile getDownloadFileFromCache(String key) {
        return mCache.get(key);
    }

    public synchronized ArrayList<DownloadFile> getDownloadFilesFromCache() {
        return new ArrayList<>(mCache.values());
    }

    public synchronized void removeDownloadFileCache(String key) {
        mCache.remove(key);
    }

    public synchronized int getDownloadingSize() {
        return mDownloading.size();
    }

    public synchronized int getWaittingSize() {
        return mWaitting.size();
    }

    public synchronized ArrayList<DownloadFile> getDownloadingFiles() {
        return files(mDownloading.values());
    }

    public synchronized ArrayList<DownloadFile> getWaittingFiles() {
        return files(mWaitting.values());
    }

    public synchronized void setMaxDownloadingNum(int maxDownloadingNum) {
        mMaxDownloadingNum = maxDownloadingNum;
        // Raising the limit starts waiting tasks now; lowering it does not stop running ones, and
        // 0 or less starts none.
        schedule();
    }

    public synchronized void setNotifyIcon(int drawableId) {
        mNotifyIcon = drawableId;
    }

    /**
     * 有空位时依次开始等待的任务，再报告数量。持锁调用
     */
    private void schedule() {
        Iterator<Task> it = mWaitting.values().iterator();
        // Example: with a limit of 3 and 5 tasks queued, the first 3 start and 2 wait; when one
        // ends, end calls schedule and the fourth starts.
        while (mDownloading.size() < mMaxDownloadingNum && it.hasNext()) {
            Task task = it.next();
            // Removed through the iterator so the map is not changed under the loop.
            it.remove();
            mDownloading.put(task.file.key, task);
            task.file.state = DownloadFile.STATE_DOWNLOADING;
            new Thread(task, TAG).start();
        }
        if (mCountListener != null) {
            mCountListener.onDownloadingCountChange(mDownloading.size(), mWaitting.size(), mNotifyIcon);
        }
    }

    private void stop(Task task) {
        // The thread is not interrupted; it sees the flag when it opens the file or when the next
        // chunk arrives.
        task.stopped = true;
        task.file.state = DownloadFile.STATE_STOPPED;
        log("stop " + task.file.key);
    }

    /**
     * 下载线程结束时调用；已停止的任务在停止时已处理过
     */
    private void end(Task task) {
        DownloadFile file = task.file;
        ArrayList<IProgressListener> listeners;
        synchronized (this) {
            if (task.stopped) {
                // A stopped task was already removed and marked when it was stopped, so it gets no
                // callback, even if its data had arrived in full.
                return;
            }
            mDownloading.remove(file.key);
            if (task.error == null) {
                file.progress = 100;
                file.state = DownloadFile.STATE_FINISHED;
            } else {
                file.state = DownloadFile.STATE_ERROR;
                // A failed download deletes its partial file.
                FileUtil.deleteFile(file.filePath);
            }
            // Copied under the lock and called after it is released, so listeners do not run while
            // the manager is locked.
            listeners = listeners(task);
            schedule();
        }
        log("end " + file.key + " " + task.error);
        for (IProgressListener listener : listeners) {
            if (task.error == null) {
                listener.onFinish(file);
            } else {
                listener.onError(file, task.error);
            }
        }
    }

    private ArrayList<Task> tasks() {
        ArrayList<Task> tasks = new ArrayList<>(mDownloading.values());
        tasks.addAll(mWaitting.values());
        return tasks;
    }

    private ArrayList<IProgressListener> listeners(Task task) {
        // Order of calls: listeners added with addListener, then the task's own, then the global
        // one.
        ArrayList<IProgressListener> listeners = new ArrayList<>(mListeners);
        if (task.listener != null) {
            listeners.add(task.listener);
        }
        if (mGlobalListener != null) {
            listeners.add(mGlobalListener);
        }
        return listeners;
    }

    private static ArrayList<DownloadFile> files(Collection<Task> tasks) {
        ArrayList<DownloadFile> files = new ArrayList<>();
        for (Task task : tasks) {
            files.add(task.file);
        }
        return files;
    }

    private void log(String msg) {
        if (mDebug) {
            LogEx.d(TAG, msg);
        }
    }

    /**
     * 一个下载任务。stopped和listener由管理器的锁保护，其余只在下载线程上用
     */
    private class Task implements Runnable, HttpClientExecutor.IDownloadListener {
        final DownloadFile file;
        /**
         * Set to null by removeListener.
         */
        IProgressListener listener;
        boolean stopped;
        /**
         * Written on the download thread, by onError or the catch in run, and read in end.
         */
        Exception error;
        private FileOutputStream mOut;
        private long mDownloaded;

        Task(DownloadFile file, IProgressListener listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public void run() {
            log("start " + file.key);
            try {
                // The check and the file opening share the lock, so a task stopped before it
                // started never touches the file.
                synchronized (DownloadManager.this) {
                    if (stopped) {
                        return;
                    }
                    FileUtil.createFile(file.filePath, 0);
                    // FileOutputStream truncates an existing file, so a restarted key downloads
                    // from the beginning.
                    mOut = new FileOutputStream(file.filePath);
                }
                // Runs on this thread and calls onProgressChanged once per chunk until the data
                // ends or an exception leaves it.
                mOperator.download(file.resUrl, this);
            } catch (Exception e) {
                // The CancellationException thrown for a stopped task also lands here, but end
                // ignores it because stopped is set.
                error = e;
            } finally {
                try {
                    if (mOut != null) {
                        // Closed before end, so the file is complete or closed when listeners hear
                        // of it or when end deletes it.
                        mOut.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            end(this);
        }

        /**
         * 已停止时抛出异常，使下载循环立即退出
         */
        @Override
        public void onProgressChanged(byte[] data, int start, int len, int progress) {
            ArrayList<IProgressListener> listeners;
            synchronized (DownloadManager.this) {
                if (stopped) {
                    throw new CancellationException();
                }
                try {
                    // A write failure is wrapped in RuntimeException so it can leave through the
                    // operator and become the task's error.
                    mOut.write(data, start, len);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                mDownloaded += len;
                // 长度未知时进度为0，此时按调用方给的fileSize算
                file.progress = progress > 0 || file.fileSize <= 0 ? progress : (int) (mDownloaded * 100 / file.fileSize);
                listeners = listeners(this);
            }
            for (IProgressListener l : listeners) {
                l.onProgress(file);
            }
        }

        @Override
        public void onError(Exception e) {
            // Only recorded here; end reports it after download returns.
            error = e;
        }

        @Override
        public void onFinished() {
        }
    }
}
