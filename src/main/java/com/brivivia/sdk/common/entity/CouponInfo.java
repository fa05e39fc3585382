/*
 * A coupon carried between screens as a Parcelable of three strings: id, value and unit.
 */
package com.brivivia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 代金券
 */
public class CouponInfo implements Parcelable {
    public String couponId, value, unit;

    /**
     * Reads fields in the same order writeToParcel writes them (couponId, value, unit); change
     * both together or the values land in the wrong fields.
     */
    protected CouponInfo(Parcel in) {
        couponId = in.readString();
        value = in.readString();
        unit = in.readString();
    }

    public String getCouponId() {
        return couponId;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponId);
        dest.writeString(value);
        dest.writeString(unit);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    /**
     * Android needs this static CREATOR to rebuild a CouponInfo from a Parcel, for example when
     * one is passed in an Intent.
     */
    public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel in) {
            return new CouponInfo(in);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };
}
