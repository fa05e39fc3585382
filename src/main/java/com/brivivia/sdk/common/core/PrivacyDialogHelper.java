/*
 * Shows the privacy consent dialog using the text cached in ConfigCache and routes the user's
 * choice to the caller's OnPrivacyListener. Agreeing records consent and the agreed version in
 * BtgoSettings, lifts PrivacySentry's visitor model and reruns root detection before onAgree
 * fires. Refusing only calls onDisAgree.
 */
package com.brivivia.sdk.common.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.brivivia.framework.debug.LogUtil;
import com.brivivia.sdk.api.OnPrivacyListener;
import com.brivivia.sdk.common.utils.BtgoSettings;
import com.brivivia.sdk.ui.dialog.ConfirmDialog2;

public class PrivacyDialogHelper {

    /**
     * Reset to false when the dialog is dismissed.
     */
    public static boolean showing;
    public static PrivacyDialogHelper instance;

    public static PrivacyDialogHelper getInstance() {
        if (instance == null) {
            instance = new PrivacyDialogHelper();
        }
        return instance;
    }

    public void showPrivacyDialog(Activity activity, final OnPrivacyListener privacyListener) {
        String privacyText = ConfigCache.getInstance().getPrivacyText();
        ConfirmDialog2 dialog = new ConfirmDialog2(activity, privacyText);
        dialog.setPositiveButton("同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The version saved is whatever ConfigCache holds when the button is tapped, not
                // when the dialog was built.
                int version = ConfigCache.getInstance().getAgreedVersion();
                LogUtil.d("==>inner,doshowPrivacyPolicyDialog(),agree privacy policy,set new Version=" + version);
                // Runs before the consent flags are saved; it has no effect unless
                // PrivacySentryHelper.init has already run.
                PrivacySentryHelper.updateVisitorModel();
                BtgoSettings.getInstance().setPrivacyPolicyConfirmed(true);
                BtgoSettings.getInstance().setPrivacyVersionCode(version);
                // Reruns root detection once consent is recorded, so SdkCore.checkPassed is
                // refreshed before the listener is told.
                SdkCore.checkRoot();
                if (privacyListener != null) {
                    privacyListener.onAgree();
                }
            }
        });
        dialog.setNegativeButton("拒绝", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (privacyListener != null) {
                    privacyListener.onDisAgree();
                }
            }
        });
        dialog.show();
        // Consumes the first back-key event so that back does not close the dialog; repeated
        // events return false and fall through to default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PrivacyDialogHelper.showing = false;
            }
        });
    }
}
