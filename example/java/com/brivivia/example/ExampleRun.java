package com.brivivia.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.helper.OaidHelper;
import com.brivivia.sdk.common.statistic.ToutiaoReporter;
import com.brivivia.sdk.common.utils.BtgoSettings;
import com.brivivia.sdk.ui.activity.LoginActivity;
import com.brivivia.stubs.backend.BackendStandIn;
import com.bytedance.applog.AppLog;
import com.yl.lib.sentry.hook.PrivacySentry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Runs the example game under Robolectric (the Android host here) against the backend stand-in:
 * opens GameActivity, waits for the SDK's start-up work, prints what it did and saves the game's
 * screen as target/example-game.png. Not a test of its own: run it with the README's command.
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
        System.out.println("[sdk] config loaded: privacy version " + ConfigCache.getInstance().getOrientation()
                + ", report switch " + ConfigCache.getInstance().getOtherConfig().getReportSwitch());
        backend.statistics.forEach(e -> System.out.println("[sdk] statistic event received: " + e));
        System.out.println("[sdk] privacy visitor mode: " + PrivacySentry.Privacy.INSTANCE.visitorModel);
        System.out.println("[sdk] OAID done: " + OaidHelper.getInstance().isInitialized() + ", best OAID \""
                + OaidHelper.getInstance().getBestOaid() + "\"");
        System.out.println("[sdk] crash handler: " + Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        AppLog.received.forEach(e -> System.out.println("[sdk] ad SDK (AppLog stand-in) received: " + e));

        // the login page the game opened: log in with an account the backend stand-in keeps
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        login.loginFragment.accountEdit.setText("player01");
        login.loginFragment.passwordEdit.setText("pass0001");
        login.loginFragment.agreementCheckBox.setChecked(true);
        login.loginFragment.loginButton.performClick();
        end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !login.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View screen = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/example-game.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[sdk] screenshot: target/example-game.png");
        backend.stop();
    }
}
