/*
 * Keeps the dialog most recently shown in a static field, which is cleared when that same dialog
 * stops.
 */
package com.brivivia.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * 弹窗，同一时间只显示一个：getCurrentInstance是正在显示的那个，关闭后为null
 */
public class PopupDialog extends Dialog {
    public static PopupDialog currentInstance;

    public PopupDialog(Activity activity) {
        super(activity);
        setTitle("弹窗");
    }

    public static PopupDialog getCurrentInstance() {
        return currentInstance;
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show, so the field points to a dialog already on screen; showing another
        // only replaces it without closing the first.
        currentInstance = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Keeps an older dialog that stops late from clearing a newer one's reference.
        if (currentInstance == this) {
            currentInstance = null;
        }
    }
}
