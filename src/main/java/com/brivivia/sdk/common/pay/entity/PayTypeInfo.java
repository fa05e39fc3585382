/*
 * One payment method and whether it is enabled, from the pay type list in the app config.
 */
package com.brivivia.sdk.common.pay.entity;

/**
 * 服务端下发的一种支付方式
 */
public class PayTypeInfo {
    public int payType;
    /**
     * 1 开启
     */
    public int status;

    public int getPayType() {
        return payType;
    }

    public int getStatus() {
        return status;
    }
}
