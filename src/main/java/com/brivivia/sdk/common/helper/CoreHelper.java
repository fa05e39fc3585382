/*
 * Hooks the SDK into the app process once it has started. init sets up privacy compliance
 * detection on the Application, then registers lifecycle callbacks so that SdkCore always holds
 * the most recently resumed Activity. Other code can then show dialogs over whatever screen the
 * game is displaying.
 */
package com.brivivia.sdk.common.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.brivivia.sdk.common.core.PrivacySentryHelper;
import com.brivivia.sdk.common.core.SdkCore;

/**
 * SDK初始化后的核心服务：开启隐私合规检测，并把当前显示的Activity记录为SdkCore的顶层Activity
 */
public class CoreHelper {
    public static CoreHelper instance;

    /**
     * Lazy singleton; synchronized so two threads calling it at the same time cannot create two
     * instances.
     */
    public static synchronized CoreHelper getInstance() {
        if (instance == null) {
            instance = new CoreHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Takes the application context so the callback survives any single Activity. Privacy
        // detection starts before callbacks are registered.
        Application application = (Application) context.getApplicationContext();
        PrivacySentryHelper.init(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Only resume updates the top Activity, so after a pause or destroy it still
                // points to the last resumed one. Each init call registers another callback.
                SdkCore.setTopActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
