/*
 * Account-and-password login form that checks its input locally and passes it to the login
 * presenter of the hosting LoginActivity. onViewCreated binds the views, sends every click to
 * onClick and builds the clickable agreement sentence. onActivityCreated caches the host.
 * onHiddenChanged reshapes the real-name section from the ControlInfo in ConfigCache each time the
 * fragment is shown. onClick runs the input checks in a fixed order before calling login, and
 * setLoginType chooses which page the switch button opens.
 */
package com.brivivia.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivivia.framework.base.BaseFragment;
import com.brivivia.framework.debug.LogUtil;
import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.entity.ControlInfo;
import com.brivivia.sdk.common.helper.ActivityJumper;
import com.brivivia.sdk.common.utils.DeviceInfo;
import com.brivivia.sdk.common.utils.ProcessWhitelist;
import com.brivivia.sdk.common.utils.RangeUtil;
import com.brivivia.sdk.common.utils.ToastUtil2;
import com.brivivia.sdk.data.remote.ApiUrls;
import com.brivivia.sdk.ui.activity.LoginActivity;

/**
 * 登录页面，带输入框样式
 */
public class LoginFragment2 extends BaseFragment implements
        View.OnClickListener {
    public static LoginFragment2 newInstance() {
        return new LoginFragment2();
    }
    /**
     * Filled in onActivityCreated and used to reach the login presenter and to switch pages, so
     * clicks that need it must come after that callback.
     */
    public LoginActivity loginActivity;

    /**
     * These view references are assigned in onViewCreated and stay null until it runs.
     */
    public ScrollView scrollView;
    public EditText accountInput;
    public EditText passwordInput;
    public CheckBox agreementCheckBox;
    public TextView agreementText;
    public Button loginButton;
    public ImageButton passwordToggleButton;
    public ImageView switchTypeButton;
    public View infoLayout;
    public EditText realNameInput;
    public EditText idCardInput;
    /**
     * 记录当前是哪种登录样式--插入界面的样式
     */
    public int loginType = 17;
    public TextView versionText;
    public TextView noticeText;
    public ImageView expandButton;
    public View dividerView;

    @Override
    public int getLayoutResId() {
        return ProcessWhitelist.LayoutRes.fragment_login_input;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a LoginActivity; any other host throws
        // ClassCastException here.
        loginActivity = (LoginActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        // The checks stop at the first failure, each failure showing a toast: account length, then
        // password length, then the real-name fields, then the agreement box. login is called only
        // when all of them pass.
        if (v == loginButton) {
            String account = accountInput.getText().toString();
            String pwd = passwordInput.getText().toString();
            String realName = realNameInput.getText().toString();
            String idCardNumber = idCardInput.getText().toString();
            // The account must be 4 to 16 characters long. For example, "abc" (3 characters) or a
            // 17-character entry drops to the final else branch. Only the length is tested here.
            if (!TextUtils.isEmpty(account) && account.length() >=4 && account.length()<=16) {
                // The password has the same 4 to 16 character bound, and its failure toast is the
                // inner else branch.
                if (!TextUtils.isEmpty(pwd) && pwd.length() >=4 && pwd.length()<=16) {
                    // When ConfigCache reports a control max of 2, both the name and the ID number
                    // are required; otherwise they are optional but must be given together.
                    if (ConfigCache.getInstance().getControlMax() == 2) {
                        if (TextUtils.isEmpty(realName)) {
                            showToast("请输入姓名");
                            return;
                        }
                        if (TextUtils.isEmpty(idCardNumber)) {
                            showToast("请输入身份证号码");
                            return;
                        }
                    } else {
                        // Outside that mode the pair is all or nothing: both empty passes, while
                        // an ID number with no name asks for the name, and a name with no ID
                        // number asks for the number.
                        if (TextUtils.isEmpty(realName)&&!TextUtils.isEmpty(idCardNumber)) {
                            showToast("请输入姓名");
                            return;
                        }
                        if (TextUtils.isEmpty(idCardNumber)&&!TextUtils.isEmpty(realName)) {
                            showToast("请输入身份证号码");
                            return;
                        }
                    }

                    if (!agreementCheckBox.isChecked()) {
                        showToast("请先阅读并勾选同意相关协议后进行登录");
                        return;
                    }
                    // When the optional pair is left blank, empty strings are passed for realName
                    // and idCardNumber.
                    loginActivity.getPresenter().login(account,pwd, realName, idCardNumber);
                    // The keyboard is hidden only after a login request has gone out, not after a
                    // failed check.
                    hideSoftInput(getActivity());
                }else {
                    showToast("请输入4-16位数字/字母密码");
                }

            }else {
                showToast("请输入4-16位数字/字母账号");
            }

        } else if (v == passwordToggleButton) {
            // The state is read by identity against the shared HideReturnsTransformationMethod
            // instance. If the password is currently shown it gets masked again; in any other
            // state, including the masked default set in onViewCreated, it is revealed.
            if (passwordInput.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()){
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                //隐藏密码
                passwordToggleButton.setImageResource(ProcessWhitelist.DrawableRes.ic_password_hidden);
            }else {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                //显示密码
                passwordToggleButton.setImageResource(ProcessWhitelist.DrawableRes.ic_password_visible);
            }

        } else if (v == switchTypeButton) {
            // Asks the host to show the page stored in loginType, so a setLoginType call takes
            // effect on the next tap.
            loginActivity.showPage(loginType);
        }else if (v == expandButton) {
            // Expanding the real-name section sets the password's keyboard action to Next so the
            // user can move on into the new fields; collapsing it sets the action back to Done.
            if (infoLayout.getVisibility() == View.GONE) {
                infoLayout.setVisibility(View.VISIBLE);
                expandButton.setImageResource(ProcessWhitelist.DrawableRes.ic_arrow_up);
                //将密码框的输入法动作改为下一项
                passwordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }else {
                infoLayout.setVisibility(View.GONE);
                expandButton.setImageResource(ProcessWhitelist.DrawableRes.ic_arrow_down);
                //将密码框还原为原来的键
                passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        } else if (v == noticeText) {
            // The notice opens only when control info exists and has a non-empty URL; otherwise
            // the tap does nothing.
            ControlInfo info = ConfigCache.getInstance().getControlInfo();
            if (info != null && !TextUtils.isEmpty(info.getNoticeUrl())) {
               ActivityJumper.openGameWebSide(info.getNoticeUrl());
             }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The section is rebuilt each time the fragment becomes visible, so a change to the cached
        // ControlInfo shows on the next display. Nothing changes on hide.
        if (!hidden) {
            ControlInfo info = ConfigCache.getInstance().getControlInfo();
            // Missing control info maps to -1, which falls into the hidden branch below.
            int controlType = info == null ? -1 : info.getControlType();
            // Any type other than 1 or 2 hides the section and divider. For example, 0, 3 and the
            // -1 fallback all land here.
            if (controlType <= 0 || controlType > 2) {
                //隐藏实名制布局
                infoLayout.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                //将密码框还原为原来的键
                passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }else if (controlType == 1) {
                //查询实名制公告
                String tip = "实名认证";
                // Type 1 shows the section expanded, with the notice rendered as HTML; when the
                // notice is empty, the default tip is shown instead.
                String tempTip = info.getNoticeText();
                if (!TextUtils.isEmpty(tempTip)) {
                    tip = tempTip;
                }
                infoLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                noticeText.setText(Html.fromHtml(tip));
                expandButton.setImageResource(ProcessWhitelist.DrawableRes.ic_arrow_up);
                expandButton.setVisibility(View.VISIBLE);
            } else {
                // Only type 2 reaches this branch, and the section is always visible. With no
                // notice text, the divider is hidden and the section gets a 15dp top margin
                // instead. With notice text, the expand arrow is hidden, so the section cannot be
                // collapsed.
                infoLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(info.getNoticeText())) {
                    dividerView.setVisibility(View.GONE);
                    // The cast depends on the section's parent being a LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)infoLayout.getLayoutParams();
                    params.topMargin = DeviceInfo.dpToPx(15.0F);

                    infoLayout.setLayoutParams(params);
                } else {
                    noticeText.setText(Html.fromHtml(info.getNoticeText()));
                    dividerView.setVisibility(View.VISIBLE);
                    expandButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = view.findViewById(ProcessWhitelist.IdRes.scroll_view);
        accountInput = view.findViewById(ProcessWhitelist.IdRes.et_account);
        passwordInput = view.findViewById(ProcessWhitelist.IdRes.et_password);
        agreementCheckBox = view.findViewById(ProcessWhitelist.IdRes.cb_agreement);
        agreementText = view.findViewById(ProcessWhitelist.IdRes.tv_agreement);
        loginButton = view.findViewById(ProcessWhitelist.IdRes.btn_login);
        passwordToggleButton = view.findViewById(ProcessWhitelist.IdRes.btn_password_toggle);
        switchTypeButton = view.findViewById(ProcessWhitelist.IdRes.iv_switch_type);
        noticeText = view.findViewById(ProcessWhitelist.IdRes.tv_notice);
        //展开实名制的布局
        infoLayout = view.findViewById(ProcessWhitelist.IdRes.layout_real_name_info);
        //实名制的输入框
        realNameInput = view.findViewById(ProcessWhitelist.IdRes.et_real_name);
        idCardInput = view.findViewById(ProcessWhitelist.IdRes.et_id_card);
        versionText = view.findViewById(ProcessWhitelist.IdRes.tv_version);
        // The version label is the localized prefix followed by a fixed version string.
        versionText.setText(getString(ProcessWhitelist.StringRes.version_prefix) + "3.0.7");

        expandButton = view.findViewById(ProcessWhitelist.IdRes.iv_expand);
        //分割线
        dividerView = view.findViewById(ProcessWhitelist.IdRes.view_divider);

        // All five clickable views share this fragment as their listener, and onClick tells them
        // apart by reference.
        loginButton.setOnClickListener(this);
        passwordToggleButton.setOnClickListener(this);
        switchTypeButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        noticeText.setOnClickListener(this);
        setupAgreementText();
        // The password starts masked, which the toggle in onClick treats as its hidden state.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        realNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips spaces and newlines from the name as it is typed. setText fires this
                // watcher again, but the cleaned text contains neither character, so the second
                // pass changes nothing and the chain ends. The cursor is then put at the end:
                // typing "ab c" becomes "abc" with the cursor after "c".
                if (!TextUtils.isEmpty(s)) {
                    if (s.toString().contains(" ") || s.toString().contains("\n"))  {
                        s = s.toString().replace(" ", "");
                        s = s.toString().replace("\n", "");
                        realNameInput.setText(s);
                        realNameInput.setSelection(s.length());
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        idCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Applies the same space and newline stripping, with the same re-entry behaviour,
                // to the ID card number.
                if (!TextUtils.isEmpty(s)) {
                    if (s.toString().contains(" ") || s.toString().contains("\n"))  {
                        s = s.toString().replace(" ", "");
                        s = s.toString().replace("\n", "");
                        idCardInput.setText(s);
                        idCardInput.setSelection(s.length());
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void showToast(String msg) {
        // The toast is posted on the host's UI thread, so callers on any thread can use it; if the
        // fragment has no activity, the message is dropped.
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

    public final void setupAgreementText() {
        // Each lookup finds the start and end of one document title inside the agreement sentence.
        // These become the bounds of the clickable spans below.
        int[] agreementRange = RangeUtil.indexRange("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》", "用户协议");
        int[] privacyRange = RangeUtil.indexRange("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》", "隐私政策");
        int[] childrenRange = RangeUtil.indexRange("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》", "儿童协议保护指引");
        int[] sdkRange = RangeUtil.indexRange("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》", "第三方SDK列表");

        // If any of the four lookups gives null, the whole sentence is shown as plain text and no
        // span is applied.
        if (agreementRange == null || privacyRange == null || childrenRange == null || sdkRange == null) {
            LogUtil.d("===登录界面的协议，处理有异常，将不能点击链接。");
            agreementText.setText("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》");
        } else {
            SpannableStringBuilder agreementSsb = new SpannableStringBuilder("已阅读并同意《用户协议》、《隐私政策》、《儿童协议保护指引》和《第三方SDK列表》");

            // Each of the four spans opens a page under the API base URL after any "/?" has been
            // removed from it. For example, a base ending in "/?" loses those two characters, and
            // then "/html/protocol.html" is appended.
            agreementSsb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ActivityJumper.openGameWebSide(
                            ApiUrls.getBaseUrl().replace("/?","") + "/html/protocol.html");
                }

                // Only the underline is set, and the base ClickableSpan drawing is not called, so
                // the titles keep the normal text colour instead of the link colour.
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            }, agreementRange[0], agreementRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            agreementSsb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ActivityJumper.openGameWebSide(
                            ApiUrls.getBaseUrl().replace("/?","") + "/html/privacy.html");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            }, privacyRange[0], privacyRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            agreementSsb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ActivityJumper.openGameWebSide(
                            ApiUrls.getBaseUrl().replace("/?","") + "/html/protocol_child.html");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            }, childrenRange[0], childrenRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            agreementSsb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ActivityJumper.openGameWebSide(
                            ApiUrls.getBaseUrl().replace("/?","") + "/html/sdk.html");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            }, sdkRange[0], sdkRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);



            // The ClickableSpans need LinkMovementMethod to receive taps on the TextView.
            agreementText.setMovementMethod(new LinkMovementMethod());
            agreementText.setText(agreementSsb);
        }
    }

    /**
     * 设置默认的登录界面样式
     */
    public void setLoginType(int type) {
        // Only the stored value changes here; the switch button reads it on its next click.
        this.loginType = type;
    }
}
