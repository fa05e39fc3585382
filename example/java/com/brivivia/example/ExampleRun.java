package com.brivivia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.helper.OaidHelper;
import com.brivivia.sdk.common.pay.activity.PayOrderActivity;
import com.brivivia.sdk.common.statistic.ToutiaoReporter;
import com.brivivia.sdk.common.utils.BtgoSettings;
import com.brivivia.sdk.ui.activity.LoginActivity;
import com.brivivia.sdk.ui.activity.PayActivity;
import com.brivivia.stubs.backend.BackendStandIn;
import com.bytedance.applog.AppLog;
import com.yl.lib.sentry.hook.PrivacySentry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Runs the example game under Robolectric (the Android host here) against the backend stand-in:
 * opens GameActivity, waits for the SDK's start-up work and prints what it did; logs in on the
 * SDK's login page and saves the game's screen as target/example-game.png; then the game's order is
 * paid on the SDK's pay page (target/example-pay.png), first with Alipay, then with welfare coin.
 * Not a test of its own:
 * run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        BackendStandIn backend = new BackendStandIn(0).start();
        System.setProperty("brivivia.api.url", backend.getBaseUrl());
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // start-up work runs in the background: config, OAID, the ad SDK after 2.5 s
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !(ToutiaoReporter.isSdkEnabled()
                && BtgoSettings.getInstance().hasReportedActivation() && ConfigCache.getInstance().getOtherConfig() != null)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("[sdk] backend stand-in: " + backend.getBaseUrl());
        System.out.println("[sdk] initialized: " + SdkCore.isInitialized() + ", top activity: "
                + SdkCore.getTopActivity().getClass().getSimpleName());
        System.out.println("[sdk] config loaded: privacy version " + ConfigCache.getInstance().getAgreedVersion()
                + ", report switch " + ConfigCache.getInstance().getOtherConfig().getReportSwitch());
        backend.statistics.forEach(e -> System.out.println("[sdk] statistic event received: " + e));
        System.out.println("[sdk] privacy visitor mode: " + PrivacySentry.Privacy.INSTANCE.visitorModel);
        System.out.println("[sdk] OAID done: " + OaidHelper.getInstance().isInitialized() + ", best OAID \""
                + OaidHelper.getInstance().getBestOaid() + "\"");
        System.out.println("[sdk] crash handler: " + Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        AppLog.received.forEach(e -> System.out.println("[sdk] ad SDK (AppLog stand-in) received: " + e));

        // the login page the game opened: log in with an account the backend stand-in keeps (it holds
        // 10 yuan of welfare coin); the game then opens its pay page
        backend.setBalance("10001", 99999, 1000);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        login.loginFragment.accountEdit.setText("player01");
        login.loginFragment.passwordEdit.setText("pass0001");
        login.loginFragment.agreementCheckBox.setChecked(true);
        login.loginFragment.loginButton.performClick();
        waitUntil(login::isFinishing);
        screenshot(game, "target/example-game.png");

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        waitUntil(() -> pay.scrollView.getVisibility() == View.VISIBLE);
        System.out.println("[sdk] pay page: " + pay.userNameText.getText() + ", account " + pay.userIdText.getText()
                + ", order " + pay.moneyText.getText() + " yuan, to pay " + pay.moneyYuanText.getText()
                + ", coupons: " + pay.couponText.getText() + ", welfare coin " + pay.coinBalanceText.getText());
        screenshot(pay, "target/example-pay.png");
        // Alipay (selected at first): the billing stand-in leaves it unpaid
        pay.continueButton.performClick();
        runOrder(pay);
        // the welfare coin the account holds pays it
        waitUntil(() -> pay.scrollView.getVisibility() == View.VISIBLE);
        pay.welfareRow.performClick();
        pay.payButton.performClick();
        runOrder(pay);
        backend.orders.forEach(o -> System.out.println("[sdk] order received: " + o));
        backend.stop();
    }

    /**
     * Runs the order page the pay page started (as Android would) and hands its result back.
     */
    private static void runOrder(PayActivity pay) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
        ActivityController<PayOrderActivity> order = Robolectric.buildActivity(PayOrderActivity.class, started.intent).setup();
        waitUntil(order.get()::isFinishing);
        order.destroy();
        shadowOf(pay).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(order.get()).getResultIntent());
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void screenshot(Activity activity, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[sdk] screenshot: " + file);
    }
}
