/*
 * Sets up PrivacySentry in visitor mode at startup and leaves visitor mode once the user has
 * agreed to the privacy policy, either in an earlier session (checked during init) or later
 * through the consent dialog. The enabled flag gates updateVisitorModel, so calls made before init
 * do nothing.
 */
package com.brivivia.sdk.common.core;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.brivivia.sdk.common.utils.BtgoSettings;
import com.yl.lib.sentry.hook.PrivacyResultCallBack;
import com.yl.lib.sentry.hook.PrivacySentry;
import com.yl.lib.sentry.hook.PrivacySentryBuilder;

public class PrivacySentryHelper {
    public static boolean enabled;

    public static void setEnabled(boolean enabled) {
        PrivacySentryHelper.enabled = enabled;
    }

    public static void init(Application application) {
        setEnabled(true);
        // Visitor mode starts on, file output is off, and the result callback below ignores every
        // message; the watch time 20 * 60000 evaluates to 1,200,000.
        PrivacySentryBuilder builder = new PrivacySentryBuilder()
                .configResultFileName("btgo_privacy_sentry")
                .configVisitorModel(true)
                .enableFileResult(false)
                .configWatchTime(20 * 60000)
                .configResultCallBack(new PrivacyResultCallBack() {
                    @Override
                    public void onResultCallBack(@NonNull String msg) {
                    }
                });
        builder.setDebug(false);
        PrivacySentry.Privacy.INSTANCE.init(application, builder);
        // Users who agreed in an earlier session leave visitor mode at once instead of waiting for
        // the dialog.
        applyVisitorModelIfAgreed(application);
    }

    public static void applyVisitorModelIfAgreed(Context application) {
        if (BtgoSettings.getInstance(application).hasConfirmedPrivacyPolicy()) {
            updateVisitorModel();
        }
    }

    public static void updateVisitorModel() {
        if (enabled) {
            PrivacySentry.Privacy.INSTANCE.updatePrivacyShow();
            PrivacySentry.Privacy.INSTANCE.closeVisitorModel();
        }
    }
}
