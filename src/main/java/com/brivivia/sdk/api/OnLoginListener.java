package com.brivivia.sdk.api;

/**
 * 游戏的登录结果回调，由SdkCore.setLoginListener保存
 */
public interface OnLoginListener {
}
