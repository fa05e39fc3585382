/*
 * Global public static flag, set directly and read via isEnabled.
 */
package com.brivivia.sdk.common.core;

/**
 * 开启后ConfigCache.getControlMode固定为1
 */
public class ControlOverride {
    public static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }
}
