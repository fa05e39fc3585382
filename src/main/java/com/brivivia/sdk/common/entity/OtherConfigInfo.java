/*
 * Miscellaneous server switches and texts, each int switch read through a getter, kept in
 * ConfigCache.
 */
package com.brivivia.sdk.common.entity;

/**
 * 其他配置，由ConfigCache保存
 */
public class OtherConfigInfo {
    public int coinSwitch, welfareSwitch, blackGoldSwitch, blackGoldMode;
    public String alipayTip;
    /**
     * 1 上报统计事件
     */
    public int reportSwitch;
    /**
     * Declared as Object, so when Gson fills it from JSON it becomes a map, list, string, number
     * or boolean rather than a typed object; the same holds for vipRightConfig.
     */
    public Object pushAdData;
    /**
     * 盒子APP的包名
     */
    public String packageName, primaryPackageName, fallbackPackageName;
    public Object vipRightConfig;

    public int getCoinSwitch() {
        return coinSwitch;
    }

    public int getWelfareSwitch() {
        return welfareSwitch;
    }

    public int getBlackGoldSwitch() {
        return blackGoldSwitch;
    }

    public int getBlackGoldMode() {
        return blackGoldMode;
    }

    public String getAlipayTip() {
        return alipayTip;
    }

    public int getReportSwitch() {
        return reportSwitch;
    }

    public Object getPushAdData() {
        return pushAdData;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPrimaryPackageName() {
        return primaryPackageName;
    }

    public String getFallbackPackageName() {
        return fallbackPackageName;
    }

    public Object getVipRightConfig() {
        return vipRightConfig;
    }
}
