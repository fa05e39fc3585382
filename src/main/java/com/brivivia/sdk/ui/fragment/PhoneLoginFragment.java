/*
 * Runs the phone-number and SMS-code login form inside LoginActivity. Typing in the phone field
 * drives the clear icon and the send-code button, which is enabled only at exactly 11 characters.
 * A send-code click creates a SmsCodePresenter whose callbacks update the button and show toasts.
 * Login checks the phone, the code and the agreement checkbox before handing a Bundle to the
 * activity's presenter. Saved accounts given to setAccountList fill an empty phone field and are
 * offered in an AccountPopup, where they can be picked or deleted from UserCache.
 */
package com.brivivia.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivivia.framework.base.BaseFragment;
import com.brivivia.framework.debug.LogUtil;
import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.helper.ActivityJumper;
import com.brivivia.sdk.common.helper.AuditHelper;
import com.brivivia.sdk.common.user.UserCache;
import com.brivivia.sdk.common.user.UserInfo;
import com.brivivia.sdk.common.utils.DeviceInfo;
import com.brivivia.sdk.common.utils.ProcessWhitelist;
import com.brivivia.sdk.common.utils.RangeUtil;
import com.brivivia.sdk.common.utils.ToastUtil2;
import com.brivivia.sdk.data.remote.ApiUrls;
import com.brivivia.sdk.presenter.SmsCodePresenter;
import com.brivivia.sdk.ui.activity.LoginActivity;
import com.brivivia.sdk.ui.dialog.AccountPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号登录界面
 */
public class PhoneLoginFragment extends BaseFragment
        implements View.OnClickListener, SmsCodePresenter.SmsCodeView, AccountPopup.AccountPopupListener, TextWatcher {

    public LoginActivity loginActivity;
    public LinearLayout accountAnchor;
    public ImageView clearPhoneButton;
    public ImageView accountDropdownArrow;
    public EditText phoneInput;
    public EditText smsCodeInput;
    public TextView sendCodeButton;
    public TextView switchLoginText;
    public Button registerButton;
    public Button loginButton;
    public CheckBox agreementCheckBox;
    public TextView agreementText;
    public TextView versionText;
    /**
     * 短信验证码的presenter
     */
    public SmsCodePresenter smsPresenter;
    /**
     * Counts long presses on the switch text while the register button is hidden; it is reset to 0
     * once the button is revealed.
     */
    public int longClickCount;
    /**
     * 账号弹窗
     */
    public AccountPopup accountPopup;
    /**
     * The fragment's own copy of the saved accounts; setAccountList refills it and
     * onAccountRemoved removes entries by position, so positions must match what the popup shows.
     */
    public List<UserInfo> accountList = new ArrayList<>();

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    @Override
    public int getLayoutResId() {
        return ProcessWhitelist.LayoutRes.bb_fragment_phone_login;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loginActivity = (LoginActivity) getActivity();
        // Asks the presenter to load the saved user list as soon as the host is known;
        // onHiddenChanged repeats this each time the page is shown again.
        loginActivity.getPresenter().loadUserList();

        clearPhoneButton.setVisibility(View.GONE);
        // 关闭初始光标
        phoneInput.setCursorVisible(false);
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Losing focus always hides the clear icon, even when the field still holds
                    // text.
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });
        phoneInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 打开光标
                    phoneInput.setCursorVisible(true);
                    // On touch down, the clear icon appears only when the field already has text.
                    clearPhoneButton.setVisibility(TextUtils.isEmpty(phoneInput.getText()) ? View.GONE : View.VISIBLE);
                }
                // Returning false lets the EditText still take focus and place the cursor as
                // usual.
                return false;
            }
        });
        // Registered last, after the listeners above; setAccountList briefly removes it while it
        // fills the field.
        phoneInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            submitLogin();
        } else if (v == switchLoginText) {
            loginActivity.showPage(17);
        } else if (v == registerButton) {
            loginActivity.getAccountFragment().setLoginType(16);
            loginActivity.showPage(21);
        } else if (v == sendCodeButton) {
            // Sending a code needs only a non-empty phone field; the 11-character rule is applied
            // through the button's enabled state.
            String phoneStr = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phoneStr)) {
                showToast("请输入手机号");
                return;
            }
            // 获取验证码
            smsPresenter = new SmsCodePresenter(this);
            smsPresenter.requestSmsCode("", "", phoneStr, 1);
        } else if (v == clearPhoneButton) {
            phoneInput.setText("");
        } else if (v == accountDropdownArrow) {
            hideSoftInput(getActivity());
            // Waits 200 ms after hiding the keyboard before showing the list; the check stops a
            // second popup from being shown while one is already open.
            accountAnchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (accountPopup == null || !accountPopup.isShowing()) {
                        showAccountPopup();
                        accountDropdownArrow.setImageResource(ProcessWhitelist.DrawableRes.bb_login_arrow_dropdown_selected);
                    }
                }
            }, 200L);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads the saved accounts each time the page becomes visible again, so the dropdown
            // reflects changes made while it was hidden.
            loginActivity.getPresenter().loadUserList();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit updates both the clear icon and the send-code button, so typing or clearing
        // can enable or disable sending.
        clearPhoneButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        updateSendButtonState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        accountAnchor = rootView.findViewById(ProcessWhitelist.IdRes.anchor);
        clearPhoneButton = rootView.findViewById(ProcessWhitelist.IdRes.iv_clear_phone);
        accountDropdownArrow = rootView.findViewById(ProcessWhitelist.IdRes.account_dropdown_arrow);

        phoneInput = rootView.findViewById(ProcessWhitelist.IdRes.et_phone);
        smsCodeInput = rootView.findViewById(ProcessWhitelist.IdRes.et_sms_code);

        sendCodeButton = rootView.findViewById(ProcessWhitelist.IdRes.tv_sms_code_get);
        switchLoginText = rootView.findViewById(ProcessWhitelist.IdRes.tv_account);
        registerButton = rootView.findViewById(ProcessWhitelist.IdRes.btn_register);
        loginButton = rootView.findViewById(ProcessWhitelist.IdRes.btn_login);

        agreementCheckBox = rootView.findViewById(ProcessWhitelist.IdRes.cb_agreement);
        agreementText = rootView.findViewById(ProcessWhitelist.IdRes.tv_agreement);
        versionText = rootView.findViewById(ProcessWhitelist.IdRes.tv_version_name);
        versionText.setText(getString(ProcessWhitelist.StringRes.bb_game_version) + "3.0.7");
        clearPhoneButton.setOnClickListener(this);
        accountDropdownArrow.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        switchLoginText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        setupAgreementText();

        // In control mode 2 or audit mode, registration is hidden and the login button's left
        // margin is set to 0. The cast assumes the login button sits in a LinearLayout.
        if (ConfigCache.getInstance().getControlMode() == 2 || AuditHelper.isAuditMode()) {
            registerButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loginButton.getLayoutParams();
            params.leftMargin = 0;
            loginButton.setLayoutParams(params);
        }

        switchLoginText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 长按切换，如果开启注册按钮，什么都不做
                if (registerButton.getVisibility() == View.GONE) {

                    if (++longClickCount >= 2) {
                        showToast("已开放账号注册入口");
                        registerButton.setVisibility(View.VISIBLE);
                        longClickCount = 0;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void showToast(final String msg) {
        // Posts to the UI thread so callers on any thread can use it; nothing is shown once the
        // fragment is detached and getActivity() returns null.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil2.show2(msg);
                }
            });
        }

    }

    @Override
    public void onSmsSent() {
        showToast("验证码发送成功，请注意查收");
    }

    @Override
    public void onSmsError(String msg) {
        showToast(msg);
    }

    @Override
    public void onCountdownTick(int remainSeconds) {
        // 变更按钮状态
        sendCodeButton.setEnabled(false);
        // Each tick keeps the button disabled and shows the seconds left, for example 42 becomes
        // the text 42s.
        sendCodeButton.setText(remainSeconds + "s");
    }

    @Override
    public void resetSendCodeButton() {
        // 变更按钮状态
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText("重新获取");
    }

    /**
     * 更新发送验证码按钮的状态
     */
    public final void updateSendButtonState() {
        // Only an input of exactly 11 characters enables sending. For example, 10 or 12 characters
        // turn the button to the disabled colour and make it unclickable.
        if (phoneInput.getText().length() == 11) {
            sendCodeButton.setTextColor(getResources().getColor(ProcessWhitelist.ColorRes.bb_sms_send_enable));
            sendCodeButton.setEnabled(true);
        } else {
            sendCodeButton.setTextColor(getResources().getColor(ProcessWhitelist.ColorRes.bb_sms_send_disable));
            sendCodeButton.setEnabled(false);
        }
    }

    /**
     * 提交登录数据
     */
    public void submitLogin() {
        String phoneStr = phoneInput.getText().toString();
        String smsCodeStr = smsCodeInput.getText().toString();
        // Checks run in order: phone, then code, then agreement. The first failure shows its toast
        // and nothing is submitted.
        if (TextUtils.isEmpty(phoneStr)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(smsCodeStr)) {
            showToast("请输入短信验证码");
            return;
        }
        if (!agreementCheckBox.isChecked()) {
            showToast("请先阅读并勾选同意相关协议后进行登录");
            return;
        }

        Bundle data = new Bundle();
        data.putString("phone", phoneStr);
        data.putString("smsCode", smsCodeStr);

        // Stops any running code countdown before submitting; it is skipped when no code was
        // requested on this page.
        if (smsPresenter != null) {
            smsPresenter.stopCountdown();
        }

        // 提交登录
        loginActivity.getPresenter().login(1, data);
        hideSoftInput(getActivity());
    }

    /**
     * 设置协议
     */
    public final void setupAgreementText() {
        // Each range locates one document title inside the agreement sentence, and its two values
        // become the start and end of a clickable span. All four lookups use the same literal
        // sentence that is later displayed, so the two must stay identical.
        int[] yhxyRange = RangeUtil.indexRange("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》", "用户协议");
        int[] yszcRange = RangeUtil.indexRange("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》", "隐私政策");
        int[] etxyRange = RangeUtil.indexRange("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》", "儿童协议保护指引");
        int[] sdkRange = RangeUtil.indexRange("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》", "第三方SDK列表");

        // If any title is not found, the sentence is shown as plain text with no links instead of
        // failing.
        if (yhxyRange == null || yszcRange == null || etxyRange == null || sdkRange == null) {
            LogUtil.d("===登录界面的协议，处理有异常，将不能点击链接。");
            agreementText.setText("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》");
            return;
        }
        SpannableStringBuilder style = new SpannableStringBuilder("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》");
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Each link removes every "/?" from the base URL returned by ApiUrls.getBaseUrl()
                // and then appends the page path; for example, a base ending in "/?" loses those
                // two characters before "/html/protocol.html" is added.
                ActivityJumper.openGameWebSide(ApiUrls.getBaseUrl().replace("/?", "") + "/html/protocol.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, yhxyRange[0], yhxyRange[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityJumper.openGameWebSide(ApiUrls.getBaseUrl().replace("/?", "") + "/html/privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, yszcRange[0], yszcRange[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityJumper.openGameWebSide(ApiUrls.getBaseUrl().replace("/?", "") + "/html/protocol_child.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, etxyRange[0], etxyRange[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityJumper.openGameWebSide(ApiUrls.getBaseUrl().replace("/?", "") + "/html/sdk.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, sdkRange[0], sdkRange[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // ClickableSpan only receives taps when the TextView has LinkMovementMethod set.
        agreementText.setMovementMethod(new LinkMovementMethod());
        agreementText.setText(style);
    }

    @Override
    public void onAccountSelected(int position, UserInfo userInfo) {
        // Appending "" turns the phone value into a string. The cursor is then moved to the end of
        // that text.
        phoneInput.setText(userInfo.getPhone() + "");
        phoneInput.setSelection((userInfo.getPhone() + "").length());
        accountPopup.dismiss();
        // setText above fires onTextChanged, which shows the clear icon, so it is hidden again
        // afterwards.
        clearPhoneButton.setVisibility(View.GONE);
    }

    @Override
    public void onAccountRemoved(int position, UserInfo userInfo) {
        // Removes by the popup's position, deletes the saved account from UserCache, and then
        // refreshes the popup; once the list is empty, the arrow is hidden and the popup is
        // closed.
        accountList.remove(position);
        // 移除之前保存的帐号
        UserCache.deleteUser(userInfo);
        accountPopup.setAccounts(accountList);
        if (accountList.size() == 0) {
            accountDropdownArrow.setVisibility(View.GONE);
            accountPopup.dismiss();
        }
    }


    public final void showAccountPopup() {
        // The popup is built once, sized to the anchor's current width. Its dismiss listener
        // restores the arrow image that onClick changed to its selected state.
        if (accountPopup == null) {
            accountPopup = new AccountPopup(getActivity(), 1);
            accountPopup.setWidth(accountAnchor.getWidth());
            accountPopup.setListener(this);
            accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    accountDropdownArrow.setImageResource(ProcessWhitelist.DrawableRes.bb_login_arrow_dropdown_unselect);
                }
            });
        }
        accountPopup.setAccounts(accountList);
        // The negative offset of 2 dp pulls the popup up so it slightly overlaps the anchor.
        accountPopup.showAsDropDown(accountAnchor, 0, DeviceInfo.dpToPx(2.0F) * -1);
    }

    public void setAccountList(List<UserInfo> accountList) {
        // The incoming list is copied, not kept, so a null or empty argument simply leaves the
        // local list empty and hides the arrow.
        this.accountList.clear();
        if (accountList != null && accountList.size() > 0) {
            this.accountList.addAll(accountList);
        }
        accountDropdownArrow.setVisibility(this.accountList.size() == 0 ? View.GONE : View.VISIBLE);
        if (this.accountList.size() > 0 && TextUtils.isEmpty(phoneInput.getText())) {
            // The watcher is removed while the field is filled from the first account, so
            // onTextChanged does not show the clear icon. The send button state is then updated by
            // hand because the watcher did not run.
            phoneInput.removeTextChangedListener(this);
            phoneInput.setText(this.accountList.get(0).getPhone());
            phoneInput.addTextChangedListener(this);
            updateSendButtonState();
        }
    }
}
