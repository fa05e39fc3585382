package com.brivivia.stubs.backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the payment channels behind pay types 2 (Alipay), 3 (WeChat), 90000 and 90001 (the
 * pay plugin's Alipay and WeChat routes), which are not rebuilt here. The backend stand-in hands it
 * each order of those types; it answers unpaid unless a test's own call set {@link #paid}.
 */
public class BillingStandIn {
    /**
     * Orders it was asked to settle: "orderId payType money".
     */
    public final List<String> orders = new CopyOnWriteArrayList<>();
    public volatile boolean paid;

    public boolean isChannel(int payType) {
        return payType == 2 || payType == 3 || payType == 90000 || payType == 90001;
    }

    public boolean settle(String orderId, int payType, int money) {
        orders.add(orderId + " " + payType + " " + money);
        return paid;
    }
}
