/*
 * Static switches that other code reads to hide or change login behaviour, plus a screen-size
 * check. The flags are plain public statics with no locking, so they are meant to be set once
 * before the screens that read them run.
 */
package com.brivivia.sdk.common.helper;

import android.content.res.Configuration;

import com.brivivia.framework.FwManager;
import com.brivivia.sdk.common.user.UserInfo;

/**
 * 审核相关的开关
 */
public class AuditHelper {
    /**
     * 审核模式：隐藏注册、一键登录与返回
     */
    public static boolean auditMode;
    /**
     * 不在设备上保存账号
     */
    public static boolean cacheDisabled;
    public static boolean wxInstallCheckSkipped;
    /**
     * H5盒子传过来的已登录账号，没有时为null
     */
    public static UserInfo h5BoxUser;

    public static boolean isAuditMode() {
        return auditMode;
    }

    public static boolean isCacheDisabled() {
        return cacheDisabled;
    }

    public static boolean isWxInstallCheckSkipped() {
        return wxInstallCheckSkipped;
    }

    public static UserInfo getH5BoxUser() {
        return h5BoxUser;
    }

    // 平板等大屏设备
    public static boolean isLargeScreen() {
        // Masks out the size bits: SMALL=1 and NORMAL=2 give false, LARGE=3 and XLARGE=4 give
        // true, and UNDEFINED=0 gives false. FwManager must already hold a context.
        int size = FwManager.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
