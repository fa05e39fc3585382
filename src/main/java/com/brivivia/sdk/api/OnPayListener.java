package com.brivivia.sdk.api;

/**
 * 游戏的支付结果回调，由SdkCore.setPayListener保存
 */
public interface OnPayListener {
}
