/*
 * In onCreate it takes the pending order from PayOrderLauncher and sends the order command on
 * AsyncLoader. It then moves back to the UI thread, where onOrderResult writes the server's order
 * id, pay type and real amount back into PayOrderLauncher, reports checkout and purchase
 * statistics, calls the game's listener and finishes with the result Intent. isOpened lets other
 * code see whether this screen is alive.
 */
package com.brivivia.sdk.common.pay.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brivivia.framework.base.BaseActivity;
import com.brivivia.sdk.api.OnPayListener;
import com.brivivia.sdk.api.PayInfo;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.helper.AsyncLoader;
import com.brivivia.sdk.common.net.NetResponse;
import com.brivivia.sdk.common.net.NetTask;
import com.brivivia.sdk.common.net.other.RequestBuilder;
import com.brivivia.sdk.common.pay.utils.PayOrderLauncher;
import com.brivivia.sdk.common.statistic.EventReporter;
import com.brivivia.sdk.common.statistic.SdkStatisticManager;
import com.brivivia.sdk.common.user.UserManager;

/**
 * 下单并支付PayOrderLauncher当前的订单（无界面）。订单在后端创建并结算：福利币、金币、黑金币
 * （99999、99998、99997）从账号余额扣除，支付宝、微信与信用支付（2、3、90000、90001）由后端与支付渠道结算。
 * 结果按请求码16返回：pay_result（1 已支付，2 未支付或失败）、pay_msg、pay_outorderid、pay_type，
 * 并回调游戏的OnPayListener。
 */
public class PayOrderActivity extends BaseActivity {
    /**
     * 下单：{"userid","token","money","coupon","subsidy","paytype","sourceid"}，返回OrderResult
     */
    public static final int CMD_ORDER = 301;

    /**
     * Static and unsynchronized: true from onCreate until onDestroy, shared by every instance.
     */
    public static boolean isOpened;

    /**
     * The order command's data. Missing fields stay 0 or null, so a reply without status counts as
     * unpaid.
     */
    public static class OrderResult {
        public String orderid;
        public int paytype, realmoney;
        /**
         * 1 已支付
         */
        public int status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOpened = true;
        // Read once, before the background task starts, so the request uses the launcher's values
        // as they are at this moment.
        final PayInfo payInfo = PayOrderLauncher.getPayInfo();
        final int payType = PayOrderLauncher.getPayType();
        final int sourceId = PayOrderLauncher.getSourceId();
        AsyncLoader.execute(new Runnable() {
            @Override
            public void run() {
                NetTask task = new NetTask.TaskBuilder()
                        .setRequest(RequestBuilder.create().setType(CMD_ORDER)
                                .putParam("userid", UserManager.getCurrentUserId())
                                .putParam("token", UserManager.getToken())
                                .putParam("money", payInfo.getMoney())
                                .putParam("coupon", payInfo.coupon)
                                .putParam("subsidy", payInfo.isUseSubsidy)
                                .putParam("paytype", payType)
                                .putParam("sourceid", sourceId)
                                .build())
                        .putType(CMD_ORDER, OrderResult.class)
                        .build();
                // 结果由支付页提示
                task.showToast = false;
                // Blocks until the reply arrives, which is why it runs on the AsyncLoader thread.
                final NetResponse response = task.execute();
                // Moves back to the UI thread because onOrderResult calls listener code and
                // finish.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onOrderResult(response, payInfo);
                    }
                });
            }
        });
    }

    public void onOrderResult(NetResponse response, PayInfo payInfo) {
        OrderResult order = response.getResult();
        // Paid only when an order came back with status 1. For example, a created order with
        // status 0 reports pay_result 2 and onPayFail.
        boolean paid = order != null && order.status == 1;
        // When there is no order, PayOrderLauncher keeps its earlier id and pay type, and
        // payInfo.realMoney is not changed.
        if (order != null) {
            PayOrderLauncher.setOrderId(order.orderid);
            PayOrderLauncher.setPayType(order.paytype);
            payInfo.realMoney = order.realmoney;
        }
        // Read after the update, so it is the server's paytype when an order was returned, and the
        // launcher's original value otherwise.
        int payType = PayOrderLauncher.getPayType();
        // Checkout reports the requested amount, while the purchase below reports the real amount
        // after any coupon or subsidy.
        EventReporter.reportCheckout(order != null, payInfo.getMoney());
        // The statistics manager takes these values before the purchase event is reported.
        SdkStatisticManager.setFromSdk(true);
        SdkStatisticManager.setPayType(payType);
        SdkStatisticManager.setRealMoney(PayOrderLauncher.getRealMoney());
        EventReporter.reportPurchase(payType, paid, PayOrderLauncher.getRealMoney());

        // With no listener registered, only the result Intent carries the outcome.
        OnPayListener listener = SdkCore.getPayListener();
        if (listener != null) {
            if (paid) {
                // order cannot be null here, because paid already requires it.
                listener.onPaySuccess(order.orderid);
            } else {
                listener.onPayFail(response.getMessage());
            }
        }
        Intent data = new Intent();
        data.putExtra("pay_result", paid ? 1 : 2);
        data.putExtra("pay_msg", response.getMessage());
        // An empty id when the order failed, so callers never get a null extra.
        data.putExtra("pay_outorderid", order != null ? order.orderid : "");
        data.putExtra("pay_type", payType);
        // RESULT_OK even on failure; callers must read pay_result to tell the two apart.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so a later launch sees the screen as closed.
        isOpened = false;
    }
}
