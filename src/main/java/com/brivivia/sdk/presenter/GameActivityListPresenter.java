/*
 * List presenter for command 807 over GameActivityInfo. This class adds only the app id parameter;
 * the other parameters are not set here.
 */
package com.brivivia.sdk.presenter;

import com.brivivia.sdk.common.base.list.hepler.BaseListPresenter;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.entity.GameActivityInfo;

/**
 * 游戏活动列表：{"appid","page","size"}，按页返回ListResult&lt;GameActivityInfo&gt;
 */
public class GameActivityListPresenter extends BaseListPresenter<GameActivityInfo> {
    public static final int CMD = 807;

    public GameActivityListPresenter(Callback callback) {
        super(callback, GameActivityInfo.class, CMD, true);
        // The app id is read once, when the presenter is built.
        putParam("appid", SdkCore.getAppId());
    }

    public interface Callback extends BaseListPresenter.Callback<GameActivityInfo> {
    }
}
