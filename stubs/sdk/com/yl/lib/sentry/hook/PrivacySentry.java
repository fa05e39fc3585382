package com.yl.lib.sentry.hook;

import android.app.Application;

/**
 * Stand-in for the PrivacySentry library (com.yl.lib.sentry.hook), which can't be had here. It
 * hooks no API; it keeps the state the SDK sets so a test can read it: the builder given to init,
 * whether visitor mode is on, and whether the privacy notice was marked shown.
 */
public class PrivacySentry {
    public static final class Privacy {
        public static final Privacy INSTANCE = new Privacy();
        public PrivacySentryBuilder builder;
        public boolean visitorModel, privacyShown;

        public void init(Application application, PrivacySentryBuilder builder) {
            this.builder = builder;
            visitorModel = builder.visitorModel;
            privacyShown = false;
        }

        public void updatePrivacyShow() {
            privacyShown = true;
        }

        public void closeVisitorModel() {
            visitorModel = false;
        }
    }
}
