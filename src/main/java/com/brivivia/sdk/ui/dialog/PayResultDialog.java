/*
 * Reports a payment result with its order id; the only button finishes the given activity.
 */
package com.brivivia.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;

/**
 * 支付结果与订单号；点确定关闭支付页（这笔订单已结束）
 */
public class PayResultDialog extends ConfirmDialog2 {

    public PayResultDialog(final Activity activity, String outOrderId, int status) {
        // Status 1 shows success and any other value shows not complete; <br> works because the
        // base renders HTML.
        super(activity, (status == 1 ? "支付成功" : "支付未完成") + "<br>订单号：" + outOrderId);
        setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs after setButton has already dismissed the dialog.
                activity.finish();
            }
        });
    }
}
