/*
 * Callback with one method for each choice in the privacy dialog.
 */
package com.brivivia.sdk.api;

/**
 * 隐私协议弹框的结果
 */
public interface OnPrivacyListener {
    void onAgree();

    void onDisAgree();
}
