/*
 * Transport for one download that blocks the calling thread until the data has been delivered.
 */
package com.brivivia.framework.download.core;

import com.brivivia.framework.debug.AppException;
import com.brivivia.framework.http.HttpClientExecutor;

/**
 * 执行一次下载：在当前线程取url，数据块、错误和结束都交给listener
 */
public interface IOperator {
    void download(String url, HttpClientExecutor.IDownloadListener listener) throws AppException;
}
