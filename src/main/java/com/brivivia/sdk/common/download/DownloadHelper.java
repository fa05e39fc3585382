/*
 * Starts the download service and binds to it, keeping the bound IDownloadService in a static
 * field that getService exposes. The caller's optional connection is notified after that field is
 * updated, so inside its callbacks getService already returns the new value.
 */
package com.brivivia.sdk.common.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivivia.framework.download.IDownloadService;

/**
 * 启动并绑定SDK的下载服务，保存绑定得到的IDownloadService
 */
public class DownloadHelper {
    /**
     * Set only by the connection callbacks and shared by all callers in the process.
     */
    private static IDownloadService sService;

    /**
     * @param connection 调用方自己的连接，绑定和断开时一并通知，可为null
     */
    public static void init(Context context, final ServiceConnection connection) {
        Intent intent = new Intent(context, DownloadService.class);
        // Starting as well as binding keeps the service running even after all clients unbind.
        context.startService(intent);
        // BIND_AUTO_CREATE creates the service if needed. Each init call adds another binding.
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast requires the service to return a binder implementing IDownloadService
                // in this process; otherwise it throws ClassCastException.
                sService = (IDownloadService) service;
                if (connection != null) {
                    connection.onServiceConnected(name, service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Called when the service's process dies unexpectedly, so getService returns null
                // until it reconnects.
                sService = null;
                if (connection != null) {
                    connection.onServiceDisconnected(name);
                }
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * 绑定完成前为null
     */
    public static IDownloadService getService() {
        return sService;
    }
}
