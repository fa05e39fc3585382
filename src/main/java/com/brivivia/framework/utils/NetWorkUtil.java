/*
 * Reports connectivity from the active network that ConnectivityManager returns on the framework
 * context.
 */
package com.brivivia.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivivia.framework.FwManager;

/**
 * 网络状态
 */
public class NetWorkUtil {
    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) FwManager.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is unavailable; the callers then treat the device as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    public static String getNetworkType() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Wi-Fi reports "WIFI"; any other connected network reports the platform type name, such
        // as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
    }
}
