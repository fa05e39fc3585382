/*
 * Sends command 202 with the channel on the calling thread, registers String as the result type,
 * and keeps the response so it can be read afterwards. fetch returns this for chaining.
 */
package com.brivivia.sdk.data.remote.task;

import com.brivivia.sdk.common.net.NetResponse;
import com.brivivia.sdk.common.net.NetTask;
import com.brivivia.sdk.common.net.other.RequestBuilder;

/**
 * 按渠道号获取统计SDK的配置（{"adtype":...,"params":...}的文本），阻塞执行
 */
public class ConfigFetchTask {
    public static final int CMD = 202;

    public NetResponse response;

    public ConfigFetchTask fetch(String channelId) {
        NetTask task = new NetTask.TaskBuilder()
                .setRequest(RequestBuilder.create().setType(CMD).putParam("channel", channelId).build())
                .putType(CMD, String.class)
                .build();
        task.showToast = false;
        response = task.execute();
        return this;
    }

    /**
     * Only fetch sets response, so fetch must be called before this method or getResult.
     */
    public boolean isSuccess() {
        return response.hasSuccessResult();
    }

    // 失败时为""
    public String getResult() {
        return isSuccess() ? response.getResult() : "";
    }
}
