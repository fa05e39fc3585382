/*
 * Checks the privacy dialog shown by a started SDK. Refusing only calls the game's onDisAgree.
 * Agreeing calls onAgree, stores consent with a version code, and switches off the sentry's
 * visitor mode. One activity and one listener serve both dialogs, so the recorded list shows the
 * order of the callbacks.
 */
package com.brivivia.sdk.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brivivia.sdk.SdkTestBase;
import com.brivivia.sdk.api.OnPrivacyListener;
import com.brivivia.sdk.common.utils.BtgoSettings;
import com.brivivia.sdk.ui.dialog.ConfirmDialog2;
import com.yl.lib.sentry.hook.PrivacySentry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class PrivacyDialogHelperTest extends SdkTestBase {

    @Test
    public void refusingOnlyTellsTheGameWhileAgreeingStoresConsentAndLeavesVisitorMode() throws Exception {
        initSdk();
        PrivacySentry.Privacy sentry = PrivacySentry.Privacy.INSTANCE;
        // Right after init, visitor mode is on; it stays on until consent is given.
        assertTrue(sentry.visitorModel);
        // Makes sure the config holds its privacy text before the dialog is built.
        waitFor(() -> ConfigCache.getInstance().getPrivacyText() != null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> heard = new ArrayList<>();
        OnPrivacyListener listener = new OnPrivacyListener() {
            public void onAgree() { heard.add("agree"); }
            public void onDisAgree() { heard.add("disagree"); }
        };

        PrivacyDialogHelper.getInstance().showPrivacyDialog(activity, listener);
        ConfirmDialog2 dialog = (ConfirmDialog2) ShadowDialog.getLatestDialog();
        assertTrue(dialog.messageText.getText().toString().contains("《隐私政策》"));
        // The negative button refuses: it dismisses the dialog, leaves the consent flag false and
        // leaves visitor mode on.
        dialog.negativeButton.performClick();
        assertEquals(List.of("disagree"), heard);
        assertFalse(dialog.isShowing());
        assertFalse(BtgoSettings.getInstance().hasConfirmedPrivacyPolicy());
        assertTrue(sentry.visitorModel);

        // A second call shows a new dialog, and getLatestDialog returns it rather than the
        // dismissed one.
        PrivacyDialogHelper.getInstance().showPrivacyDialog(activity, listener);
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertEquals(List.of("disagree", "agree"), heard);
        assertTrue(BtgoSettings.getInstance().hasConfirmedPrivacyPolicy());
        // The version code is stored together with the consent flag; this run expects 2.
        assertEquals(2, BtgoSettings.getInstance().getPrivacyVersionCode());
        assertFalse(sentry.visitorModel);
    }
}
