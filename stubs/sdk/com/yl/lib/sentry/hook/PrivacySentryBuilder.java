/*
 * Each config method stores its value in a public field and returns this, so calls chain.
 */
package com.yl.lib.sentry.hook;

/**
 * Stand-in for PrivacySentry's settings builder: holds what the SDK sets.
 */
public class PrivacySentryBuilder {
    public String resultFileName;
    public boolean visitorModel, fileResult, debug;
    public long watchTime;
    public PrivacyResultCallBack resultCallBack;

    public PrivacySentryBuilder configResultFileName(String name) {
        resultFileName = name;
        return this;
    }

    public PrivacySentryBuilder configVisitorModel(boolean visitorModel) {
        this.visitorModel = visitorModel;
        return this;
    }

    public PrivacySentryBuilder enableFileResult(boolean fileResult) {
        this.fileResult = fileResult;
        return this;
    }

    public PrivacySentryBuilder configWatchTime(long watchTime) {
        this.watchTime = watchTime;
        return this;
    }

    public PrivacySentryBuilder configResultCallBack(PrivacyResultCallBack callBack) {
        resultCallBack = callBack;
        return this;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
