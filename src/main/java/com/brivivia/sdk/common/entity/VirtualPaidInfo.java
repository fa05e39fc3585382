/*
 * Maps the JSON key money_pay to moneyPay; for example 1234 means 12.34 yuan.
 */
package com.brivivia.sdk.common.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 虚拟币消费查询（903）的结果，金额单位为分
 */
public class VirtualPaidInfo {
    @SerializedName("money_pay")
    public int moneyPay;

    public int getMoneyPay() {
        return moneyPay;
    }
}
