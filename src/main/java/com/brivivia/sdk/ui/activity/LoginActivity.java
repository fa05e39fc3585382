/*
 * Hosts the login screens as fragments in android.R.id.content; onCreate adds them all once and
 * leaves only loginFragment visible. showPage maps a page number to a fragment and records the
 * number. showRetry and showMessage show status pages without changing it, and
 * LoginPresenter.goBack returns to that page. setAccountList splits saved accounts between the two
 * list screens.
 */
package com.brivivia.sdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivivia.sdk.common.base.BaseSideActivity;
import com.brivivia.sdk.common.helper.ActivityJumper;
import com.brivivia.sdk.common.user.UserInfo;
import com.brivivia.sdk.presenter.LoginPresenter;
import com.brivivia.sdk.ui.fragment.LoginFragment;
import com.brivivia.sdk.ui.fragment.LoginFragment2;
import com.brivivia.sdk.ui.fragment.LoginMessageFragment;
import com.brivivia.sdk.ui.fragment.LoginRetryFragment;
import com.brivivia.sdk.ui.fragment.PhoneLoginFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页：各登录界面只添加一次，切换时隐藏与显示（界面在onHiddenChanged中刷新）。
 * 界面编号：16 手机号登录，17 账号登录，21 账号密码（含实名信息），22 客服中心
 */
public class LoginActivity extends BaseSideActivity<LoginPresenter> {
    public LoginFragment loginFragment;
    public PhoneLoginFragment phoneLoginFragment;
    public LoginFragment2 accountFragment;
    public LoginRetryFragment retryFragment;
    public LoginMessageFragment messageFragment;
    public Fragment currentFragment;
    /**
     * 当前登录界面的编号；失败页与消息页返回到它
     */
    public int page = 17;

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter(this);
    }

    // 各界面直接放在android.R.id.content中
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginFragment = LoginFragment.newInstance();
        phoneLoginFragment = PhoneLoginFragment.newInstance();
        accountFragment = LoginFragment2.newInstance();
        retryFragment = LoginRetryFragment.newInstance();
        messageFragment = LoginMessageFragment.newInstance();
        currentFragment = loginFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every fragment is added in one transaction and all but loginFragment are hidden, so
        // later switches only hide and show.
        for (Fragment fragment : new Fragment[]{phoneLoginFragment, accountFragment, retryFragment, messageFragment, loginFragment}) {
            transaction.add(android.R.id.content, fragment);
            if (fragment != currentFragment) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    public void showPage(int page) {
        if (page == 22) {
            ActivityJumper.openServiceCenterIn(this);
        } else {
            this.page = page;
            // For example 16 shows the phone screen and 21 the account screen, while 17 or any
            // other number shows loginFragment.
            showFragment(page == 16 ? phoneLoginFragment : page == 21 ? accountFragment : loginFragment);
        }
    }

    public void showFragment(Fragment fragment) {
        // Asking for the fragment already shown does nothing, so no empty transaction is
        // committed.
        if (fragment != currentFragment) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
            currentFragment = fragment;
        }
    }

    public void showRetry(String message) {
        // The message is set before the page is shown. page is left unchanged, so goBack returns
        // to the last login screen.
        retryFragment.setMessage(message);
        showFragment(retryFragment);
    }

    public void showMessage(String message) {
        messageFragment.setMessage(message);
        showFragment(messageFragment);
    }

    public LoginFragment2 getAccountFragment() {
        return accountFragment;
    }

    /**
     * 保存的账号：账号登录按账号名列出全部，手机号登录只列出有手机号的
     */
    public void setAccountList(List<UserInfo> users) {
        // users must not be null. Accounts without a phone are left out of the phone list only,
        // and accountFragment receives no list here.
        List<UserInfo> phoneUsers = new ArrayList<>();
        for (UserInfo user : users) {
            if (!TextUtils.isEmpty(user.getPhone())) {
                phoneUsers.add(user);
            }
        }
        loginFragment.setAccountList(users);
        phoneLoginFragment.setAccountList(phoneUsers);
    }
}
