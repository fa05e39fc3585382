/*
 * Immutable value that bundles one download request's key, source URL, target path and size; the
 * final package-private fields are set once in the constructor and read only by code in the same
 * package.
 */
package com.brivivia.framework.download.core.manager;

/**
 * 下载参数，各download重载都汇总到这里。key为null时以resUrl为key，fileSize未知时为0
 */
public class ParamsWrapper {
    final String key;
    final String resUrl;
    final String filePath;
    final long fileSize;

    public ParamsWrapper(String key, String resUrl, String filePath, long fileSize) {
        this.key = key;
        this.resUrl = resUrl;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }
}
