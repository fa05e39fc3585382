/*
 * Builds a fixed 300 by 360 dp dialog in code, with a scrollable message on top and a row of two
 * buttons below. Both buttons stay hidden until given a label. setPositiveButton and
 * setNegativeButton go through setButton, which shows the button and wraps the caller's listener
 * so the dialog closes first.
 */
package com.brivivia.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivivia.sdk.common.utils.DeviceInfo;

/**
 * 两个按钮的确认框：正文按HTML显示（链接可点），按钮设置后才显示，点按钮先关闭对话框再执行按钮的操作（如有）
 */
public class ConfirmDialog2 extends Dialog {
    public final TextView messageText;
    public final Button negativeButton, positiveButton;

    public ConfirmDialog2(Activity activity, String text) {
        super(activity);
        // A tap outside never closes it; the back key is not blocked here.
        setCanceledOnTouchOutside(false);
        int padding = DeviceInfo.dpToPx(16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        messageText = new TextView(activity);
        messageText.setTextColor(Color.parseColor("#333333"));
        // A null text shows as empty instead of reaching Html.fromHtml as null; the text is parsed
        // as HTML, not shown literally.
        messageText.setText(Html.fromHtml(text == null ? "" : text));
        // Without this movement method, links parsed from the HTML would not respond to taps.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(messageText);
        // Height 0 with weight 1 gives the message whatever height the button row leaves, so long
        // text scrolls instead of pushing the buttons out.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(activity);
        // Added first, so the negative button sits on the left and the positive on the right.
        negativeButton = addButton(activity, buttons, Color.parseColor("#DDDDDD"), Color.parseColor("#333333"));
        positiveButton = addButton(activity, buttons, Color.parseColor("#FF7A22"), Color.WHITE);
        root.addView(buttons);
        setContentView(root, new ViewGroup.LayoutParams(DeviceInfo.dpToPx(300), DeviceInfo.dpToPx(360)));
    }

    /**
     * Each button starts GONE. With weight 1, two visible buttons split the row evenly, and a lone
     * visible one takes the full width because GONE children take no space.
     */
    public Button addButton(Activity activity, LinearLayout parent, int background, int textColor) {
        Button button = new Button(activity);
        button.setBackgroundColor(background);
        button.setTextColor(textColor);
        button.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(DeviceInfo.dpToPx(4), DeviceInfo.dpToPx(12), DeviceInfo.dpToPx(4), 0);
        parent.addView(button, params);
        return button;
    }

    public void setPositiveButton(String label, View.OnClickListener listener) {
        setButton(positiveButton, label, listener);
    }

    public void setNegativeButton(String label, View.OnClickListener listener) {
        setButton(negativeButton, label, listener);
    }

    /**
     * Calling again replaces the label and listener. The dialog is dismissed before the listener
     * runs, and a null listener leaves a plain close button.
     */
    public void setButton(Button button, String label, final View.OnClickListener listener) {
        button.setText(label);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }
}
