/*
 * Holds the download link of the box app, read through its one getter.
 */
package com.brivivia.sdk.common.entity;

/**
 * 盒子APP的信息，由ConfigCache保存
 */
public class BtgoAppInfo {
    public String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
