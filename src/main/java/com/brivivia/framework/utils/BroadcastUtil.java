/*
 * Registers and unregisters broadcast receivers on the context returned by FwManager.getContext(),
 * so both calls act on the same context.
 */
package com.brivivia.framework.utils;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.brivivia.framework.FwManager;

public class BroadcastUtil {
    /**
     * 在应用上下文上注册广播接收者
     */
    public static void registerMultiReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Without explicit permission or flags, any sender allowed by the filter can reach the
        // receiver.
        FwManager.getContext().registerReceiver(receiver, filter);
    }

    /**
     * 注销registerMultiReceiver注册的广播接收者
     */
    public static void unregisterReceiver(BroadcastReceiver receiver) {
        // Android throws IllegalArgumentException if the receiver is not currently registered on
        // this context.
        FwManager.getContext().unregisterReceiver(receiver);
    }
}
