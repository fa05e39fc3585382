/*
 * Requests an SMS code on AsyncLoader, then handles the outcome on the main thread. On error it
 * reports the message to the view; on success it reports the send and starts a 60-second countdown
 * that updates the view every second and resets the send button when it ends. stopCountdown
 * cancels a running countdown early.
 */
package com.brivivia.sdk.presenter;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.brivivia.sdk.common.helper.AsyncLoader;
import com.brivivia.sdk.common.net.NetResponse;
import com.brivivia.sdk.common.net.NetTask;
import com.brivivia.sdk.common.net.other.RequestBuilder;

/**
 * 发送短信验证码，发送成功后每秒倒计时一次（主线程），共60秒
 */
public class SmsCodePresenter {
    /**
     * 发送验证码：{"userid","token","phone","type"}，type 1 为登录
     */
    public static final int CMD_SMS_CODE = 111;

    public interface SmsCodeView {
        void onSmsSent();

        void onSmsError(String msg);

        void onCountdownTick(int remainSeconds);

        void resetSendCodeButton();
    }

    public final SmsCodeView view;
    /**
     * Null until the first successful send, and replaced on each startCountdown.
     */
    public CountDownTimer countDownTimer;

    public SmsCodePresenter(SmsCodeView view) {
        this.view = view;
    }

    public void requestSmsCode(final String userId, final String token, final String phone, final int type) {
        AsyncLoader.execute(new Runnable() {
            @Override
            public void run() {
                NetTask task = new NetTask.TaskBuilder().setRequest(RequestBuilder.create().setType(CMD_SMS_CODE)
                        .putParam("userid", userId).putParam("token", token)
                        .putParam("phone", phone).putParam("type", type).build()).build();
                task.showToast = false;
                final NetResponse response = task.execute();
                // CountDownTimer needs a Looper thread and the view callbacks touch the UI, so the
                // result is handled on the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.hasSuccessResult()) {
                            view.onSmsSent();
                            startCountdown();
                        } else {
                            view.onSmsError(response.getMessage());
                        }
                    }
                });
            }
        });
    }

    public void startCountdown() {
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,980 ms remaining is shown as 59.
                view.onCountdownTick((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                view.resetSendCodeButton();
            }
        }.start();
    }

    /**
     * 停止倒计时并恢复发送按钮
     */
    public void stopCountdown() {
        // Before any successful send the timer is null, and the button is left unchanged.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            view.resetSendCodeButton();
        }
    }
}
