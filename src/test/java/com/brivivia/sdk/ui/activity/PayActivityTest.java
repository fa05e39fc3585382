/*
 * Opens PayActivity for the logged-in user u8 and checks its detail, pay-method toasts, coupon
 * choice and order results against the backend. logIn runs before each test: it clears the pay
 * type list and the isShowing flag, sets the user, and sets a pay listener that records each call
 * in heard. open starts the SDK for an app id, waits for the pay types, launches the page from a
 * plain activity and waits for its detail. runOrder runs the PayOrderActivity the page started and
 * passes its result back, so each pay step in a test is a click followed by runOrder.
 */
package com.brivivia.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.brivivia.sdk.SdkTestBase;
import com.brivivia.sdk.api.OnPayListener;
import com.brivivia.sdk.api.PayInfo;
import com.brivivia.sdk.api.SdkParams;
import com.brivivia.sdk.common.core.SDKActions;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.pay.activity.PayOrderActivity;
import com.brivivia.sdk.common.pay.utils.PayTypeManager;
import com.brivivia.sdk.common.user.UserInfo;
import com.brivivia.sdk.common.user.UserManager;
import com.brivivia.sdk.common.utils.DeviceInfo;
import com.brivivia.sdk.common.utils.R;
import com.brivivia.sdk.ui.dialog.ConfirmDialog;
import com.brivivia.sdk.ui.dialog.PayResultDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay page as a game opens it ("payinfo") for a logged-in account, with the pay types of the
 * app config, the pay detail, coupons and orders of the backend stand-in.
 */
public class PayActivityTest extends SdkTestBase {
    private final List<String> heard = new ArrayList<>();
    private ActivityController<PayActivity> page;

    @Before
    public void logIn() {
        // open waits for PayTypeManager.payTypeList to be filled again, so it has to be null
        // before each test.
        PayTypeManager.setPayTypeList(null);
        // Reset so that open's check shows this page set the flag, not an earlier one.
        PayActivity.isShowing = false;
        UserManager.userInfo = UserInfo.fromString("{\"userId\":\"u8\",\"token\":\"t8\"}");
        SdkCore.setPayListener(new OnPayListener() {
            public void onPaySuccess(String orderId) { heard.add("paid " + orderId); }
            public void onPayFail(String message) { heard.add("unpaid " + message); }
        });
    }

    @Test
    public void detailShowsAmountAppAndBalancesAndTheCoinBalanceGivenPays() throws Exception {
        // u8 gets 1000 in account 99999 and 250 in 99997; the page shows them divided by 100, as
        // 10.0 and 2.5, and the amount 600 as 6.
        backend.setBalance("u8", 99999, 1000);
        backend.setBalance("u8", 99997, 250);
        PayActivity pay = open(1001, 600);
        assertEquals("6", pay.moneyText.getText().toString());
        assertEquals("6", pay.moneyYuanText.getText().toString());
        assertEquals(DeviceInfo.getAppName(app), pay.userNameText.getText().toString());
        assertEquals("u8", pay.userIdText.getText().toString());
        assertTrue(pay.coinBalanceText.getText().toString().contains("10.0"));
        assertTrue(pay.blackGoldCountText.getText().toString().contains("2.5"));

        // Choosing the welfare row and paying takes 600 from 1000, leaving 400, and the listener
        // hears paid BO10000.
        pay.welfareRow.performClick();
        pay.payButton.performClick();
        assertEquals(1, runOrder(pay).getIntExtra("pay_result", 0));
        assertEquals(400, backend.getBalance("u8", 99999));
        assertEquals(List.of("paid BO10000"), heard);
        ((PayResultDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // Confirming the result dialog finishes the page and clears isShowing, while the
        // USER_INFO_CHANGED receiver stays registered until the page is destroyed.
        assertTrue(pay.isFinishing());
        assertFalse(PayActivity.isShowing);
        Intent userInfoChanged = new Intent(SDKActions.USER_INFO_CHANGED);
        assertTrue(shadowOf(app).hasReceiverForIntent(userInfoChanged));
        page.destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(userInfoChanged));
    }

    @Test
    public void methodsTheConfigLeavesOffShowTheirToast() throws Exception {
        // With app 1002 the coin label is drawn in cg_black_bg_color; tapping the WeChat or
        // welfare row only shows its not-enabled toast, and neither is checked.
        PayActivity pay = open(1002, 600);
        assertEquals(app.getColor(R.color.cg_black_bg_color), pay.coinText.getCurrentTextColor());
        pay.wechatRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("微信支付暂未开通，请使用其它支付方式", ShadowToast.getTextOfLatestToast());
        pay.welfareRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该游戏暂不支持福利币支付，请使用其它支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.wechatCheck.isChecked() || pay.welfareCheck.isChecked());
    }

    @Test
    public void aChosenCouponComesBackAndChangesTheDiscount() throws Exception {
        // With 1000, the coupon chooser lists three coupons; picking position 2 and passing its
        // result back lowers the amount to 5 and sets the coupon text to 5元.
        PayActivity pay = open(1001, 1000);
        pay.couponText.performClick();
        ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
        CouponChooseActivity chooser = Robolectric.buildActivity(CouponChooseActivity.class, started.intent).setup().get();
        waitFor(() -> chooser.listView.getCount() == 3);
        chooser.listView.performItemClick(null, 2, 0);
        shadowOf(pay).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        waitFor(() -> pay.moneyYuanText.getText().toString().equals("5"));
        assertEquals("5元", pay.couponText.getText().toString());
    }

    @Test
    public void alipayAndWechatEndUnpaidAndClosingWhilePayingIsRefused() throws Exception {
        PayActivity pay = open(1001, 600);
        // continueButton starts an order; while it runs, close is refused with the paying toast
        // and onKeyDown consumes back by returning true.
        pay.continueButton.performClick();
        pay.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在支付中，请稍候...", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The order started by continueButton uses pay type 2.
        assertEquals(2, runOrder(pay).getIntExtra("pay_type", 0));

        // Choosing WeChat and confirming starts an order of pay type 90001, which also ends with
        // result 2 and a second unpaid call.
        pay.wechatRow.performClick();
        pay.confirmButton.performClick();
        Intent wechat = runOrder(pay);
        assertEquals(90001, wechat.getIntExtra("pay_type", 0));
        assertEquals(2, wechat.getIntExtra("pay_result", 0));
        assertEquals(List.of("unpaid 未支付", "unpaid 未支付"), heard);
        // With no order running, close asks for confirmation through a ConfirmDialog.
        pay.closeButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
    }

    /**
     * Starts the SDK for the app, then opens the page as the example game does and waits for the
     * pay detail.
     */
    private PayActivity open(long appId, int money) throws Exception {
        // The SDK is started for the given app id, whose config decides the pay types the page
        // offers.
        SdkCore.init(app, new SdkParams(appId, "key" + appId));
        waitFor(() -> PayTypeManager.payTypeList != null);
        Activity game = Robolectric.setupActivity(Activity.class);
        game.startActivity(new Intent(game, PayActivity.class).putExtra("payinfo", new PayInfo(money)));
        // The page is built from the intent the game started, so it gets the payinfo extra as a
        // game would send it; page is kept so tests can destroy it.
        page = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        PayActivity pay = page.get();
        assertTrue(PayActivity.isShowing);
        // scrollView becomes visible once the pay detail has loaded.
        waitFor(() -> pay.scrollView.getVisibility() == View.VISIBLE);
        return pay;
    }

    /**
     * Runs the order page the pay page started and hands its result back.
     */
    private Intent runOrder(PayActivity pay) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
        ActivityController<PayOrderActivity> order = Robolectric.buildActivity(PayOrderActivity.class, started.intent).setup();
        waitFor(order.get()::isFinishing);
        Intent result = shadowOf(order.get()).getResultIntent();
        order.destroy();
        // receiveResult delivers the order's result to PayActivity's onActivityResult with
        // RESULT_OK, as the platform would.
        shadowOf(pay).receiveResult(started.intent, Activity.RESULT_OK, result);
        return result;
    }
}
