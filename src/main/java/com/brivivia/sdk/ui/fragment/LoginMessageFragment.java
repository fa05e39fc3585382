/*
 * Shows a message on the login screen, with one button that asks the host LoginActivity's
 * presenter to go back. The text can be given before or after the view exists: setMessage stores
 * it in a field, and onViewCreated applies the stored value once the views are found. The back
 * button is hidden when AuditHelper.isAuditMode() returns true at view creation.
 */
package com.brivivia.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivivia.framework.base.BaseFragment;
import com.brivivia.sdk.common.helper.AuditHelper;
import com.brivivia.sdk.common.utils.ProcessWhitelist;
import com.brivivia.sdk.ui.activity.LoginActivity;

/**
 * 登录页面的消息提示界面
 */
public class LoginMessageFragment extends BaseFragment implements View.OnClickListener {

    public TextView actionButton;

    public LoginActivity loginActivity;
    public TextView titleView;
    public String message;

    public static LoginMessageFragment newInstance() {
        return new LoginMessageFragment();
    }

    @Override
    public int getLayoutResId() {
        return ProcessWhitelist.LayoutRes.bb_fragment_login_msg;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast means the host activity must be a LoginActivity; onClick relies on this field
        // being set here.
        loginActivity = (LoginActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            loginActivity.getPresenter().goBack();
        }
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        titleView = rootView.findViewById(ProcessWhitelist.IdRes.tv_message);
        actionButton = rootView.findViewById(ProcessWhitelist.IdRes.tv_back);
        actionButton.setOnClickListener(this);
        // With no stored message, the text view keeps whatever text the layout gives it.
        if (message != null) {
            titleView.setText(message);
        }
        if (AuditHelper.isAuditMode()) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(String msg) {
        message = msg;
        // Before onViewCreated, titleView is still null, so the text is only stored and applied
        // later by onViewCreated.
        if (titleView != null) {
            titleView.setText(msg);
        }
    }
}
