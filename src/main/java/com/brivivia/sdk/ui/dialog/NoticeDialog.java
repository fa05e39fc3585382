/*
 * Shows the notice text from the cached ControlInfo as HTML in a padded text view. Tapping it
 * closes the dialog and passes the notice URL to ActivityJumper when one is set.
 */
package com.brivivia.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.entity.ControlInfo;
import com.brivivia.sdk.common.helper.ActivityJumper;
import com.brivivia.sdk.common.utils.DeviceInfo;

/**
 * 公告弹框：显示配置里的公告（HTML），公告有链接时点击打开它，与登录页的公告相同
 */
public class NoticeDialog extends Dialog {

    public NoticeDialog(Activity activity) {
        super(activity);
        // Read once here; a config change after construction is not reflected until a new dialog
        // is built.
        final ControlInfo info = ConfigCache.getInstance().getControlInfo();
        TextView noticeText = new TextView(activity);
        int padding = DeviceInfo.dpToPx(16);
        noticeText.setPadding(padding, padding, padding, padding);
        // With no ControlInfo or an empty notice text, the view stays blank.
        if (info != null && !TextUtils.isEmpty(info.getNoticeText())) {
            noticeText.setText(Html.fromHtml(info.getNoticeText()));
        }
        noticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a URL the tap does nothing and the dialog stays open.
                if (info != null && !TextUtils.isEmpty(info.getNoticeUrl())) {
                    dismiss();
                    ActivityJumper.openGameWebSide(info.getNoticeUrl());
                }
            }
        });
        setContentView(noticeText);
    }
}
