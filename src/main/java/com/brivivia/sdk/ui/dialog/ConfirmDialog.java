/*
 * Renames ConfirmDialog2's buttons by position: left is the negative button and right is the
 * positive one, matching how they are laid out.
 */
package com.brivivia.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;

/**
 * 确认框：左边是取消一类的按钮，右边是确认一类的按钮，可加标题、设正文的对齐
 */
public class ConfirmDialog extends ConfirmDialog2 {

    public ConfirmDialog(Activity activity, String message) {
        super(activity, message);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * Aligns the message text inside its scroll area, for example Gravity.CENTER.
     */
    public void setMessageGravity(int gravity) {
        messageText.setGravity(gravity);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    /**
     * The text-only forms pass a null listener, so the button only closes the dialog.
     */
    public void setLeftButtonText(String text) {
        setNegativeButton(text, null);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void setRightButtonText(String text) {
        setPositiveButton(text, null);
    }
}
