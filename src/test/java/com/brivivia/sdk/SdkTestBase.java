package com.brivivia.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brivivia.framework.FwManager;
import com.brivivia.sdk.api.SdkParams;
import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.pay.activity.PayOrderActivity;
import com.brivivia.sdk.common.user.UserManager;
import com.brivivia.sdk.common.utils.BtgoSettings;
import com.brivivia.sdk.common.utils.DeviceInfo;
import com.brivivia.sdk.common.utils.SdkHelper;
import com.brivivia.sdk.common.utils.ToastUtil2;
import com.brivivia.stubs.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Starts the backend stand-in for each test and clears the SDK state the last test's application
 * left behind.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Replaced in every startBackend and stopped in stopBackend, so received only counts what the
     * current test caused.
     */
    public BackendStandIn backend;
    public Application app;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FwManager.init(app);
        // Static fields keep their values between tests in the same class loader, so each one a
        // test may change (fromApp, minorChargeLimit, cached singletons) is reset here before any
        // test code runs.
        BtgoSettings.instance = null;
        DeviceInfo.channelId = 0;
        UserManager.userInfo = null;
        PayOrderActivity.isOpened = false;
        ConfigCache.instance = null;
        ToastUtil2.instance = null;
        SdkHelper.fromApp = false;
        SdkHelper.minorChargeLimit = false;
        SdkHelper.finishStaleActivities();
        backend = new BackendStandIn(0).start();
        System.setProperty("brivivia.api.url", backend.getBaseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * App id 1001 and key "key1001" are the values the crash-log check expects to see; call only
     * after startBackend has run.
     */
    public void initSdk() {
        SdkCore.init(app, new SdkParams(1001, "key1001"));
    }

    /**
     * Counts the statistic entries recorded so far whose "type" field equals the argument; the
     * value is a snapshot, so wrap it in waitFor when the report is sent in the background.
     */
    public long received(int statisticType) {
        return backend.statistics.stream().filter(e -> e.get("type").getAsInt() == statisticType).count();
    }

    /**
     * Runs the main looper until the condition holds (at most 15 s).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked first, so a condition that already holds returns without
        // idling; each later round asserts the deadline, runs the tasks posted to the main looper,
        // then sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
