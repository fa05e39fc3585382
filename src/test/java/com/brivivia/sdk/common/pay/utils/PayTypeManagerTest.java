/*
 * Checks that PayTypeManager takes each pay type's state from the first list entry with that
 * payType, and that a null list and pay mode 0 turn everything off.
 */
package com.brivivia.sdk.common.pay.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivivia.sdk.common.pay.entity.PayTypeInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

public class PayTypeManagerTest {

    @Test
    public void payTypesFollowTheFirstMatchingEntry() {
        // payType 2 appears first with status 0 and then with status 1, and hasAliPay is expected
        // false, so the first entry decides; payType 13 with status 1 makes hasWxPay true.
        List<PayTypeInfo> list = new Gson().fromJson("[{payType:13,status:1},{payType:2,status:0},{payType:2,status:1}]",
                new TypeToken<List<PayTypeInfo>>() {}.getType());
        PayTypeManager.setPayTypeList(list);
        PayTypeManager.setPayMode(1);
        assertTrue(PayTypeManager.hasWxPay());
        assertFalse(PayTypeManager.hasAliPay());
        assertTrue(PayTypeManager.isPayModeEnabled());

        // A null list and mode 0 make the checks return false rather than fail.
        PayTypeManager.setPayTypeList(null);
        PayTypeManager.setPayMode(0);
        assertFalse(PayTypeManager.hasWxPay());
        assertFalse(PayTypeManager.isPayModeEnabled());
    }
}
