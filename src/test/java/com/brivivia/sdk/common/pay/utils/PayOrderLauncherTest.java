/*
 * Drives PayOrderLauncher.startPay from a plain activity through PayOrderActivity and checks the
 * result intent and the pay listener for a logged-in account. SdkTestBase supplies initSdk, the
 * backend with its balances, and waitFor. pay launches one order, builds the started
 * PayOrderActivity from the recorded intent, waits for it to finish and returns its result intent.
 * heard records each listener call in order.
 */
package com.brivivia.sdk.common.pay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivivia.sdk.SdkTestBase;
import com.brivivia.sdk.api.OnPayListener;
import com.brivivia.sdk.api.PayInfo;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.pay.activity.PayOrderActivity;
import com.brivivia.sdk.common.user.UserInfo;
import com.brivivia.sdk.common.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class PayOrderLauncherTest extends SdkTestBase {
    private final List<String> heard = new ArrayList<>();

    @Test
    public void ordersEndUnpaidUntilTheAccountsBalanceCoversThem() throws Exception {
        initSdk();
        // Setting UserManager.userInfo directly gives the orders user u6 without going through a
        // login.
        UserManager.userInfo = UserInfo.fromString("{\"userId\":\"u6\",\"token\":\"t6\"}");
        SdkCore.setPayListener(new OnPayListener() {
            public void onPaySuccess(String orderId) { heard.add("paid " + orderId); }
            public void onPayFail(String message) { heard.add("unpaid " + message); }
        });
        Activity game = Robolectric.setupActivity(Activity.class);

        // With no balance set, channel 34 ends with pay_result 2 and the insufficient-balance
        // message, and channel 32 ends with the not-paid message.
        Intent unpaid = pay(game, 34, 600);
        assertEquals(2, unpaid.getIntExtra("pay_result", 0));
        assertEquals("余额不足", unpaid.getStringExtra("pay_msg"));
        assertEquals("未支付", pay(game, 32, 600).getStringExtra("pay_msg"));

        // Once u6 has 1000 in account 99999, the same 600 order pays from it: result 1, pay type
        // 99999, order id BO10002, and 1000 − 600 = 400 left.
        backend.setBalance("u6", 99999, 1000);
        Intent paid = pay(game, 34, 600);
        assertEquals(1, paid.getIntExtra("pay_result", 0));
        assertEquals(99999, paid.getIntExtra("pay_type", 0));
        assertEquals("BO10002", paid.getStringExtra("pay_outorderid"));
        assertEquals(400, backend.getBalance("u6", 99999));
        assertEquals(List.of("unpaid 余额不足", "unpaid 未支付", "paid BO10002"), heard);
        // The pay listener is static on SdkCore, so it is cleared to keep it from outliving this
        // test.
        SdkCore.setPayListener(null);
    }

    private Intent pay(Activity game, int channel, int money) throws Exception {
        // startPay must accept the request and start the order page for a result, whose intent the
        // game's shadow then hands over.
        assertTrue(PayOrderLauncher.startPay(game, channel, 1, new PayInfo(money)));
        Intent order = shadowOf(game).getNextStartedActivityForResult().intent;
        ActivityController<PayOrderActivity> controller = Robolectric.buildActivity(PayOrderActivity.class, order).setup();
        waitFor(controller.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        // Destroying the controller leaves no order page running for the next pay; the result
        // intent is still read from its shadow.
        controller.destroy();
        return shadowOf(controller.get()).getResultIntent();
    }
}
