/*
 * Drives login for LoginActivity. Each request runs on AsyncLoader and posts its response back
 * with runOnUiThread, and onLoginResult then updates the page. The last login type and parameters
 * are kept so retryLogin can resend them, and loadUserList passes saved accounts to the page.
 */
package com.brivivia.sdk.presenter;

import android.os.Bundle;

import com.brivivia.sdk.api.OnLoginListener;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.helper.AsyncLoader;
import com.brivivia.sdk.common.net.CmdResult;
import com.brivivia.sdk.common.net.NetResponse;
import com.brivivia.sdk.common.net.NetTask;
import com.brivivia.sdk.common.net.other.RequestBuilder;
import com.brivivia.sdk.common.statistic.EventReporter;
import com.brivivia.sdk.common.user.UserCache;
import com.brivivia.sdk.common.user.UserInfo;
import com.brivivia.sdk.common.user.UserManager;
import com.brivivia.sdk.common.utils.ToastUtil2;
import com.brivivia.sdk.ui.activity.LoginActivity;

import java.util.List;

/**
 * 登录页的Presenter：保存的账号、登录与重试。网络请求在后台线程，结果回到主线程
 */
public class LoginPresenter {
    /**
     * 登录：{"type":1 手机号+验证码 {"phone","smsCode"} | 2 账号+密码 {"username","pwd"}，可带实名
     * {"realname","idcard"} | 3 保存的token {"username","token","userid"}}，返回UserInfo
     */
    public static final int CMD_LOGIN = 110;

    public final LoginActivity view;
    /**
     * Every login call sets these and retryLogin reads them. lastParams is null until the first
     * login, so retryLogin must not run before login.
     */
    public int lastType;
    public Bundle lastParams;

    public LoginPresenter(LoginActivity view) {
        this.view = view;
    }

    /**
     * 读取设备上保存的有token的账号，交给登录页
     */
    public void loadUserList() {
        AsyncLoader.execute(new Runnable() {
            @Override
            public void run() {
                final List<UserInfo> users = UserCache.loadValidUsers();
                view.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setAccountList(users);
                    }
                });
            }
        });
    }

    public void login(String account, String pwd, String realName, String idCard) {
        Bundle params = new Bundle();
        params.putString("username", account);
        params.putString("pwd", pwd);
        params.putString("realname", realName);
        params.putString("idcard", idCard);
        // All four keys go into the bundle, including any that are null.
        login(2, params);
    }

    public void login(int type, Bundle params) {
        lastType = type;
        lastParams = params;
        retryLogin();
    }

    /**
     * 重发上一次登录
     */
    public void retryLogin() {
        // Copied into finals so the background thread sends this attempt's values even if login is
        // called again in the meantime.
        final int type = lastType;
        final Bundle params = lastParams;
        AsyncLoader.execute(new Runnable() {
            @Override
            public void run() {
                RequestBuilder request = RequestBuilder.create().setType(CMD_LOGIN).putParam("type", type);
                // Every value is read with getString, so the bundle must hold only strings; a
                // value of any other type would come out as null.
                for (String key : params.keySet()) {
                    request.putParam(key, params.getString(key));
                }
                NetTask task = new NetTask.TaskBuilder().setRequest(request.build())
                        .putType(CMD_LOGIN, UserInfo.class).build();
                // 结果由登录页提示
                task.showToast = false;
                final NetResponse response = task.execute();
                view.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoginResult(type, response);
                    }
                });
            }
        });
    }

    /**
     * 成功：保存账号、设为当前账号、上报并回调游戏，关闭登录页。失败：保存的账号登录失败时进入重试页，
     * 后端要登录页处理的失败（code大于0）显示在消息页，其他提示消息
     */
    public void onLoginResult(int type, NetResponse response) {
        // A missing or failed result counts as a failure. reportLogin runs before the branch, so
        // every attempt is reported.
        UserInfo user = response.hasSuccessResult() ? response.<UserInfo>getResult() : null;
        EventReporter.reportLogin(user != null);
        if (user != null) {
            UserCache.saveUser(user);
            // The account is saved and made current before the game's listener runs and the page
            // closes.
            UserManager.userInfo = user;
            OnLoginListener listener = SdkCore.getLoginListener();
            if (listener != null) {
                listener.onLoginSuccess(user.getUserId(), user.getToken());
            }
            view.finish();
        } else if (type == 3) {
            view.showRetry(response.getMessage());
        } else {
            CmdResult<?> result = response.getResponse();
            // For example code 5 shows the message page, while code 0, a negative code or no
            // parsed result falls through to a toast.
            if (result != null && result.code > 0) {
                view.showMessage(result.getMessage());
            } else {
                ToastUtil2.show2(response.getMessage());
            }
        }
    }

    /**
     * 从重试页或消息页回到发起登录的界面
     */
    public void goBack() {
        // page never holds 22, because showPage opens the service center without storing it, so
        // this returns to 16, 21 or the default of 17.
        view.showPage(view.page);
    }
}
