/*
 * Sink that an HTTP executor fills with the raw bytes of a successful response.
 */
package com.brivivia.framework.http;

/**
 * 接收成功响应的原始数据
 */
public interface ResponsePackage {
    void setResponseData(byte[] data);
}
