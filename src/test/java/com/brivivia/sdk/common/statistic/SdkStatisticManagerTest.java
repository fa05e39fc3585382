/*
 * Checks that the ad reporting SDK named by the config is started and receives register and
 * purchase events. It also checks that a login event in collection mode launches nothing when the
 * target app lacks the page. AppLog here keeps a static received list that the tests read.
 * Clearing that list, ToutiaoReporter.sdkInitialized and SdkStatisticManager's config cache before
 * initSdk makes initialisation run again from the start.
 */
package com.brivivia.sdk.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.brivivia.sdk.SdkTestBase;
import com.brivivia.sdk.api.PayInfo;
import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.entity.OtherConfigInfo;
import com.brivivia.sdk.common.pay.activity.PayOrderActivity;
import com.brivivia.sdk.common.pay.utils.PayOrderLauncher;
import com.brivivia.sdk.common.user.UserInfo;
import com.brivivia.sdk.common.user.UserManager;
import com.bytedance.applog.AppLog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SdkStatisticManagerTest extends SdkTestBase {

    @Test
    public void theAdSdkTheChannelsConfigNamesStartsAndHearsRegisterAndPurchase() throws Exception {
        AppLog.received.clear();
        ToutiaoReporter.sdkInitialized = false;
        SdkStatisticManager.configCache.clear();
        initSdk();
        waitFor(ToutiaoReporter::isSdkEnabled);
        // init must be the first call AppLog records.
        assertEquals("init 229101 10000", AppLog.received.get(0));

        // a new account logs in, then pays 6 yuan by Alipay, which the billing stand-in settles
        EventReporter.reportRegister(true);
        UserManager.userInfo = UserInfo.fromString("{\"userId\":\"u5\",\"token\":\"t5\"}");
        // The purchase event is expected to carry 6 from the 600 passed to PayInfo, so amounts go
        // in as hundredths of a yuan.
        backend.billing.paid = true;
        Activity game = Robolectric.setupActivity(Activity.class);
        PayOrderLauncher.startPay(game, 32, 1, new PayInfo(600));
        Robolectric.buildActivity(PayOrderActivity.class, shadowOf(game).getNextStartedActivityForResult().intent)
                .setup();
        // The events are reported off the test thread, so the test polls the list rather than
        // checking it right away.
        waitFor(() -> AppLog.received.contains("queryEvent register btgo_app_register true")
                && AppLog.received.contains("queryEvent purchase paytype_2 true 6"));
        // with the config's report switch on, each event also reaches the backend
        waitFor(() -> backend.statistics.stream().anyMatch(e -> e.get("value").getAsString()
                .contains("\"event\":\"event_purchase\"")));
    }

    @Test
    public void aCollectionLaunchToAnAppWithoutItsPageIsDropped() throws Exception {
        initSdk();
        // The other-config names com.example.box as the target, which is installed with no
        // activities; checkActivities(true) makes starting an activity that no package declares
        // fail instead of being recorded.
        OtherConfigInfo other = new OtherConfigInfo();
        other.packageName = "com.example.box";
        ConfigCache.getInstance().setOtherConfig(other);
        PackageInfo box = new PackageInfo();
        box.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(box);
        shadowOf(app).checkActivities(true);
        // isCollectionMode is static, so the finally block resets it even when the assertion
        // fails.
        EventReporter.isCollectionMode = true;
        try {
            EventReporter.reportLogin(true);
            // Idling the main looper for 3 seconds lets any delayed launch run, and none may be
            // recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            EventReporter.isCollectionMode = false;
        }
    }
}
