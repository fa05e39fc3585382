/*
 * Copies all three balances from another Wallet so the shared instance is updated rather than
 * replaced. The argument must not be null.
 */
package com.brivivia.sdk.common.user;

/**
 * 当前账号的余额，单位为元
 */
public class Wallet {
    public double coin, gold, blackGold;

    public void setBalance(Wallet balance) {
        coin = balance.coin;
        gold = balance.gold;
        blackGold = balance.blackGold;
    }
}
