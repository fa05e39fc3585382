/*
 * Data holder for the pay-detail response. PayPresenter casts the parsed result to this type and
 * hands it to onPayInfoLoaded, and the page then reads it through the getters.
 */
package com.brivivia.sdk.data.remote.task;

import com.brivivia.sdk.common.user.Wallet;

/**
 * 支付详情（PayPresenter.CMD_PAY_DETAIL的data）：应付金额（分）、折扣提示、代金券、账号余额与活动
 */
public class PayDetailResult {
    /**
     * minAmount is in fen, so 600 means 6.00 yuan.
     */
    public int minAmount, couponCount;
    public boolean couponAvailable;
    public String discountTip, couponUnavailableText;
    public Wallet userBalance;
    /**
     * 标题为空表示没有活动
     */
    public String subsidyTitle, subsidyDesc, subsidyHelpUrl;

    public int getMinAmount() {
        return minAmount;
    }

    public String getDiscountTip() {
        return discountTip;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public boolean isCouponAvailable() {
        return couponAvailable;
    }

    public String getCouponUnavailableText() {
        return couponUnavailableText;
    }

    public Wallet getUserBalance() {
        return userBalance;
    }

    public String getSubsidyTitle() {
        return subsidyTitle;
    }

    public String getSubsidyDesc() {
        return subsidyDesc;
    }

    public String getSubsidyHelpUrl() {
        return subsidyHelpUrl;
    }
}
