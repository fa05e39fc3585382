/*
 * Channel settings: an icon link plus two string fields read through methods with the same names
 * as the fields.
 */
package com.brivivia.sdk.common.entity;

/**
 * 渠道配置，由ConfigCache保存
 */
public class ChlConfInfo {
    public String iconUrl;
    public String a, e;

    public String getIconUrl() {
        return iconUrl;
    }

    public String a() {
        return a;
    }

    public String e() {
        return e;
    }
}
