/*
 * Drives the account login screen: it binds the views, fills the account field from arguments or
 * saved users, and on the login button checks the input and hands either a username/password
 * bundle or a username/token bundle to the hosting LoginActivity's presenter. Saved users arrive
 * through setAccountList and are offered in an AccountPopup dropdown; picking one puts a fixed
 * masked text in the password field and switches to token login. The tokenLogin, token and userId
 * fields are shared state, and passwordWatcher clears token login on any password change. Code
 * that writes the masked text must therefore detach that watcher or set the token afterwards.
 */
package com.brivivia.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.brivivia.sdk.ui.activity.LoginActivity;
import com.brivivia.sdk.ui.dialog.AccountPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, AccountPopup.AccountPopupListener {

    /**
     * Host activity, set by a cast in onActivityCreated; used to reach the presenter, switch pages
     * and reach the account fragment.
     */
    public LoginActivity loginActivity;
    public LinearLayout inputLayout;
    /**
     * In-memory copy of the saved users. setAccountList replaces its contents, onAccountRemoved
     * shrinks it, and it is handed to the popup each time the popup opens.
     */
    public List<UserInfo> accountList = new ArrayList<>();
    /**
     * Created on the first dropdown open and reused after that.
     */
    public AccountPopup accountPopup;
    public EditText accountEdit, passwordEdit;
    public TextView registerView;
    public TextView versionText;

    public ImageView accountClearIcon, passwordClearIcon, accountDropdownIcon;
    public ImageButton passwordToggleButton;
    public Button loginButton;
    public Button oneClickLoginButton;
    public TextView customerServiceView;
    public CheckBox agreementCheckBox;
    public TextView agreementText;

    /**
     * When true, doLogin skips the password length check and sends action type 3 with the token.
     * Any change to the password text turns it off again through passwordWatcher.
     */
    public boolean tokenLogin;//使用保存的token登录
    public String token;
    public String userId;
    /**
     * Ten characters written into the password field when a saved token is used; fillLoginInfo's
     * setSelection(10) relies on this length to put the cursor at the end.
     */
    public final String passwordPlaceholder = "XXXXXXXXXX";

    @Override
    public int getLayoutResId() {
        return ProcessWhitelist.LayoutRes.fragment_login;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast fails if the fragment is hosted by any other activity type, and the presenter
        // call that follows depends on it.
        this.loginActivity = (LoginActivity) getActivity();
        // Saved users are reloaded each time the activity is created; onHiddenChanged repeats this
        // whenever the fragment is shown again.
        loginActivity.getPresenter().loadUserList();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.inputLayout = view.findViewById(ProcessWhitelist.IdRes.layout_input);
        this.accountClearIcon = view.findViewById(ProcessWhitelist.IdRes.iv_clear_account);
        this.passwordClearIcon = view.findViewById(ProcessWhitelist.IdRes.iv_clear_password);
        this.accountDropdownIcon = view.findViewById(ProcessWhitelist.IdRes.iv_account_dropdown);
        this.accountEdit = view.findViewById(ProcessWhitelist.IdRes.et_account);
        this.passwordEdit = view.findViewById(ProcessWhitelist.IdRes.et_password);
        this.registerView = view.findViewById(ProcessWhitelist.IdRes.tv_register);
        this.customerServiceView = view.findViewById(ProcessWhitelist.IdRes.tv_customer_service);
        this.oneClickLoginButton = view.findViewById(ProcessWhitelist.IdRes.btn_one_click_login);
        this.loginButton = view.findViewById(ProcessWhitelist.IdRes.btn_login);
        this.passwordToggleButton = view.findViewById(ProcessWhitelist.IdRes.ib_password_toggle);
        this.agreementCheckBox = view.findViewById(ProcessWhitelist.IdRes.cb_agreement);
        this.agreementText = view.findViewById(ProcessWhitelist.IdRes.tv_agreement);
        this.versionText = view.findViewById(ProcessWhitelist.IdRes.tv_version);
        // Label resource followed by a fixed literal.
        this.versionText.setText(getString(ProcessWhitelist.StringRes.version_label) + "3.0.7");

        // All eight clickable views share the single onClick dispatcher, which tells them apart by
        // reference.
        accountClearIcon.setOnClickListener(this);
        passwordClearIcon.setOnClickListener(this);
        accountDropdownIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        oneClickLoginButton.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);
        passwordToggleButton.setOnClickListener(this);

        setupAgreementText();
        // This attaches both TextWatchers, so the argument handling below must detach them around
        // its setText calls.
        initInputListeners();

        // If all three keys are present, the fields are prefilled for token login; if only
        // username is present, only the account field is filled. Each key is removed once it has
        // been read, so a later onViewCreated on the same instance does not apply it again.
        if (getArguments() != null) {
            if (getArguments().containsKey("username") &&
                    getArguments().containsKey("token") && getArguments().containsKey("userid")) {
                String accountName = getArguments().getString("username");
                String token = getArguments().getString("token");
                String userid = getArguments().getString("userid");
                getArguments().remove("username");
                getArguments().remove("token");
                getArguments().remove("userid");
                fillLoginInfo(accountName, token, userid);
            } else if (getArguments().containsKey("username")) {
                String accountName = getArguments().getString("username");
                accountEdit.setCursorVisible(false);
                // Detached so that writing the name does not make accountWatcher show the clear
                // icon.
                accountEdit.removeTextChangedListener(accountWatcher);
                accountEdit.setText(accountName);
                accountEdit.setSelection(accountName.length());
                accountEdit.addTextChangedListener(accountWatcher);
                getArguments().remove("username");
            }
        }

        // In control mode 2 or in audit mode, one-click login is hidden and the login button's
        // left margin is set to zero because the button beside it is gone.
        if (ConfigCache.getInstance().getControlMode() == 2 || AuditHelper.isAuditMode()) {
            oneClickLoginButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loginButton.getLayoutParams();
            layoutParams.leftMargin = 0;
            loginButton.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Runs the same reload as onActivityCreated each time the fragment becomes visible.
            loginActivity.getPresenter().loadUserList();
        }
    }

    /**
     * Both watchers stay detached for the whole update, so writing the masked text does not reset
     * tokenLogin and writing the name does not clear the password; they are reattached at the end.
     * userId is stored even when the token is empty. Example: ("abc", "t1", "9") gives account
     * "abc", ten masked characters with the cursor at 10, and tokenLogin true; ("abc", "", "9")
     * fills only the account.
     */
    public void fillLoginInfo(String username, String token, String userid) {
        passwordClearIcon.setVisibility(View.GONE);
        accountClearIcon.setVisibility(View.GONE);
        accountEdit.setCursorVisible(false);
        passwordEdit.setCursorVisible(false);
        passwordToggleButton.setVisibility(View.GONE);
        this.userId = userid;
        accountEdit.removeTextChangedListener(accountWatcher);
        passwordEdit.removeTextChangedListener(passwordWatcher);
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(token)) {
            passwordEdit.setText(passwordPlaceholder);
            // 10 is the length of passwordPlaceholder.
            passwordEdit.setSelection(10);
            tokenLogin = true;
            this.token = token;
            accountEdit.setText(username);
            accountEdit.setSelection(username.length());
        } else if (!TextUtils.isEmpty(username)) {
            accountEdit.setText(username);
            accountEdit.setSelection(username.length());
        }
        // The password always ends up masked, with the hidden icon, whichever branch ran.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordToggleButton.setImageResource(ProcessWhitelist.DrawableRes.ic_password_hidden);
        accountEdit.addTextChangedListener(accountWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
    }

    /**
     * 显示Toast
     *
     * @param msg String
     */
    @Override
    public void showToast(final String msg) {
        // Posting to the UI thread lets background callbacks call this; the message is dropped
        // when the fragment has no activity.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil2.show2(msg);
                }
            });
        }
    }

    /**
     * Replaces the list contents, so null or empty input clears the list and hides the dropdown.
     * When the account field is empty, the first user's name is written with accountWatcher
     * detached. The password and token are not filled here.
     */
    public void setAccountList(List<UserInfo> userInfos) {
        accountList.clear();
        if (userInfos != null && userInfos.size() > 0) {
            accountList.addAll(userInfos);
        }
        accountDropdownIcon.setVisibility(accountList.size() == 0 ? View.GONE : View.VISIBLE);
        if (accountList.size() > 0 && TextUtils.isEmpty(accountEdit.getText())) {
            accountEdit.removeTextChangedListener(accountWatcher);
            accountEdit.setText(accountList.get(0).getUserName());
            accountEdit.addTextChangedListener(accountWatcher);
        }
    }

    /**
     * The checks run in order: account length 4–16, then password length 4–16 unless token login
     * is on, then the agreement box. The first failure shows a toast and stops. For example,
     * account "ab" is rejected before the password is looked at. Lengths count Java chars.
     */
    public void doLogin() {
        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account) || account.length() < 4 || account.length() > 16) {
            showToast("请输入4-16位账号");
        } else if (!tokenLogin && (TextUtils.isEmpty(password) || password.length() < 4 || password.length() > 16)) {
            showToast("请输入4-16位密码");
        } else if (!agreementCheckBox.isChecked()) {
            showToast("请先阅读并勾选同意相关协议后进行登录");
        } else {
            int actionType;
            Bundle params;
            // Password login sends action 2 with username and pwd; token login sends action 3 with
            // username, token and userid.
            if (!tokenLogin) {
                actionType = 2;
                params = new Bundle();
                params.putString("username", account);
                params.putString("pwd", password);
            } else {
                actionType = 3;
                params = new Bundle();
                params.putString("username", account);
                params.putString("token", token);
                params.putString("userid", userId);
            }
            loginActivity.getPresenter().login(actionType, params);
            // The keyboard is hidden only after the request has been handed to the presenter.
            hideSoftInput(getActivity());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == loginButton) {
            doLogin();
        } else if (view == registerView) {
            // Page numbers are passed as they are to LoginActivity.showPage.
            loginActivity.showPage(16);
        } else if (view == oneClickLoginButton) {
            // The login type is set on the account fragment before switching to page 21.
            loginActivity.getAccountFragment().setLoginType(17);
            loginActivity.showPage(21);
        } else if (view == customerServiceView) {
            loginActivity.showPage(22);
        } else if (view == passwordToggleButton) {
            // HideReturnsTransformationMethod means the text is currently shown in plain. When
            // revealing during token login, the field is emptied first so the masked text is never
            // shown in plain; that clear fires passwordWatcher, which ends token login.
            if (passwordEdit.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordToggleButton.setImageResource(ProcessWhitelist.DrawableRes.ic_password_hidden);
            } else {
                if (tokenLogin) {
                    passwordEdit.setText("");
                }
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordToggleButton.setImageResource(ProcessWhitelist.DrawableRes.ic_password_visible);
            }
            // Changing the transformation can move the cursor, so it is put back at the end of any
            // non-empty text.
            if (!TextUtils.isEmpty(passwordEdit.getText())) {
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
            }
        } else if (view == accountDropdownIcon) {
            // The keyboard is hidden and the popup opens 200 ms later. The check inside skips
            // opening when the popup already exists and is showing, so repeated taps open it once.
            hideSoftInput(getActivity());
            inputLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (accountPopup == null || !accountPopup.isShowing()) {
                        openAccountPopup();
                        accountDropdownIcon.setImageResource(ProcessWhitelist.DrawableRes.ic_dropdown_open);
                    }
                }
            }, 200);
        } else if (view == accountClearIcon) {
            accountEdit.setText("");
            passwordEdit.setText("");
        } else if (view == passwordClearIcon) {
            // Clearing the password also fires passwordWatcher, which ends token login.
            passwordEdit.setText("");
        }
    }

    /**
     * The popup is built once, taking inputLayout's width at that moment, so later width changes
     * are not applied. Its dismiss listener restores the closed-dropdown icon. It is shown 2 dp
     * higher than the bottom edge of the input row.
     */
    public final void openAccountPopup() {
        if (accountPopup == null) {
            accountPopup = new AccountPopup(getActivity(), 0);
            accountPopup.setWidth(inputLayout.getWidth());
            accountPopup.setListener(this);
            accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    accountDropdownIcon.setImageResource(ProcessWhitelist.DrawableRes.ic_dropdown_closed);
                }
            });
        }
        // Passed the current list on every open, so removals and reloads appear.
        accountPopup.setAccounts(accountList);
        accountPopup.showAsDropDown(inputLayout, 0, -DeviceInfo.dpToPx(2.0f));
    }

    @Override
    public void onAccountSelected(int position, UserInfo account) {
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordToggleButton.setImageResource(ProcessWhitelist.DrawableRes.ic_password_hidden);

        userId = account.getUserId();
        // The "" + prefix turns a null name into the text "null" rather than passing null.
        accountEdit.setText("" + account.getUserName());
        accountEdit.setSelection(accountEdit.getText().toString().length());
        if (TextUtils.isEmpty(account.getToken())) {
            passwordEdit.setText("");
        } else {
            passwordEdit.setText(passwordPlaceholder);
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
            token = account.getToken();
            tokenLogin = true;
        }
        accountPopup.dismiss();
        // Cursors and icons are hidden so the fields look prefilled until touched.
        accountEdit.setCursorVisible(false);
        passwordEdit.setCursorVisible(false);
        accountClearIcon.setVisibility(View.GONE);
        passwordClearIcon.setVisibility(View.GONE);
        passwordToggleButton.setVisibility(View.GONE);
    }

    @Override
    public void onAccountRemoved(int position, UserInfo account) {
        accountList.remove(position);
        UserCache.deleteUser(account);
        accountPopup.setAccounts(accountList);
        if (accountList.size() == 0) {
            accountDropdownIcon.setVisibility(View.GONE);
            accountPopup.dismiss();
        }
    }

    /**
     * Shows the account clear icon while the text is non-empty. Emptying the account also empties
     * the password, and that in turn ends token login through passwordWatcher.
     */
    public TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            accountClearIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            if (TextUtils.isEmpty(s)) {
                passwordEdit.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Fires on every change, including setText from code, and drops token login each time. That is
     * why programmatic writes of the masked text either detach this watcher or set the token
     * afterwards.
     */
    public TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            token = "";
            tokenLogin = false;
            passwordClearIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 设置登录页协议，及点击事件
     */
    public final void setupAgreementText() {
        // indexRange is expected to return start and end offsets of the keyword inside the
        // sentence, or null. Any null falls back to plain, unclickable text. The same sentence
        // literal is repeated in every call and in the builder, so all copies must change together
        // or the offsets will not match.
        int[] agreement = RangeUtil.indexRange("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》", "用户协议");
        int[] private_policy = RangeUtil.indexRange("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》", "隐私政策");
        int[] child_private_policy = RangeUtil.indexRange("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》", "儿童协议保护指引");
        int[] sdk_list = RangeUtil.indexRange("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》", "第三方SDK列表");
        if (agreement == null || private_policy == null || child_private_policy == null || sdk_list == null) {
            LogUtil.d("===登录界面的协议，处理有异常，将不能点击链接。");
            agreementText.setText("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》");
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Every "/?" is removed from the base URL before the page path is appended; the
                // other three spans build their URLs the same way.
                String pageUrl = ApiUrls.getBaseUrl().replace("/?", "") + "/html/protocol.html";
                ActivityJumper.openGameWebSide(pageUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan, agreement[0], agreement[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan_privacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String pageUrl = ApiUrls.getBaseUrl().replace("/?", "") + "/html/privacy.html";
                ActivityJumper.openGameWebSide(pageUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan_privacy, private_policy[0], private_policy[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan_child = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String pageUrl = ApiUrls.getBaseUrl().replace("/?", "") + "/html/protocol_child.html";
                ActivityJumper.openGameWebSide(pageUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan_child, child_private_policy[0], child_private_policy[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan_sdklist = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String pageUrl = ApiUrls.getBaseUrl().replace("/?", "") + "/html/sdk.html";
                ActivityJumper.openGameWebSide(pageUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan_sdklist, sdk_list[0], sdk_list[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans receive no taps.
        agreementText.setMovementMethod(new LinkMovementMethod());
        agreementText.setText(spannableStringBuilder);
    }

    /**
     * Starts with both icons and the toggle hidden, cursors off and the password masked. Touching
     * a field or pressing IME next/done reveals the cursor and icons; losing focus hides the icons
     * again. Every listener returns false, so default handling still runs.
     */
    public final void initInputListeners() {
        passwordClearIcon.setVisibility(View.GONE);
        accountClearIcon.setVisibility(View.GONE);
        accountEdit.setCursorVisible(false);
        passwordEdit.setCursorVisible(false);
        passwordToggleButton.setVisibility(View.GONE);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordToggleButton.setImageResource(ProcessWhitelist.DrawableRes.ic_password_hidden);

        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    accountClearIcon.setVisibility(View.GONE);
                }
            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    passwordClearIcon.setVisibility(View.GONE);
                    passwordToggleButton.setVisibility(View.GONE);
                }
            }
        });

        accountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        accountEdit.setCursorVisible(true);
                        // The clear icon shows only when there is text to clear.
                        accountClearIcon.setVisibility(TextUtils.isEmpty(accountEdit.getText()) ? View.GONE : View.VISIBLE);
                        break;
                }
                return false;
            }
        });

        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        passwordEdit.setCursorVisible(true);
                        passwordClearIcon.setVisibility(TextUtils.isEmpty(passwordEdit.getText()) ? View.GONE : View.VISIBLE);
                        passwordToggleButton.setVisibility(View.VISIBLE);
                        break;
                }
                return false;
            }
        });

        passwordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete during token login empties the whole field, so the masked text is never
                // partly edited; the clear also ends token login through passwordWatcher.
                if (keyCode == KeyEvent.KEYCODE_DEL && tokenLogin) {
                    passwordEdit.setText("");
                }
                return false;
            }
        });

        accountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next from the account field prepares the password field's cursor and icons the
                // same way a touch does.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {//点击软键盘下一步
                    passwordEdit.setCursorVisible(true);
                    passwordClearIcon.setVisibility(TextUtils.isEmpty(passwordEdit.getText()) ? View.GONE : View.VISIBLE);
                    passwordToggleButton.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    passwordEdit.setCursorVisible(true);
                    passwordClearIcon.setVisibility(TextUtils.isEmpty(passwordEdit.getText()) ? View.GONE : View.VISIBLE);
                    passwordToggleButton.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        // Attached once here; fillLoginInfo, setAccountList and onViewCreated detach them only
        // around their own programmatic text changes.
        passwordEdit.addTextChangedListener(passwordWatcher);
        accountEdit.addTextChangedListener(accountWatcher);
    }

    /**
     * Empties the password, which ends token login through passwordWatcher, and blanks the token
     * of every in-memory entry whose name equals the current account. UserCache is not called
     * here.
     */
    public void clearSavedPassword() {
        passwordEdit.setText("");
        String accountName = accountEdit.getText().toString();
        if (!TextUtils.isEmpty(accountName)) {
            if (accountList.size() > 0) {
                for (UserInfo i : accountList) {
                    if (TextUtils.equals(accountName, i.getUserName())) {
                        i.setToken("");// token
                    }
                }
            }
        }
    }

    /**
     * An empty bundle is attached so getArguments is non-null and callers can add username, token
     * and userid before the view is created.
     */
    public static LoginFragment newInstance() {
        LoginFragment loginFragment = new LoginFragment();
        Bundle args = new Bundle();
        loginFragment.setArguments(args);
        return loginFragment;
    }
}
