/*
 * Drives ActivityJumper.handleJump with JumpInfo values of different action types. Depending on
 * the type, the result is nothing, a toast, a dialog, a started intent, a clipboard copy or a
 * hand-off to the box app. The direct openers are also checked. Started activities are read from
 * Robolectric's queue in start order through nextPage, which also asserts the target class, so
 * each check takes one intent and the next check sees the one after it. Static user and flag
 * changes made here are reset by the base class before the next test.
 */
package com.brivivia.sdk.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brivivia.sdk.SdkTestBase;
import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.entity.GiftInfo;
import com.brivivia.sdk.common.entity.JumpInfo;
import com.brivivia.sdk.common.entity.RebateInfo;
import com.brivivia.sdk.common.entity.RebateRecordInfo;
import com.brivivia.sdk.common.user.UserInfo;
import com.brivivia.sdk.common.user.UserManager;
import com.brivivia.sdk.common.utils.R;
import com.brivivia.sdk.common.utils.SdkHelper;
import com.brivivia.sdk.ui.activity.*;
import com.brivivia.sdk.ui.dialog.ConfirmDialog;
import com.brivivia.sdk.ui.dialog.NoticeDialog;
import com.brivivia.sdk.ui.dialog.WebLinkDialog;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * handleJump and the openers, from a game activity the started SDK tracks, with the app config the
 * backend stand-in serves (notice, box app packages, its download url).
 */
public class ActivityJumperTest extends SdkTestBase {

    /**
     * The privacy text stands for a loaded config. setupActivity brings a game activity to the
     * foreground, and dialogs are shown on it.
     */
    @Before
    public void startGame() throws Exception {
        initSdk();
        waitFor(() -> ConfigCache.getInstance().getPrivacyText() != null);
        Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void typeZeroDoesNothingAndNoJumpShowsAToast() {
        // Type 0 is ignored: no page starts and no dialog appears.
        ActivityJumper.handleJump(jump(0));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        // A null jump shows a toast instead of throwing.
        ActivityJumper.handleJump(null);
        assertEquals("无跳转数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkAndNoticeTypesShowTheirDialogs() {
        JumpInfo link = jump(22222);
        link.url = "http://127.0.0.1/event.html";
        link.title = "活动";
        ActivityJumper.handleJump(link);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebLinkDialog && dialog.isShowing());
        assertEquals("活动", shadowOf(dialog).getTitle());
        // The first child of the link dialog's content is the WebView, which loads the jump's url.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(link.url, shadowOf(web).getLastLoadedUrl());

        ActivityJumper.handleJump(jump(87));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoticeDialog && dialog.isShowing());
        TextView notice = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("停服维护公告：今晚两点到四点停服维护。", notice.getText().toString());
        notice.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("http://127.0.0.1/notice.html", nextPage(GameWebSideActivity.class).getStringExtra("web_url"));
    }

    @Test
    public void browserAndWebTypesOpenTheUrl() {
        JumpInfo web = jump(1);
        web.url = "http://127.0.0.1/news.html";
        web.title = "新闻";
        ActivityJumper.handleJump(web);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(web.url, browser.getDataString());

        // Type 1 opens the url in an external browser. Type 2 opens it in the side web page, or in
        // the full GameWebActivity once fromApp is true. An empty url starts nothing.
        web.actionType = 2;
        ActivityJumper.handleJump(web);
        assertEquals(web.url, nextPage(GameWebSideActivity.class).getStringExtra("web_url"));
        SdkHelper.fromApp = true;
        ActivityJumper.handleJump(web);
        assertEquals("新闻", nextPage(GameWebActivity.class).getStringExtra("title"));
        web.url = "";
        ActivityJumper.handleJump(web);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pageTypesOpenTheirPagesUnderTheirNames() {
        // Each row holds an action type, the page class expected, and that page's title; some
        // types share a page (4 and 78, 51 and 69).
        Object[][] pages = {{4, SdkCouponCenterActivity.class, "礼券中心"}, {78, SdkCouponCenterActivity.class, "礼券中心"},
                {3, ChargeSideActivity.class, "充值"}, {51, SdkServiceCenterActivity.class, "客服中心"},
                {69, SdkServiceCenterActivity.class, "客服中心"}, {19, SdkGiftListActivity.class, "礼包列表"},
                {6, SdkOpenServerActivity.class, "开服信息"}, {86, SdkSubAccountActivity.class, "我的子账号"},
                {57, SdkIdentityCollectNewActivity.class, "身份认证"}, {23, SdkGameHdActivity.class, "游戏活动"}};
        for (Object[] page : pages) {
            ActivityJumper.handleJump(jump((Integer) page[0]));
            // The page is built from the intent it was started with and set up, so the title it
            // sets can be read.
            Activity opened = Robolectric.buildActivity((Class<? extends Activity>) page[1], nextPage((Class<?>) page[1])).setup().get();
            assertEquals(page[2], opened.getTitle().toString());
        }
        // With fromApp true, type 57 opens IdentityCollectNewActivity instead of the SDK version.
        SdkHelper.fromApp = true;
        ActivityJumper.handleJump(jump(57));
        nextPage(IdentityCollectNewActivity.class);
    }

    @Test
    public void chargeVipAndRebateIntroWantAnAdultOrALoggedInUser() {
        // A minor user with the charge limit on is refused type 3 with a toast and no page.
        SdkHelper.minorChargeLimit = true;
        UserManager.userInfo = UserInfo.fromString("{\"userId\":\"u6\",\"minorFlag\":1}");
        ActivityJumper.handleJump(jump(3));
        assertEquals("青少年模式下禁止充值金币", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Types 18 and 15 need a user: with none, they show "please log in" and start nothing;
        // once a user is set, they open their pages.
        UserManager.userInfo = null;
        for (int type : new int[]{18, 15}) {
            ActivityJumper.handleJump(jump(type));
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        UserManager.userInfo = UserInfo.fromString("{\"userId\":\"u6\"}");
        ActivityJumper.handleJump(jump(18));
        nextPage(SdkVipActivity.class);
        ActivityJumper.handleJump(jump(15));
        nextPage(SdkApplyRebateIntroActivity.class);
    }

    @Test
    public void copyAndContactTypesActOnTheirText() {
        JumpInfo jump = jump(22);
        // Type 22 copies copyContent to the clipboard and confirms with a toast.
        jump.copyContent = "GIFT-8888";
        ActivityJumper.handleJump(jump);
        assertEquals("GIFT-8888", clipboard());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        // Without contactNumber, types 60, 61 and 62 do nothing: nothing is started and the
        // clipboard is unchanged.
        for (int type : new int[]{60, 61, 62}) {
            ActivityJumper.handleJump(jump(type));
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("GIFT-8888", clipboard());

        jump.contactNumber = "4001234567";
        jump.actionType = 62;
        ActivityJumper.handleJump(jump);
        // Type 62 opens the dialer with a tel: URI for contactNumber.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        jump.actionType = 61;
        ActivityJumper.handleJump(jump);
        // The copy and toast for type 61 run from the main looper, so it is idled before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4001234567", clipboard());
        assertEquals("已复制微信号，请进入微信联系客服", ShadowToast.getTextOfLatestToast());
        jump.actionType = 60;
        ActivityJumper.handleJump(jump);
        // Type 60 opens a chat URI that carries the number as uin.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat?chat_type=wpa&uin=4001234567"));
    }

    @Test
    public void forwardedAndUnknownJumpsGoToTheBoxApp() {
        // An unknown type with no box app installed asks the user to download it; "下载" opens the
        // box APK url from the config.
        ActivityJumper.handleJump(jump(999));
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消", dialog.negativeButton.getText().toString());
        assertEquals("下载", dialog.positiveButton.getText().toString());
        dialog.positiveButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("http://127.0.0.1/box.apk", shadowOf(app).getNextStartedActivity().getDataString());

        // Installing the box package with version code 2600 makes forwarding go to it.
        PackageInfo box = new PackageInfo();
        box.packageName = "com.brivivia.android.lite";
        box.setLongVersionCode(2600);
        shadowOf(app.getPackageManager()).installPackage(box);
        UserManager.userInfo = UserInfo.fromString("{\"userId\":\"u6\",\"token\":\"t6\",\"userName\":\"player6\"}");
        JumpInfo forward = jump(6);
        // forwardType 1 sends even a known type (6) to the box app's entry activity. The intent
        // carries the user, the game app id, the package name, and the whole JumpInfo as JSON.
        forward.forwardType = 1;
        ActivityJumper.handleJump(forward);
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(box.packageName, "com.brivivia.android.ui.activity.ExternalEntryActivity"), entry.getComponent());
        assertEquals("sdk", entry.getStringExtra("origin"));
        assertEquals(1001L, entry.getLongExtra("gameAppId", 0));
        assertEquals(app.getPackageName(), entry.getStringExtra("packageName"));
        assertEquals("player6 u6 t6", entry.getStringExtra("userName") + " " + entry.getStringExtra("userId") + " " + entry.getStringExtra("token"));
        JumpInfo data = new Gson().fromJson(entry.getStringExtra("jumpData"), JumpInfo.class);
        assertEquals(1, data.forwardType);
        assertEquals(6, data.actionType);
    }

    @Test
    public void openersDeliverTheirExtrasToThePage() {
        // Each opener starts its page with the extras asserted below.
        ActivityJumper.openGameWebSideWithTitle("http://127.0.0.1/protocol.html", "用户协议");
        GameWebActivity web = Robolectric.buildActivity(GameWebSideActivity.class, nextPage(GameWebSideActivity.class)).setup().get();
        assertEquals("用户协议", web.getTitle().toString());
        assertEquals("http://127.0.0.1/protocol.html", shadowOf(web.webView).getLastLoadedUrl());

        RebateInfo rebate = new RebateInfo();
        ActivityJumper.openApplyRebate(rebate, "r9");
        Intent intent = nextPage(SdkApplyRebateActivity.class);
        assertTrue(intent.getSerializableExtra("KEY_DATA") instanceof RebateInfo);
        assertEquals("r9", intent.getStringExtra("KEY_RECORD_ID"));
        ActivityJumper.openBagDetail(new GiftInfo());
        assertTrue(nextPage(SdkBagDetailActivity.class).hasExtra("intent_key_gift"));
        ActivityJumper.openApplyDetail(new RebateRecordInfo());
        assertTrue(nextPage(SdkApplyDetailActivity.class).getSerializableExtra("KEY_DATA") instanceof RebateRecordInfo);

        ActivityJumper.openModuleGuide("开服提醒", backend.getBaseUrl() + "/guide.png", "去看看", jump(6));
        Activity guide = Robolectric.buildActivity(ModuleGuideActivity.class, nextPage(ModuleGuideActivity.class)).setup().get();
        assertEquals("开服提醒", guide.getTitle().toString());
        Button button = guide.findViewById(R.id.guide_button);
        assertEquals("去看看", button.getText().toString());
        button.performClick();
        nextPage(SdkOpenServerActivity.class);
    }

    /**
     * Builds a jump with only actionType set; every other field keeps its default.
     */
    private static JumpInfo jump(int actionType) {
        JumpInfo jumpInfo = new JumpInfo();
        jumpInfo.actionType = actionType;
        return jumpInfo;
    }

    /**
     * Takes the next started intent from the queue and asserts its target class, so the intents
     * must be read in start order.
     */
    private Intent nextPage(Class<?> page) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns the text of the first item in the primary clip.
     */
    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
