/*
 * Thin wrapper that builds a command request against the base URL from ApiUrls. setType records
 * the command and makes sure it exists in the request, and putParam files each parameter under
 * that command.
 */
package com.brivivia.sdk.common.net.other;

import com.brivivia.sdk.common.net.NetRequest;
import com.brivivia.sdk.data.remote.ApiUrls;

/**
 * 向后端发送一个命令的请求
 */
public class RequestBuilder {
    public final NetRequest.RequestBuilder builder = new NetRequest.RequestBuilder()
            .setBaseUrl(ApiUrls.getBaseUrl());
    /**
     * Starts at 0, so setType must come before putParam or the parameters go under command 0.
     */
    public int cmd;

    public static RequestBuilder create() {
        return new RequestBuilder();
    }

    public RequestBuilder setType(int cmd) {
        this.cmd = cmd;
        builder.ensureCmd(cmd);
        return this;
    }

    /**
     * Returns this for chaining, as in create().setType(...).putParam(...).build().
     */
    public RequestBuilder putParam(String key, Object value) {
        builder.putCmdParam(cmd, key, value);
        return this;
    }

    public NetRequest build() {
        return builder.build();
    }
}
