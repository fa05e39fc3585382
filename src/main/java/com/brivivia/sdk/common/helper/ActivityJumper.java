/*
 * Opens SDK screens and dialogs on top of whichever activity is in front, and turns a
 * server-supplied JumpInfo into a local action. Most openers get their host from getTopActivity
 * and silently do nothing when no activity is found. handleJump is the central dispatcher:
 * forwardType 1, or any actionType it does not list, is passed to ExternalJumper.launchJumpInfo.
 * Listed codes map to local pages, dialogs, the browser, the clipboard or the phone dialer.
 * Several openers choose between an app-hosted activity and an SDK-side activity through
 * SdkHelper.isFromApp, and a few first check login or the minor charge limit.
 */
package com.brivivia.sdk.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivivia.framework.debug.LogUtil;
import com.brivivia.framework.helper.ActivityHolder;
import com.brivivia.framework.utils.ToastUtil;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.common.entity.GiftInfo;
import com.brivivia.sdk.common.entity.JumpInfo;
import com.brivivia.sdk.common.entity.RebateInfo;
import com.brivivia.sdk.common.entity.RebateRecordInfo;
import com.brivivia.sdk.common.user.UserInfo;
import com.brivivia.sdk.common.user.UserManager;
import com.brivivia.sdk.common.utils.SdkHelper;
import com.brivivia.sdk.common.utils.ToastUtil2;
import com.brivivia.sdk.ui.activity.ApplyRebateActivity;
import com.brivivia.sdk.ui.activity.BindPhoneActivity;
import com.brivivia.sdk.ui.activity.ChargeHistorySideActivity;
import com.brivivia.sdk.ui.activity.ChargeSideActivity;
import com.brivivia.sdk.ui.activity.ChooseSubAccountActivity;
import com.brivivia.sdk.ui.activity.GameWebActivity;
import com.brivivia.sdk.ui.activity.GameWebSideActivity;
import com.brivivia.sdk.ui.activity.IdentityCollectNewActivity;
import com.brivivia.sdk.ui.activity.ModuleGuideActivity;
import com.brivivia.sdk.ui.activity.PersonalMsgActivity;
import com.brivivia.sdk.ui.activity.PersonalSettingActivity;
import com.brivivia.sdk.ui.activity.SdkApplyDetailActivity;
import com.brivivia.sdk.ui.activity.SdkApplyRebateActivity;
import com.brivivia.sdk.ui.activity.SdkApplyRebateIntroActivity;
import com.brivivia.sdk.ui.activity.SdkBagDetailActivity;
import com.brivivia.sdk.ui.activity.SdkBindPhoneActivity;
import com.brivivia.sdk.ui.activity.SdkCouponCenterActivity;
import com.brivivia.sdk.ui.activity.SdkGameHdActivity;
import com.brivivia.sdk.ui.activity.SdkGiftListActivity;
import com.brivivia.sdk.ui.activity.SdkIdentityCollectNewActivity;
import com.brivivia.sdk.ui.activity.SdkOpenServerActivity;
import com.brivivia.sdk.ui.activity.SdkReBindPhoneActivity;
import com.brivivia.sdk.ui.activity.SdkRebateHistoryActivity;
import com.brivivia.sdk.ui.activity.SdkRebateMainActivity;
import com.brivivia.sdk.ui.activity.SdkRecycleSubAccountActivity;
import com.brivivia.sdk.ui.activity.SdkSellSubAccountActivity;
import com.brivivia.sdk.ui.activity.SdkServiceCenterActivity;
import com.brivivia.sdk.ui.activity.SdkServiceFaqActivity;
import com.brivivia.sdk.ui.activity.SdkServiceMsgActivity;
import com.brivivia.sdk.ui.activity.SdkSubAccountActivity;
import com.brivivia.sdk.ui.activity.SdkVipActivity;
import com.brivivia.sdk.ui.activity.SdkVipServiceActivity;
import com.brivivia.sdk.ui.activity.ServiceCenterActivity;
import com.brivivia.sdk.ui.activity.ServiceMsgActivity;
import com.brivivia.sdk.ui.activity.ServiceqFaqActivity;
import com.brivivia.sdk.ui.dialog.NoticeDialog;
import com.brivivia.sdk.ui.dialog.PopupDialog;
import com.brivivia.sdk.ui.dialog.WebLinkDialog;

public class ActivityJumper {

    /**
     * 拉起常见问题页
     */
    public static void openServiceQaPage() {
        // getTopActivity can return null when neither holder knows a foreground activity. In that
        // case no intent is built and the call ends with no feedback; the openers below follow
        // this same pattern.
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, ServiceqFaqActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 拉起客服消息页
     */
    public static void openServiceMsgPage() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, ServiceMsgActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 跳转到某个页面
     *
     * @param jumpInfo 跳转数据
     */
    public static void handleJump(JumpInfo jumpInfo) {
        // A null JumpInfo shows a toast and returns before either dispatch path runs, so
        // forwardJump never receives null from here.
        if (jumpInfo == null) {
            ToastUtil2.show2("无跳转数据");
            return;
        }
        // forwardType 1 skips the actionType switch entirely. A JumpInfo with actionType 3 and
        // forwardType 1 therefore goes to the external app, not to the local charge page.
        if (jumpInfo.getForwardType() == 1) {
            // 转发跳转
            forwardJump(jumpInfo);
        } else {
            switch (jumpInfo.getActionType()) {
                // Listing 0 keeps it out of default. Without this case, actionType 0 would be
                // forwarded to ExternalJumper instead of doing nothing.
                case 0: {
                    break;
                }
                case 22222: {
                    // 超链接弹框
                    // 判断URL
                    Activity currentActivity = getTopActivity();
                    LogUtil.d("==>超链接文本,内置 context=" + currentActivity + ",jumpInfo url=" + jumpInfo.getUrl());
                    // Both a host activity and a non-empty URL are required. Otherwise no dialog
                    // is shown, but the log line above still records the activity and URL that
                    // were seen.
                    if (currentActivity != null && !TextUtils.isEmpty(jumpInfo.getUrl())) {
                        WebLinkDialog webLinkDialog = new WebLinkDialog(currentActivity, jumpInfo.getUrl(), jumpInfo.getTitle());
                        webLinkDialog.show();
                    }
                    break;
                }
                case 1: {
                    // 打开浏览器
                    SdkHelper.openUrl(jumpInfo.getUrl());
                    break;
                }
                case 2: {
                    // 打开内置webview
                    if (!TextUtils.isEmpty(jumpInfo.getUrl())) {
                        // Both branches pass the same url and title. Only the activity class
                        // differs: GameWebActivity when running from the app, GameWebSideActivity
                        // otherwise.
                        if (SdkHelper.isFromApp()) {
                            openGameWebWithTitle(jumpInfo.getUrl(), jumpInfo.getTitle());
                        } else {
                            openGameWebSideWithTitle(jumpInfo.getUrl(), jumpInfo.getTitle());
                        }
                    }
                    break;
                }
                case 87: {
                    // 公告弹框  内置公告
                    Activity currentActivity = getTopActivity();
                    if (currentActivity != null) {
                        NoticeDialog noticeDialog = new NoticeDialog(currentActivity);
                        noticeDialog.show();
                    }
                    break;
                }
                case 4: {
                    // 打开礼券中心
                    openCouponCenter();
                    break;
                }
                case 3: {
                    // 打开充值页
                    openChargePage();
                    break;
                }
                // Codes 51 and 69 both reach openServiceCenter, which itself picks the app or SDK
                // service center class.
                case 51:
                    //打开客服中心
                    openServiceCenter();
                    break;
                case 22: {
                    // 复制内容
                    SdkHelper.copyToClipboard(jumpInfo.getCopyContent());
                    ToastUtil2.show2("已复制");
                    break;
                }
                case 19: {
                    //打开礼包列表
                    openGiftList();
                    break;
                }
                case 6: {
                    //打开开服信息
                    openOpenServer();
                    break;
                }
                case 86: {
                    //打开游戏子账号
                    openSubAccount();
                    break;
                }
                case 57:
                    //完善身份认证
                    if (SdkHelper.isFromApp()) {
                        openIdentityCollect();
                    } else {
                        openIdentityCollectSdk();
                    }
                    break;
                case 23:
                    //打开游戏活动页
                    openGameHd();
                    break;
                case 18:
                    //打开VIP开通页面
                    if (!UserManager.isLoggedIn()) {
                        ToastUtil2.show2("请先登录");
                        return;
                    }
                    openVip();
                    break;


                case 62:
                    // Codes 60, 61 and 62 all read getContactNumber. An empty number makes each of
                    // them a silent no-op, with no toast.
                    if (!TextUtils.isEmpty(jumpInfo.getContactNumber())) {
                        SdkHelper.callPhone(jumpInfo.getContactNumber());
                    }
                    break;
                case 61:
                    if (!TextUtils.isEmpty(jumpInfo.getContactNumber())) {
                        SdkHelper.copyToClipboard(jumpInfo.getContactNumber());
                        ToastUtil.show("已复制微信号，请进入微信联系客服");
                    }
                    break;
                case 60:
                    if (!TextUtils.isEmpty(jumpInfo.getContactNumber())) {
                        SdkHelper.openQqChat(jumpInfo.getContactNumber(), jumpInfo.getContactNumber());
                    }
                    break;

                case 15: //申请返利
                    // Same login gate as case 18. A logged-out user gets a toast and the rebate
                    // intro page is not opened.
                    if (!UserManager.isLoggedIn()) {
                        ToastUtil2.show2("请先登录");
                        return;
                    }
                    openApplyRebateIntro();
                    break;
                // Code 78 goes to the same coupon center as code 4.
                case 78: {
                    // 打开优惠券
                    openCouponCenter();
                    break;
                }
                case 69:
                    openServiceCenter();
                    break;

                default: {
                    // Every unlisted code falls here. For example, actionType 5 with forwardType 0
                    // ends up in ExternalJumper.launchJumpInfo just as forwardType 1 would.
                    forwardJump(jumpInfo);
                }
            }
        }
    }

    public static void forwardJump(JumpInfo jumpInfo) {
        // This is a plain delegate, so a forwarded jump behaves exactly as
        // ExternalJumper.launchJumpInfo defines.
        ExternalJumper.launchJumpInfo(jumpInfo);
    }

    /**
     * 客服中心
     */
    public static void openServiceCenterIn(Activity activity) {
        // Unlike most openers, this one takes its host as a parameter; a null activity simply
        // starts nothing. The target class depends on SdkHelper.isFromApp at the time of the call.
        if (activity != null) {
            Intent intent = new Intent(activity, SdkHelper.isFromApp() ? ServiceCenterActivity.class : SdkServiceCenterActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 充值页
     */
    public static void openChargePage() {
        // The minor check runs only when user info exists. A null UserInfo skips the check, and
        // the page opens if a host activity is found.
        UserInfo userInfo = UserManager.getUserInfo();
        if (userInfo != null) {
            // Both conditions must hold to block charging. With minorChargeLimit true and
            // minorFlag 1 the toast shows and nothing opens; with minorFlag 0, or with the limit
            // false, the page opens.
            if (SdkHelper.minorChargeLimit && userInfo.getMinorFlag() == 1) {
                // 未成年，禁止充值
                ToastUtil2.show2("青少年模式下禁止充值金币");
                return;
            }
        }
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, ChargeSideActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 选择游戏子账号登录
     */
    public static void openChooseSubAccount() {
        // The null host from getTopActivity is handled inside openChooseSubAccountIn.
        openChooseSubAccountIn(getTopActivity());
    }

    /**
     * 完善身份认证
     */
    public static void openIdentityCollect() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent identityCollect = new Intent(currentActivity, IdentityCollectNewActivity.class);
            currentActivity.startActivity(identityCollect);
        }
    }

    /**
     * 我的消息
     */
    public static void openPersonalMsg() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, PersonalMsgActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 我的设置
     */
    public static void openPersonalSetting() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, PersonalSettingActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 打开申请返利介绍页面
     */
    public static void openApplyRebateIntro() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkApplyRebateIntroActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 绑定手机号码
     */
    public static void openSdkBindPhone() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkBindPhoneActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 礼券中心
     */
    public static void openCouponCenter() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkCouponCenterActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 游戏活动页
     */
    public static void openGameHd() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkGameHdActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 礼包列表页
     */
    public static void openGiftList() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkGiftListActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 身份认证页
     */
    public static void openIdentityCollectSdk() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkIdentityCollectNewActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 开服页
     */
    public static void openOpenServer() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkOpenServerActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 重新绑定手机号码
     */
    public static void openReBindPhone() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkReBindPhoneActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 返利记录页
     */
    public static void openRebateHistory() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkRebateHistoryActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 游戏返利页
     */
    public static void openRebateMain() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkRebateMainActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 回收子账号
     */
    public static void openRecycleSubAccount() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkRecycleSubAccountActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 出售子账号
     */
    public static void openSellSubAccount() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkSellSubAccountActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 客服页面
     */
    public static void openServiceCenter() {
        // Delegates with the resolved top activity, so the null check and the app/SDK class choice
        // happen in openServiceCenterIn.
        openServiceCenterIn(getTopActivity());
    }


    /**
     * 常见问题
     */
    public static void openServiceFaqSdk() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkServiceFaqActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 客服消息
     */
    public static void openServiceMsgSdk() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkServiceMsgActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 打开我的子账号页
     */
    public static void openSubAccount() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkSubAccountActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 打开开通VIP页面
     */
    public static void openVip() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkVipActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 打开专属客服页面
     */
    public static void openVipService() {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SdkVipServiceActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 打开SDK游戏内置web页
     *
     * @param url URL
     */
    public static void openGameWebSide(String url) {
        // Passes an empty title rather than null, although openGameWebSideIn would also turn a
        // null title into "".
        openGameWebSideWithTitle(url, "");
    }

    public static void openGameWebSideWithTitle(String url, String title) {
        // The url is not checked here. Only the handleJump path, case 2, guarantees it is
        // non-empty.
        openGameWebSideIn(getTopActivity(), url, title);
    }

    /**
     * 充值记录
     */
    public static void openChargeHistory() {
        Activity topActivity = getTopActivity();
        if (topActivity != null) {
            Intent intent = new Intent(topActivity, ChargeHistorySideActivity.class);
            topActivity.startActivity(intent);
        }
    }

    /**
     * 打开SDK游戏内置web页
     *
     * @param activity
     * @param url      URL
     */
    public static void openGameWebSideIn(Activity activity, String url, String title) {
        if (activity != null) {
            Intent intent = new Intent(activity, GameWebSideActivity.class);
            Bundle bundle = new Bundle();
            // The keys "web_url" and "title" must match what GameWebSideActivity reads.
            // openGameWebIn uses the same keys for GameWebActivity.
            bundle.putString("web_url", url);
            // A null title is stored as "", so the receiver always finds a string under "title".
            // The url is stored exactly as given, even if null.
            bundle.putString("title", title == null ? "" : title);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * 弹出弹窗
     */
    public static void showPopupDialog(Activity activity) {
        // A dialog is created only when PopupDialog reports no current instance, so repeated calls
        // do not stack popups.
        if (activity != null && PopupDialog.getCurrentInstance() == null) {
            PopupDialog popupDialog = new PopupDialog(activity);
            popupDialog.show();
        }
    }

    /**
     * 绑定手机号码页
     */
    public static void openBindPhone() {
        Activity topActivity = getTopActivity();
        if (topActivity != null) {
            Intent intent = new Intent(topActivity, BindPhoneActivity.class);
            topActivity.startActivity(intent);
        }
    }

    /**
     * 申请返利主页
     */
    public static void openApplyRebate(RebateInfo rebateInfo, String recordId) {
        // The null check runs before the host lookup. recordId is not checked and is put into the
        // intent as given.
        if (rebateInfo == null) {
            ToastUtil2.show2("数据为空");
            return;
        }
        Activity topActivity = getTopActivity();
        if (topActivity != null) {
            Intent intent = new Intent(topActivity, SdkApplyRebateActivity.class);
            // KEY_DATA carries the rebate object. openApplyRebateOpt opens the same
            // SdkApplyRebateActivity but sends KEY_OPT_TYPE instead of KEY_RECORD_ID.
            intent.putExtra("KEY_DATA", rebateInfo);
            intent.putExtra("KEY_RECORD_ID", recordId);
            topActivity.startActivity(intent);
        }
    }



    /**
     * 打开游戏内置web页
     *
     * @param url URL
     */
    public static void openGameWeb(String url) {
        openGameWebWithTitle(url, "");
    }

    public static void openGameWebWithTitle(String url, String title) {
        // Like openGameWebSideWithTitle, this only resolves the host; the null host check and the
        // extras are handled in openGameWebIn.
        openGameWebIn(getTopActivity(), url, title);
    }

    /**
     * 打开游戏内置web页
     *
     * @param activity
     * @param url      URL
     */
    public static void openGameWebIn(Activity activity, String url, String title) {
        if (activity != null) {
            Intent intent = new Intent(activity, GameWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("web_url", url);
            // A null title becomes "" here too, matching the side variant, so both web activities
            // read the same extras.
            bundle.putString("title", title == null ? "" : title);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * 申请返利主页
     */
    public static void openApplyRebateClassic(RebateInfo rebateInfo, String recordId) {
        // This variant mirrors openApplyRebate but targets ApplyRebateActivity and uses ToastUtil
        // instead of ToastUtil2 for the empty-data message.
        if (rebateInfo == null) {
            ToastUtil.show("数据为空");
            return;
        }
        Activity topActivity = getTopActivity();
        if (topActivity != null) {
            Intent intent = new Intent(topActivity, ApplyRebateActivity.class);
            intent.putExtra("KEY_DATA", rebateInfo);
            intent.putExtra("KEY_RECORD_ID", recordId);
            topActivity.startActivity(intent);
        }
    }

    /**
     * 选择游戏子账号登录
     */
    public static void openChooseSubAccountIn(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, ChooseSubAccountActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开礼包详情
     *
     * @param giftInfo 礼包信息
     */
    public static void openBagDetail(GiftInfo giftInfo) {
        Activity topActivity = getTopActivity();
        if (topActivity != null) {
            Intent intent = new Intent(topActivity, SdkBagDetailActivity.class);
            // giftInfo is not null-checked, unlike the rebate openers; whatever is passed is put
            // under "intent_key_gift".
            intent.putExtra("intent_key_gift", giftInfo);
            topActivity.startActivity(intent);
        }
    }

    /**
     * 申请详情页
     */
    public static void openApplyDetail(RebateRecordInfo rebateRecord) {
        if (rebateRecord == null) {
            ToastUtil2.show2("数据为空");
            return;
        }
        Activity topActivity = getTopActivity();
        if (topActivity != null) {
            Intent intent = new Intent(topActivity, SdkApplyDetailActivity.class);
            // Only the record is sent under KEY_DATA, with no record id or opt type. The receiver
            // must tell it apart by its type.
            intent.putExtra("KEY_DATA", rebateRecord);
            topActivity.startActivity(intent);
        }
    }

    /**
     * 申请返利修改
     */
    public static void openApplyRebateOpt(RebateInfo rebateInfo, int optType) {
        if (rebateInfo == null) {
            ToastUtil2.show2("数据为空");
            return;
        }
        Activity topActivity = getTopActivity();
        if (topActivity != null) {
            Intent intent = new Intent(topActivity, SdkApplyRebateActivity.class);
            intent.putExtra("KEY_DATA", rebateInfo);
            // optType is sent with no range check, and no KEY_RECORD_ID is included. This is the
            // only difference from openApplyRebate's intent.
            intent.putExtra("KEY_OPT_TYPE", optType);
            topActivity.startActivity(intent);
        }
    }

    /**
     * 模块引导页
     */
    public static void openModuleGuide(String title, String imageUrl, String btnText, JumpInfo jumpInfo) {
        Activity currentActivity = getTopActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, ModuleGuideActivity.class);
            // All four extras are passed as given, including a null jumpInfo. ModuleGuideActivity
            // has to cope with missing values.
            intent.putExtra("key_title", title);
            intent.putExtra("key_image_url", imageUrl);
            intent.putExtra("key_btn_text", btnText);
            intent.putExtra("key_jump_info", jumpInfo);
            currentActivity.startActivity(intent);
        }
    }

    public static Activity getTopActivity() {
        // The lookup order is ActivityHolder first, with SdkCore's top activity used only when the
        // holder has none. ExternalJumper repeats this same lookup inline.
        Activity currentActivity = ActivityHolder.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            currentActivity = SdkCore.getTopActivity();
        }
        return currentActivity;
    }
}
