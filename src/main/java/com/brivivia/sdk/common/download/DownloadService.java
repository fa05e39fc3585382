/*
 * Download service that supplies the base service with an operator, an optional config and logging
 * settings. The operator fetches each URL through HttpClientExecutor on the current thread; no
 * custom config is given; logs go to a file only in debug builds.
 */
package com.brivivia.sdk.common.download;

import com.brivivia.framework.debug.AppException;
import com.brivivia.framework.debug.LogUtil;
import com.brivivia.framework.download.BaseDownloadService;
import com.brivivia.framework.download.core.IConfig;
import com.brivivia.framework.download.core.IOperator;
import com.brivivia.framework.http.HttpClientExecutor;
import com.brivivia.sdk.common.net.NetRequest;

/**
 * SDK的下载服务：经HttpClientExecutor.downloadInCurrThread下载，由DownloadHelper启动并绑定
 */
public class DownloadService extends BaseDownloadService {

    @Override
    protected IOperator createOperator() {
        return new IOperator() {
            @Override
            public void download(String url, HttpClientExecutor.IDownloadListener listener) throws AppException {
                // Only baseUrl is set, so every other request field keeps its default.
                NetRequest request = new NetRequest();
                request.baseUrl = url;
                // Blocks the current thread until the download ends and reports progress through
                // the listener. Failures propagate as AppException.
                HttpClientExecutor.downloadInCurrThread(request, listener);
            }
        };
    }

    /**
     * null：用下载管理的默认配置
     */
    @Override
    protected IConfig createConfig() {
        return null;
    }

    @Override
    protected boolean needSaveLog() {
        // Download logs are written only when debug logging is on.
        return LogUtil.isDebug();
    }

    @Override
    protected String getLogFilePath() {
        // Uses the app-specific external files directory, which needs no storage permission.
        return getExternalFilesDir(null) + "/Log/download.txt";
    }
}
