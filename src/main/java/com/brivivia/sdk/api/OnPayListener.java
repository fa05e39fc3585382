/*
 * Callback that receives the result of a payment: an order id on success or a message on failure.
 */
package com.brivivia.sdk.api;

/**
 * 游戏的支付结果回调，由SdkCore.setPayListener保存，在主线程回调，每笔订单一次
 */
public interface OnPayListener {
    void onPaySuccess(String orderId);

    void onPayFail(String message);
}
