/*
 * Callback that receives the user id and token from a successful login.
 */
package com.brivivia.sdk.api;

/**
 * 游戏的登录结果回调，由SdkCore.setLoginListener保存，在主线程回调
 */
public interface OnLoginListener {
    void onLoginSuccess(String userId, String token);
}
