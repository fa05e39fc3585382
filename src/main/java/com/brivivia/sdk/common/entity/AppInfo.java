/*
 * Holds the id and name of the app that an opening-server list belongs to. parse builds one from
 * JSON text such as ListResult.appInfoData, and the setters let code fill one in by hand.
 */
package com.brivivia.sdk.common.entity;

import com.google.gson.Gson;

/**
 * 开服列表所属的应用
 */
public class AppInfo {
    public String appId, appName;

    public static AppInfo parse(String json) {
        return new Gson().fromJson(json, AppInfo.class);
    }

    public String getAppName() {
        return appName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
