package com.yl.lib.sentry.hook;

/**
 * Stand-in for PrivacySentry's result listener.
 */
public interface PrivacyResultCallBack {
    void onResultCallBack(String filePath);
}
