package com.brivivia.sdk.common.download;

import com.brivivia.framework.debug.AppException;
import com.brivivia.framework.debug.LogUtil;
import com.brivivia.framework.download.BaseDownloadService;
import com.brivivia.framework.download.core.IConfig;
import com.brivivia.framework.download.core.IOperator;
import com.brivivia.framework.http.HttpClientExecutor;
import com.brivivia.framework.http.RequestPackage;

import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * SDK的下载服务：经HttpClientExecutor.downloadInCurrThread下载，由DownloadHelper启动并绑定
 */
public class DownloadService extends BaseDownloadService {

    @Override
    protected IOperator createOperator() {
        return new IOperator() {
            @Override
            public void download(final String url, HttpClientExecutor.IDownloadListener listener) throws AppException {
                HttpClientExecutor.downloadInCurrThread(new RequestPackage() {
                    @Override
                    public int getRequestType() {
                        return 1;
                    }

                    @Override
                    public String getRequestUrl() {
                        return url;
                    }

                    @Override
                    public String getBaseUrl() {
                        return url;
                    }

                    @Override
                    public int getConnTimeOut() {
                        return 10;
                    }

                    @Override
                    public int getDataTimeOut() {
                        return 20;
                    }

                    @Override
                    public HashMap<String, String> getRequestHeaders() {
                        return null;
                    }

                    @Override
                    public int getRetryTimes() {
                        return 0;
                    }

                    @Override
                    public HashMap<String, String> getSettings() {
                        return null;
                    }

                    @Override
                    public String getGetRequestParams() {
                        return null;
                    }

                    @Override
                    public RequestBody getPostRequestBody() {
                        return null;
                    }
                }, listener);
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
        return LogUtil.isDebug();
    }

    @Override
    protected String getLogFilePath() {
        return getExternalFilesDir(null) + "/Log/download.txt";
    }
}
