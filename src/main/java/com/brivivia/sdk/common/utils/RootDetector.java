/*
 * Reports whether an su file exists in any of six fixed directories, using one lazily created
 * shared instance, and checks only after the privacy policy has been confirmed.
 */
package com.brivivia.sdk.common.utils;

import android.content.Context;

import java.io.File;

/**
 * 检测设备是否已root（存在su）。用户同意隐私协议前不检测
 */
public class RootDetector {
    public static RootDetector instance;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized RootDetector getInstance() {
        if (instance == null) {
            instance = new RootDetector();
        }
        return instance;
    }

    public boolean detect(Context context) {
        if (!BtgoSettings.getInstance(context).hasConfirmedPrivacyPolicy()) {
            return false;
        }
        String[] dirs = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/bin/", "/data/local/xbin/"};
        for (String dir : dirs) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
