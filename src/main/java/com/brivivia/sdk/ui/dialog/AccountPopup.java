/*
 * Builds a vertical list of saved accounts inside a popup, with one row per account holding a
 * label and a delete cell, and forwards taps to AccountPopupListener. setAccounts rebuilds all
 * rows from scratch, and each row captures its index in that list. After a removal, the caller
 * should therefore pass the updated list again so positions keep matching.
 */
package com.brivivia.sdk.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivivia.sdk.common.user.UserInfo;
import com.brivivia.sdk.common.utils.DeviceInfo;

import java.util.List;

/**
 * 保存的账号下拉列表：每行一个账号（mode 0 显示账号名，1 显示手机号）与删除按钮。
 * 回调的位置即setAccounts所给列表中的位置
 */
public class AccountPopup extends PopupWindow {

    public interface AccountPopupListener {
        void onAccountSelected(int position, UserInfo account);

        void onAccountRemoved(int position, UserInfo account);
    }

    /**
     * 0 labels rows with the user name; any other value labels them with the phone number.
     */
    public final int mode;
    public final LinearLayout listLayout;
    public AccountPopupListener listener;

    /**
     * Height wraps the rows. The white background together with outside-touchable lets a tap
     * outside close the popup, and focusable lets it take key input.
     */
    public AccountPopup(Context context, int mode) {
        super(context);
        this.mode = mode;
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(listLayout);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setListener(AccountPopupListener listener) {
        this.listener = listener;
    }

    /**
     * Clears old rows first, so repeated calls never stack duplicates, and an empty list leaves an
     * empty popup. The click handlers call listener directly, so it must be set before any row is
     * tapped.
     */
    public void setAccounts(final List<UserInfo> accounts) {
        listLayout.removeAllViews();
        for (int i = 0; i < accounts.size(); i++) {
            // Copied into finals so each anonymous handler keeps its own row's index and account.
            final int position = i;
            final UserInfo account = accounts.get(i);
            TextView nameView = cell(mode == 0 ? account.getUserName() : account.getPhone(), Color.BLACK,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAccountSelected(position, account);
                        }
                    });
            TextView removeView = cell("删除", Color.RED, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAccountRemoved(position, account);
                }
            });
            LinearLayout row = new LinearLayout(listLayout.getContext());
            // Width 0 with weight 1 gives the label all width left after the delete cell, pushing
            // delete to the right edge.
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(removeView);
            listLayout.addView(row);
        }
    }

    /**
     * Shared by both cells: 10dp padding on every side, converted through DeviceInfo.dpToPx.
     */
    private TextView cell(String text, int color, View.OnClickListener onClick) {
        int padding = DeviceInfo.dpToPx(10.0f);
        TextView view = new TextView(listLayout.getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(onClick);
        return view;
    }
}
