/*
 * Drives LoginActivity and its fragments the way a player would, against the accounts the backend
 * serves. It checks toasts, page switches, saved accounts and the login listener. startSdk runs
 * before each test: it starts the SDK, deletes every saved account and records each listener call
 * as userId/token in logins. The helpers open the page, fill in and press the account form, log in
 * fully with the agreement checked, run pending main-looper work and poll for a toast; tests chain
 * them to reach the state they check.
 */
package com.brivivia.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivia.sdk.SdkTestBase;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.user.UserCache;
import com.brivivia.sdk.common.user.UserManager;
import com.brivivia.sdk.ui.fragment.LoginFragment;
import com.brivivia.sdk.ui.fragment.LoginFragment2;
import com.brivivia.sdk.ui.fragment.PhoneLoginFragment;
import com.brivivia.stubs.backend.LoginStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The login page as a game opens it, against the backend stand-in's accounts (data/accounts.json).
 */
public class LoginActivityTest extends SdkTestBase {
    /**
     * A CopyOnWriteArrayList, so listener calls made from another thread and the test's reads of
     * the list cannot clash.
     */
    public final List<String> logins = new CopyOnWriteArrayList<>();

    @Before
    public void startSdk() {
        initSdk();
        UserCache.deleteAllUsers();
        SdkCore.setLoginListener((userId, token) -> logins.add(userId + "/" + token));
    }

    public LoginActivity openLogin() {
        // setup runs create, start and resume, so the fragments are in place when get returns.
        return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
    }

    public void tapLogin(LoginFragment page, String account, String password) {
        page.accountEdit.setText(account);
        page.passwordEdit.setText(password);
        page.loginButton.performClick();
    }

    public LoginActivity logIn(String account, String password) throws Exception {
        LoginActivity login = openLogin();
        // The agreement box is checked first, since a login without it stops at the agreement
        // toast.
        login.loginFragment.agreementCheckBox.setChecked(true);
        tapLogin(login.loginFragment, account, password);
        waitFor(login::isFinishing);
        return login;
    }

    public static void idle() {
        // Runs only what is due now on the main looper, without moving its clock; fragment
        // switches need this before their hidden state is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForToast(String text) throws Exception {
        // Replies from the network post their toast later, so this polls the latest toast's text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountLoginChecksItsFieldsShowsFailuresAndReachesTheGame() throws Exception {
        LoginActivity login = openLogin();
        LoginFragment page = login.loginFragment;
        // The field check comes before the agreement check: a 3-character account gets the 4–16
        // length toast, and a valid account then gets the agreement toast.
        tapLogin(page, "abc", "pass0001");
        assertEquals("请输入4-16位账号", ShadowToast.getTextOfLatestToast());
        tapLogin(page, "player01", "pass0001");
        assertEquals("请先阅读并勾选同意相关协议后进行登录", ShadowToast.getTextOfLatestToast());
        page.customerServiceView.performClick();
        assertEquals(SdkServiceCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        page.agreementCheckBox.setChecked(true);
        // A wrong password ends in a toast, while an account the backend does not know opens
        // messageFragment instead, whose action button leads back to the account page.
        tapLogin(page, "player01", "wrong001");
        waitForToast("账号或密码错误");
        // an account the backend doesn't know: its message page, and back to the account page
        tapLogin(page, "nobody01", "pass0001");
        waitFor(() -> !login.messageFragment.isHidden());
        assertEquals("账号不存在，请先注册", login.messageFragment.titleView.getText().toString());
        login.messageFragment.actionButton.performClick();
        idle();
        assertTrue(login.messageFragment.isHidden() && !page.isHidden());

        // A good login finishes the page, calls the listener once with user 10001 and the current
        // token, and saves the account as the first valid user.
        tapLogin(page, "player01", "pass0001");
        waitFor(login::isFinishing);
        String token = UserManager.getToken();
        assertEquals(List.of("10001/" + token), logins);
        assertEquals("10001", UserCache.loadValidUsers().get(0).getUserId());
        assertEquals(token, UserCache.loadValidUsers().get(0).getToken());
    }

    @Test
    public void savedAccountReloginsFromTheDropdownRetriesAndCanBeForgotten() throws Exception {
        // Two logins save two accounts; the first one's token is kept to compare with the later
        // token login.
        logIn("player01", "pass0001");
        String token = UserManager.getToken();
        logIn("player02", "pass0002");
        LoginActivity login = openLogin();
        LoginFragment page = login.loginFragment;
        // The saved accounts load in the background, so the test waits for both before opening the
        // dropdown, then idles 200 ms for the popup to show.
        waitFor(() -> page.accountList.size() == 2);
        page.accountDropdownIcon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(page.accountPopup.isShowing());

        // Each popup row holds the account name as child 0 and a delete control as child 1;
        // deleting player02 removes both its row and its cached user.
        LinearLayout rows = (LinearLayout) page.accountPopup.getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals("player02")) {
                row.getChildAt(1).performClick();
            }
        }
        assertEquals(1, rows.getChildCount());
        assertEquals("10001", UserCache.loadValidUsers().get(0).getUserId());
        assertEquals(1, UserCache.loadValidUsers().size());
        ((LinearLayout) rows.getChildAt(0)).getChildAt(0).performClick();
        // Choosing the remaining row fills in player01 and sets tokenLogin, so the next login uses
        // the saved token.
        assertEquals("player01", page.accountEdit.getText().toString());
        assertTrue(page.tokenLogin);

        // the backend can't be reached: the retry page, whose retry logs in once it can
        String backendUrl = System.getProperty("brivivia.api.url");
        // Pointing the URL at port 1 of the loopback address makes the login request fail; the
        // real URL is restored before the retry.
        System.setProperty("brivivia.api.url", "http://127.0.0.1:1");
        page.agreementCheckBox.setChecked(true);
        page.loginButton.performClick();
        waitFor(() -> !login.retryFragment.isHidden());
        assertEquals("网络请求失败", login.retryFragment.messageView.getText().toString());
        System.setProperty("brivivia.api.url", backendUrl);
        login.retryFragment.retryButton.performClick();
        waitFor(login::isFinishing);
        // The retried token login reports the same user and token as the first login, as the
        // listener's third call.
        assertEquals("10001/" + token, logins.get(2));
    }

    @Test
    public void phoneLoginSendsACodeCountsDownAndLogsIn() throws Exception {
        LoginActivity login = openLogin();
        // registerView switches to the phone login fragment.
        login.loginFragment.registerView.performClick();
        idle();
        PhoneLoginFragment page = login.phoneLoginFragment;
        assertTrue(login.loginFragment.isHidden() && !page.isHidden());
        // An empty phone number is refused with a toast before any request is sent.
        page.sendCodeButton.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        page.phoneInput.setText("13800000001");
        page.sendCodeButton.performClick();
        waitForToast("验证码发送成功，请注意查收");
        // After the sent toast the button shows a countdown of digits followed by s; one second of
        // main-looper time later it is disabled and shows a different number.
        String first = page.sendCodeButton.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(page.sendCodeButton.isEnabled());
        assertTrue(first.matches("\\d+s") && !first.equals(page.sendCodeButton.getText().toString()));

        // The backend keeps the code it sent for each phone number in the handler registered for
        // the SMS code command, which is where the test reads it from.
        LoginStandIn standIn = (LoginStandIn) backend.commands.get(LoginStandIn.CMD_SMS_CODE);
        page.smsCodeInput.setText(standIn.codes.get("13800000001"));
        page.agreementCheckBox.setChecked(true);
        page.loginButton.performClick();
        // Pressing login puts the send button back to its get-again text before the login
        // finishes.
        assertEquals("重新获取", page.sendCodeButton.getText().toString());
        waitFor(login::isFinishing);
        assertEquals("10001/" + UserManager.getToken(), logins.get(0));
    }

    @Test
    public void accountPageWithRealNameDataRegistersANewAccount() throws Exception {
        LoginActivity login = openLogin();
        LoginFragment2 page = login.accountFragment;
        // oneClickLoginButton opens accountFragment and switchTypeButton goes back, so the second
        // press reopens it for the registration.
        login.loginFragment.oneClickLoginButton.performClick();
        idle();
        assertFalse(page.isHidden());
        page.switchTypeButton.performClick();
        idle();
        assertTrue(page.isHidden() && !login.loginFragment.isHidden());
        login.loginFragment.oneClickLoginButton.performClick();

        // expandButton shows infoLayout with the real-name and ID card fields; with these filled
        // in, an account the backend does not know is registered and logged in.
        page.expandButton.performClick();
        assertEquals(View.VISIBLE, page.infoLayout.getVisibility());
        page.accountInput.setText("newbie01");
        page.passwordInput.setText("pass1234");
        page.realNameInput.setText("张 三");
        page.idCardInput.setText("110101199001011234");
        page.agreementCheckBox.setChecked(true);
        page.loginButton.performClick();
        waitFor(login::isFinishing);
        // The new account becomes the current user, reaches the listener with its new id and
        // token, and is saved first in the cache.
        assertEquals("newbie01", UserManager.getUsername());
        assertEquals(UserManager.getCurrentUserId() + "/" + UserManager.getToken(), logins.get(0));
        assertEquals("newbie01", UserCache.loadValidUsers().get(0).getUserName());
    }
}
