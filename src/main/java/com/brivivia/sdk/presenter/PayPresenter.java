/*
 * Loads pay details and discounts for the pay page. Each load method first tells the view that
 * loading has started, then load runs the request on AsyncLoader and posts the parsed result to
 * the main thread. On the main thread, cmd picks which view callback receives the result.
 */
package com.brivivia.sdk.presenter;

import android.os.Handler;
import android.os.Looper;

import com.brivivia.sdk.common.helper.AsyncLoader;
import com.brivivia.sdk.common.net.NetRequest;
import com.brivivia.sdk.common.net.NetTask;
import com.brivivia.sdk.common.net.other.RequestBuilder;
import com.brivivia.sdk.data.remote.task.DiscountResult;
import com.brivivia.sdk.data.remote.task.PayDetailResult;

/**
 * 支付页的数据：支付详情与折扣。请求在后台线程执行，结果在主线程交给页面
 */
public class PayPresenter {
    /**
     * 支付详情：{"userid","token","money"}，返回PayDetailResult
     */
    public static final int CMD_PAY_DETAIL = 302;
    /**
     * 折扣：{"money","coupon","subsidy"}，返回DiscountResult
     */
    public static final int CMD_DISCOUNT = 303;

    public final PayPresenterView view;
    /**
     * Bound to the main looper so every view callback in load runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PayPresenter(PayPresenterView view) {
        this.view = view;
    }

    public void loadPayDetail(String userId, String token, int money) {
        view.hideScrollLoading();
        load(RequestBuilder.create().setType(CMD_PAY_DETAIL).putParam("userid", userId)
                .putParam("token", token).putParam("money", money).build(), CMD_PAY_DETAIL, PayDetailResult.class);
    }

    public void loadDiscount(int money, String couponId, int useSubsidy) {
        view.showProgress();
        load(RequestBuilder.create().setType(CMD_DISCOUNT).putParam("money", money)
                .putParam("coupon", couponId).putParam("subsidy", useSubsidy).build(), CMD_DISCOUNT, DiscountResult.class);
    }

    /**
     * type is registered for cmd so the data is parsed into that class before it is cast below.
     */
    public void load(final NetRequest request, final int cmd, final Class<?> type) {
        AsyncLoader.execute(new Runnable() {
            @Override
            public void run() {
                // 失败（网络、错误或无data）时为null
                final Object result = new NetTask.TaskBuilder().setRequest(request).putType(cmd, type).build().execute().getResult();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any cmd other than CMD_PAY_DETAIL takes the discount path and is cast to
                        // DiscountResult.
                        if (cmd == CMD_PAY_DETAIL) {
                            // For example a pay-detail request for money 600 that returns data
                            // goes to onPayInfoLoaded, and a null result goes to onPayRetry
                            // instead.
                            if (result != null) {
                                view.onPayInfoLoaded((PayDetailResult) result);
                            } else {
                                view.onPayRetry();
                            }
                        } else if (result != null) {
                            view.onDiscountLoaded((DiscountResult) result);
                        } else {
                            view.onPayReady();
                        }
                    }
                });
            }
        });
    }

    public interface PayPresenterView {
        /**
         * 开始加载支付详情（页面显示加载中）
         */
        void hideScrollLoading();

        void onPayInfoLoaded(PayDetailResult payDetail);

        /**
         * 支付详情加载失败
         */
        void onPayRetry();

        /**
         * 开始加载折扣
         */
        void showProgress();

        void onDiscountLoaded(DiscountResult discountResult);

        /**
         * 折扣加载失败
         */
        void onPayReady();
    }
}
