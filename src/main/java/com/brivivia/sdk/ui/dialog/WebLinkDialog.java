/*
 * Shows a titled dialog whose content is a web view for the given URL, built by
 * GameWebActivity.newWebView.
 */
package com.brivivia.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.brivivia.sdk.common.utils.DeviceInfo;
import com.brivivia.sdk.ui.activity.GameWebActivity;

/**
 * 超链接弹框：标题下的WebView打开链接
 */
public class WebLinkDialog extends Dialog {

    public WebLinkDialog(Activity activity, String url, String title) {
        super(activity);
        setTitle(title);
        // Fixed at 300 by 360 dp, the same size ConfirmDialog2 uses.
        setContentView(GameWebActivity.newWebView(activity, url),
                new ViewGroup.LayoutParams(DeviceInfo.dpToPx(300), DeviceInfo.dpToPx(360)));
    }
}
