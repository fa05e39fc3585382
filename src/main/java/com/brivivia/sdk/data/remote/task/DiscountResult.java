/*
 * Holds the discount tip and minimum amount that PayPresenter passes to the page's
 * onDiscountLoaded.
 */
package com.brivivia.sdk.data.remote.task;

/**
 * 折扣（PayPresenter.CMD_DISCOUNT的data）：折扣提示与应付金额（分）
 */
public class DiscountResult {
    public String discountTip;
    public int minAmount;

    public String getDiscountTip() {
        return discountTip;
    }

    public int getMinAmount() {
        return minAmount;
    }
}
