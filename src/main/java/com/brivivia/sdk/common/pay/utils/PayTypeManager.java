/*
 * Holds the pay type list and pay mode in static fields and answers whether a pay type, or a group
 * of pay type codes, is enabled. Until setPayTypeList and setPayMode are called, every query
 * returns false.
 */
package com.brivivia.sdk.common.pay.utils;

import com.brivivia.sdk.common.pay.entity.PayTypeInfo;

import java.util.List;

/**
 *
 * 描述:
 * 支付方式管理类
 *
 */

public final class PayTypeManager {

    public static List<PayTypeInfo> payTypeList;
    public static int payMode;

    /**
     * 设置支付方式列表
     */
    public static void setPayTypeList(List<PayTypeInfo> list) {
        payTypeList = list;
    }

    /**
     * 设置支付模式
     */
    public static void setPayMode(int mode) {
        payMode = mode;
    }

    /**
     * 是否支持微信支付
     */
    public static boolean hasWxPay() {
        return isPayTypeEnabled(3)
                || isPayTypeEnabled(13)
                || isPayTypeEnabled(103)
                || isPayTypeEnabled(202);
    }

    /**
     * 是否支持支付宝支付
     */
    public static boolean hasAliPay() {
        return isPayTypeEnabled(2)
                || isPayTypeEnabled(12)
                || isPayTypeEnabled(101)
                || isPayTypeEnabled(201);
    }

    /**
     * The first entry with a matching code decides: status 1 means enabled, and any other status
     * means disabled, even if a later duplicate has status 1. A null or empty list, or no match,
     * gives false.
     */
    public static boolean isPayTypeEnabled(int payType) {
        if (payTypeList != null && payTypeList.size() > 0) {
            for (PayTypeInfo info : payTypeList) {
                if (info.getPayType() == payType) {
                    return info.getStatus() == 1;
                }
            }
        }
        return false;
    }

    public static boolean isPayModeEnabled() {
        return payMode == 1;
    }
}
