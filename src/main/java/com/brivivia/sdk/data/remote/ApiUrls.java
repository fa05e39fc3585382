/*
 * Reads the backend base URL from a JVM system property, defaulting to empty.
 */
package com.brivivia.sdk.data.remote;

/**
 * 后端地址取自系统属性 brivivia.api.url（如 http://127.0.0.1:8080），未设置时为空，请求不会发出
 */
public class ApiUrls {
    public static String getBaseUrl() {
        return System.getProperty("brivivia.api.url", "");
    }
}
