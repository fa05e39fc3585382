/*
 * Shows the login failure screen inside LoginActivity. One button asks the activity's presenter to
 * retry the login, and the other asks it to go back. Views are looked up in onViewCreated and the
 * host is captured in onActivityCreated, so click handling relies on both having run. The back
 * button is hidden when AuditHelper.isAuditMode() returns true.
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
 * 登录失败界面
 */
public class LoginRetryFragment extends BaseFragment implements View.OnClickListener {

    public TextView retryButton;
    public TextView switchButton;

    public LoginActivity loginActivity;
    public TextView messageView;

    public static LoginRetryFragment newInstance() {
        return new LoginRetryFragment();
    }

    @Override
    public int getLayoutResId() {
        return ProcessWhitelist.LayoutRes.bb_fragment_login_retry;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast means the host must be a LoginActivity; both click branches go through its
        // presenter.
        loginActivity = (LoginActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v == retryButton) {
            loginActivity.getPresenter().retryLogin();
        } else if (v == switchButton) {
            loginActivity.getPresenter().goBack();
        }
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        messageView = rootView.findViewById(ProcessWhitelist.IdRes.tv_message);
        retryButton = rootView.findViewById(ProcessWhitelist.IdRes.tv_retry);
        switchButton = rootView.findViewById(ProcessWhitelist.IdRes.tv_back);
        switchButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        // The label is set in code, so it replaces any text the layout gives the retry button.
        retryButton.setText("登录失败，请点击重试");
        if (AuditHelper.isAuditMode()) {
            switchButton.setVisibility(View.GONE);
        } else {
            switchButton.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(String msg) {
        // messageView is assigned only in onViewCreated, so this must be called after the view has
        // been created.
        messageView.setText(msg);
    }
}
