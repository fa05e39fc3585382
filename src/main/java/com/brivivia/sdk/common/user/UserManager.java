/*
 * Static store for the current account. Each getter falls back to an empty string or false when no
 * one is logged in, so callers need no null checks. The single Wallet instance is updated in
 * place.
 */
package com.brivivia.sdk.common.user;

import android.text.TextUtils;

/**
 * 当前登录的账号与其余额
 */
public class UserManager {
    public static UserInfo userInfo;
    /**
     * Final and shared: balances change only through setBalance, so references other code holds
     * stay current.
     */
    public static final Wallet wallet = new Wallet();
    /**
     * 盒子APP自身的渠道号，SDK运行在盒子APP内时使用
     */
    public static String appChannelId = "";

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Login state is simply whether userInfo is set; clearing it logs the account out for every
     * getter below.
     */
    public static boolean isLoggedIn() {
        return userInfo != null;
    }

    // 未登录时为""，它是偏好设置键的一部分
    public static String getCurrentUserId() {
        return userInfo != null ? userInfo.getUserId() : "";
    }

    public static String getUsername() {
        return userInfo != null ? userInfo.getUserName() : "";
    }

    public static String getToken() {
        return userInfo != null ? userInfo.getToken() : "";
    }

    /**
     * False both when logged out and when the account has an empty or null channel.
     */
    public static boolean hasChannelId() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.getChannelId());
    }

    public static String getChannelId() {
        return userInfo != null ? userInfo.getChannelId() : "";
    }

    public static String getAppChannelId() {
        return appChannelId;
    }

    public static Wallet getWallet() {
        return wallet;
    }

    public static double getCoinCount() {
        return wallet.coin;
    }

    public static double getGoldCount() {
        return wallet.gold;
    }

    public static double getBlackGoldCount() {
        return wallet.blackGold;
    }
}
