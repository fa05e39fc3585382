/*
 * Sends one event as command 201, with its type, key and value, on the calling thread.
 */
package com.brivivia.sdk.data.remote.task;

import com.brivivia.sdk.common.net.NetResponse;
import com.brivivia.sdk.common.net.NetTask;
import com.brivivia.sdk.common.net.other.RequestBuilder;

/**
 * 上报一条统计事件，阻塞执行
 */
public class StatisticReportTask {
    public static final int CMD = 201;

    public NetResponse report(int eventType, String eventKey, String eventValue) {
        NetTask task = new NetTask.TaskBuilder()
                .setRequest(RequestBuilder.create().setType(CMD)
                        .putParam("type", eventType)
                        .putParam("key", eventKey)
                        .putParam("value", eventValue)
                        .build())
                .build();
        // 后台上报，不提示
        task.showToast = false;
        // No response type is registered, and the response is returned without any check, so the
        // caller decides what it means.
        return task.execute();
    }
}
