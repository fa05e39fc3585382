/*
 * List presenter for command 808 over ServerInfo. This class adds only the app id parameter; the
 * other parameters are not set here.
 */
package com.brivivia.sdk.presenter;

import com.brivivia.sdk.common.base.list.hepler.BaseListPresenter;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.entity.ServerInfo;

/**
 * 开服列表：{"appid","page","size"}，按页返回ListResult&lt;ServerInfo&gt;，带服务器时间与应用信息
 */
public class ServerListPresenter extends BaseListPresenter<ServerInfo> {
    public static final int CMD = 808;

    public ServerListPresenter(Callback callback) {
        super(callback, ServerInfo.class, CMD, true);
        // The app id is read once, when the presenter is built.
        putParam("appid", SdkCore.getAppId());
    }

    public interface Callback extends BaseListPresenter.Callback<ServerInfo> {
    }
}
