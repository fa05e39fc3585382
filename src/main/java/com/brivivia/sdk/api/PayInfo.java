/*
 * Game-side payment order that can be passed between components as a Parcelable. The constructor
 * sets only the amount, and the other fields keep their defaults until set. writeToParcel and the
 * Parcel constructor use the same field order, which unparcelling depends on.
 */
package com.brivivia.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * 游戏的支付订单，金额单位为分
 */
public class PayInfo implements Parcelable {
    public int money;
    /**
     * Zero unless set; no shown method sets it, so it stays 0 after construction and is changed
     * only by unparcelling.
     */
    public int realMoney;
    public String coupon = "";
    /**
     * Zero by default; any meaning of nonzero values is up to the reader.
     */
    public int isUseSubsidy;

    public PayInfo(int money) {
        this.money = money;
    }

    /**
     * Must read in exactly the order writeToParcel writes: money, realMoney, coupon, isUseSubsidy.
     */
    protected PayInfo(Parcel in) {
        money = in.readInt();
        realMoney = in.readInt();
        coupon = in.readString();
        isUseSubsidy = in.readInt();
    }

    public int getMoney() {
        return money;
    }

    // 元，如 1234 分为 "12.34"
    public String getMoneyYuan() {
        // Scale 2 divides by 100, and trailing zeros are stripped. 1200 gives "12", 5 gives
        // "0.05", and 1000 gives "10" because toPlainString avoids "1E+1".
        return BigDecimal.valueOf(money, 2).stripTrailingZeros().toPlainString();
    }

    public int getRealMoney() {
        return realMoney;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setIsUseSubsidy(int isUseSubsidy) {
        this.isUseSubsidy = isUseSubsidy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(money);
        dest.writeInt(realMoney);
        dest.writeString(coupon);
        dest.writeInt(isUseSubsidy);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flags apply.
        return 0;
    }

    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };
}
