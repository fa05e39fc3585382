/*
 * Contract that a request source implements so an HTTP executor can build a call: URL parts,
 * method, timeouts, headers, retry count, extra settings and either GET query parameters or a POST
 * body.
 */
package com.brivivia.framework.http;

import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * 一次HTTP请求的描述，超时单位为秒
 */
public interface RequestPackage {
    /**
     * 1为GET，其余为POST
     */
    int getRequestType();

    String getRequestUrl();

    String getBaseUrl();

    int getConnTimeOut();

    int getDataTimeOut();

    HashMap<String, String> getRequestHeaders();

    int getRetryTimes();

    HashMap<String, String> getSettings();

    String getGetRequestParams();

    RequestBody getPostRequestBody();
}
