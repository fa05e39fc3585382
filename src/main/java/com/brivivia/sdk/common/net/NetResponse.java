/*
 * Collects the outcome of one NetTask run: the raw bytes, one CmdResult per command keyed by cmd,
 * a top-level message and three flags. The per-command getters look at results only when success
 * is true, error and networkError are false and results is non-empty. Otherwise getResult and
 * getResponse give null and getMessage gives the top-level message. The no-argument forms use the
 * cmd of the request's first parameter map, or -1.
 */
package com.brivivia.sdk.common.net;

import android.util.SparseArray;

public class NetResponse {
    public final NetRequest request;

    public NetResponse(NetRequest request) {
        this.request = request;
    }

    // 所有CmdResult
    public SparseArray<CmdResult<?>> results = new SparseArray<>();
    public byte[] data = null;

    public boolean error = false; // 错误提示
    // 是否请求成功(非网络错误)
    public boolean success = false;
    public boolean networkError = false;

    public String message = "";


    // get data
    public String getMessage() {
        // This dereferences request, so the no-argument forms need a non-null request.
        return getMessage(request.getCmd());
    }

    public <T> T getResult() {
        return getResult(request.getCmd());
    }

    public <T> CmdResult<T> getResponse() {
        return getResponse(request.getCmd());
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Applies the same response-level gates as the per-cmd getters before inspecting individual
     * results.
     */
    public boolean hasSuccessResult() {
        if (isSuccess() && !isError() && !isNetworkError() &&
                results != null && results.size() != 0) {
            for (int i = 0, count = results.size(); i < count; i++) {
                CmdResult<?> cmdResult = results.valueAt(i);
                if (cmdResult.isSuccess()) {
                    // 只需一个成功的CmdResult
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isNetworkError() {
        return networkError;
    }

    public boolean isError() {
        return error;
    }

    @SuppressWarnings("unchecked")
    public <T> T getResult(int cmd) {
        T obj = null;
        if (isSuccess() && !isError() &&
                !isNetworkError() && results != null && results.size() != 0) {
            CmdResult<?> result = results.get(cmd);
            if (result != null) {
                try {
                    // Because T is erased, this cast checks nothing; a wrong type only fails where
                    // the caller uses the value as T.
                    obj = (T) result.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                    obj = null;
                }
            }
        }
        return obj;
    }

    public String getMessage(int cmd) {
        String ret = message;
        if (isSuccess() && !isError() &&
                !isNetworkError() && results != null && results.size() != 0) {
            CmdResult<?> result = results.get(cmd);
            // Once the gates pass, a cmd with no stored result gives a fixed failure text instead
            // of the top-level message.
            ret = result != null ? result.getMessage() : "网络请求失败";
        }

        return ret;
    }

    @SuppressWarnings("unchecked")
    public <T> CmdResult<T> getResponse(int cmd) {
        CmdResult<T> obj = null;
        if (isSuccess() && !isError() &&
                !isNetworkError() && results != null && results.size() != 0) {
            obj = (CmdResult<T>) results.get(cmd);
        }
        return obj;
    }

}
