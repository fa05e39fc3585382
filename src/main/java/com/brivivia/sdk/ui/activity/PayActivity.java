/*
 * Shows a checkout screen for the amount in the launch intent, where the user picks one payment
 * method and can add a coupon or turn on a subsidy activity before paying. onCreate builds the
 * views from cached config, and initPayInfo reads the PayInfo extra and asks PayPresenter for pay
 * details. The presenter callbacks onPayInfoLoaded, onDiscountLoaded, onPayReady and onPayRetry
 * fill shared fields such as minAmount, discountTip, couponCount, couponAvailable and useSubsidy.
 * refreshPayState, updateSubsidyView and setSubsidyUse read those fields to enable or grey the
 * coupon text and the method rows. Payment starts through PayOrderLauncher; its result (request
 * 16) and the coupon choice (request 32) come back in onActivityResult, and both trigger fresh
 * presenter loads.
 */
package com.brivivia.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivivia.framework.base.BaseBroadcastReceiver;
import com.brivivia.framework.utils.BroadcastUtil;
import com.brivivia.sdk.api.PayInfo;
import com.brivivia.sdk.common.base.BaseSideActivity;
import com.brivivia.sdk.common.core.SDKActions;
import com.brivivia.sdk.common.core.MainThreadRunner;
import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.entity.ChlConfInfo;
import com.brivivia.sdk.common.entity.CouponInfo;
import com.brivivia.sdk.common.entity.OtherConfigInfo;
import com.brivivia.sdk.common.helper.LoadStateHelper;
import com.brivivia.sdk.common.helper.ActivityJumper;
import com.brivivia.sdk.common.pay.utils.PayTypeManager;
import com.brivivia.sdk.common.pay.utils.PayOrderLauncher;
import com.brivivia.sdk.common.statistic.StatisticEventReporter;
import com.brivivia.sdk.common.user.UserManager;
import com.brivivia.sdk.common.utils.ImageLoader;
import com.brivivia.sdk.common.utils.DeviceInfo;
import com.brivivia.sdk.common.utils.R;
import com.brivivia.sdk.data.remote.task.PayDetailResult;
import com.brivivia.sdk.data.remote.task.DiscountResult;
import com.brivivia.sdk.presenter.PayPresenter;
import com.brivivia.sdk.ui.dialog.ConfirmDialog;
import com.brivivia.sdk.ui.dialog.PayResultDialog;
import com.brivivia.sdk.ui.widget.button.SwitchButton;

/**
 * 支付页
 */
public class PayActivity extends BaseSideActivity<PayPresenter> implements PayPresenter.PayPresenterView, View.OnClickListener {

    /**
     * Static flag set true in onCreate and false in finish, so it reflects whether the
     * last-created instance of this screen has finished.
     */
    public static boolean isShowing;
    // 用户信息变化广播，页面销毁时注销
    public BaseBroadcastReceiver userInfoReceiver;
    // 顶部布局
    public ScrollView scrollView;
    /**
     * Wraps scrollView to switch between loading, error-with-retry (onPayRetry) and normal content
     * (reset at the end of onPayInfoLoaded).
     */
    public LoadStateHelper scrollHelper;
    public TextView titleText;
    public TextView userNameText;
    public TextView userIdText;
    public TextView moneyText;
    public TextView moneyYuanText;
    public LinearLayout hintLayout;
    public TextView hintText;
    public TextView couponText;
    public ImageView couponArrow;
    public CheckBox alipayCheck;
    public CheckBox wechatCheck;
    public CheckBox welfareCheck;
    public Button payButton;
    public TextView coinBalanceText;
    public ImageView closeButton;
    public ImageView bannerImage;
    // 是否有可用代金券
    public boolean hasCoupons;
    // 用户选择的代金券
    public CouponInfo selectedCoupon;
    /**
     * Copied from both pay detail and discount results; onClick compares it with the balance after
     * DeviceInfo.yuanToFen, and updateSubsidyView shows it through DeviceInfo.formatYuan.
     */
    public int minAmount;
    //支付方式按钮点击控件
    public View alipayRow, wechatRow, welfareRow, coinRow;
    public ImageView coinIcon;
    public TextView coinText;
    public ImageView alipayIcon;
    public TextView alipayText;
    public TextView alipayTip;
    public ImageLoader imageLoader;
    // 标识当前是否处于充值过程中
    public boolean isPaying;
    // 开关显示控制
    public int coinSwitch;
    public int welfareSwitch;
    public int blackGoldSwitch;
    public int blackGoldMode = 0;
    /**
     * Stays empty unless blackGoldMode is 1, and is used only inside black gold toasts.
     */
    public String currencyName = "";
    // 信用支付-切换页面
    public TextView goldBalanceText;
    public TextView goldCountText;
    public CheckBox goldCheck;
    public LinearLayout payHintLayout;
    public Button confirmButton;
    public Button continueButton;
    public LinearLayout goldTipLayout;
    // 存储Intent传入的值
    public PayInfo payInfo;
    public LinearLayout goldRow;
    /**
     * Built in initProgressDialog as non-cancelable; showProgress opens it and only onPayReady and
     * onDiscountLoaded dismiss it.
     */
    public ProgressDialog progressDialog;

    //活动布局
    // 折扣活动提示
    public String discountTip;
    // 代金券数量
    public int couponCount;
    // 是否可选券
    public boolean couponAvailable;
    // 不可选券提示文本
    public String couponUnavailableText;
    // 使用活动和普通支付的标志，默认不使用
    public int useSubsidy = 0;
    public LinearLayout subsidyLayout;
    public TextView subsidyTitleText;
    public TextView subsidyDescText;
    public ImageView subsidyHelpIcon;
    public SwitchButton subsidySwitch;
    public LinearLayout blackGoldLayout;
    public ImageView blackGoldIcon;
    public TextView blackGoldBalanceText;
    public TextView blackGoldCountText;
    public CheckBox blackGoldCheck;
    //活动名称
    public String activityName;

    @Override
    public PayPresenter initPresenter() {
        // mPresenter, used by every load in this class, is the presenter returned here with this
        // activity as its view.
        return new PayPresenter(this);
    }

    /**
     * 初始化进度窗
     */
    public final void initProgressDialog() {
        // Neither back nor an outside tap closes it, so a presenter callback that never arrives
        // leaves it on screen.
        progressDialog = new ProgressDialog(PayActivity.this);
        progressDialog.setMessage("");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cg_activity_pay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initViews and initPayInfo; if initPayInfo finishes early for a missing extra,
        // finish resets it right away.
        isShowing = true;
        // initViews must run first because initPayInfo writes into the views it looks up.
        initViews();
        initPayInfo();
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared in finish rather than onDestroy, so the flag drops as soon as closing starts.
        isShowing = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null when initPayInfo returned early without a PayInfo, so unregistering
        // is guarded.
        if (userInfoReceiver != null) {
            BroadcastUtil.unregisterReceiver(userInfoReceiver);
        }
    }

    @Override
    public boolean allowsSideMenu() {
        return false;
    }

    /**
     * Looks up every view, sends every clickable view and checkbox to onClick, creates the
     * progress dialog, picks the banner image and reads the payment switches from ConfigCache.
     */
    public final void initViews() {

        imageLoader = new ImageLoader();

        scrollView = findViewById(R.id.cg_pay_layout);
        scrollHelper = new LoadStateHelper(scrollView);
        titleText = findViewById(R.id.cg_pay_top_title);
        // The title string goes through DeviceInfo.replaceBrandName before display, like several
        // other texts on this screen.
        titleText.setText(DeviceInfo.replaceBrandName(getString(R.string.cg_welfare_currency_name)));
        userNameText = findViewById(R.id.cg_pay_user_name);
        userIdText = findViewById(R.id.cg_pay_user_id);
        moneyText = findViewById(R.id.cg_pay_money);
        moneyYuanText = findViewById(R.id.cg_pay_yuan);
        hintLayout = findViewById(R.id.cg_pay_hint);
        hintText = findViewById(R.id.cg_pay_coupon_hint);
        couponText = findViewById(R.id.cg_pay_coupon_text);
        couponArrow = findViewById(R.id.cg_pay_coupon_arrow);
        alipayCheck = findViewById(R.id.cg_pay_alipay_check);
        wechatCheck = findViewById(R.id.cg_pay_wechat_check);
        welfareCheck = findViewById(R.id.cg_pay_welfare_check);
        payButton = findViewById(R.id.cg_pay_btn);
        coinBalanceText = findViewById(R.id.cg_pay_coin_balance);
        closeButton = findViewById(R.id.cg_pay_top_close);
        bannerImage = findViewById(R.id.cg_pay_banner_image);

        alipayRow = findViewById(R.id.cg_pay_alipay_row);
        wechatRow = findViewById(R.id.cg_pay_wechat_row);
        welfareRow = findViewById(R.id.cg_pay_welfare_row);
        coinRow = findViewById(R.id.cg_pay_coin_row);
        coinIcon = findViewById(R.id.cg_pay_coin_icon);
        coinText = findViewById(R.id.cg_pay_coin_text);
        alipayIcon = findViewById(R.id.cg_pay_alipay_icon);
        alipayText = findViewById(R.id.cg_pay_alipay_text);
        alipayTip = findViewById(R.id.cg_pay_alipay_tips);

        //信用支付控件
        goldBalanceText = findViewById(R.id.cg_pay_gold_balance);
        goldCountText = findViewById(R.id.cg_pay_gold_count);
        goldCheck = findViewById(R.id.cg_pay_gold_check);
        goldRow = findViewById(R.id.cg_pay_gold_row);
        payHintLayout = findViewById(R.id.cg_pay_hint_layout);
        confirmButton = findViewById(R.id.cg_pay_subpage_btn);
        continueButton = findViewById(R.id.cg_pay_subpage_btn2);
        goldTipLayout = findViewById(R.id.cg_pay_gold_tip_layout);

        // 活动功能view
        subsidyLayout = findViewById(R.id.cg_pay_subsidy_layout);
        subsidyTitleText = findViewById(R.id.cg_pay_subsidy_title);
        subsidyDescText = findViewById(R.id.cg_pay_subsidy_desc);
        subsidyHelpIcon = findViewById(R.id.cg_pay_subsidy_help_icon);
        subsidySwitch = findViewById(R.id.cg_pay_subsidy_switch);
        // The switch is reset here and again in onSubsidyLoaded while useSubsidy is 0; its
        // listener is only attached once a subsidy title arrives.
        subsidySwitch.setToggleOff(false);

        // 黑金币
        blackGoldLayout = findViewById(R.id.cg_pay_blackgold_layout);
        blackGoldIcon = findViewById(R.id.cg_pay_blackgold_icon);
        blackGoldBalanceText = findViewById(R.id.cg_pay_blackgold_balance);
        blackGoldCountText = findViewById(R.id.cg_pay_blackgold_count);
        blackGoldCheck = findViewById(R.id.cg_pay_blackgold_check);


        // onClick tells sources apart by comparing view identity, so each view registered here
        // needs a matching branch there.
        couponText.setOnClickListener(this);
        couponArrow.setOnClickListener(this);
        payButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        alipayRow.setOnClickListener(this);
        wechatRow.setOnClickListener(this);
        welfareRow.setOnClickListener(this);
        goldRow.setOnClickListener(this);
        goldTipLayout.setOnClickListener(this);
        blackGoldLayout.setOnClickListener(this);

        // Checkboxes are registered too; a row tap flips its checkbox in code, while a direct
        // checkbox tap has already been toggled by the CheckBox itself before onClick runs.
        alipayCheck.setOnClickListener(this);
        wechatCheck.setOnClickListener(this);
        welfareCheck.setOnClickListener(this);
        goldCheck.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        blackGoldCheck.setOnClickListener(this);

        initProgressDialog();

        // 头图
        final ChlConfInfo channelConfig = ConfigCache.getInstance().getChannelConfig();
        if (channelConfig != null && !TextUtils.isEmpty(channelConfig.getIconUrl())) {
            final String iconUrl = channelConfig.getIconUrl();
            imageLoader.loadImage(bannerImage, R.drawable.cg_pay_top_bgr, R.drawable.cg_pay_top_bgr, iconUrl);
        } else {
            bannerImage.setImageResource(R.drawable.cg_pay_top_bgr);
        }

        // 开关配置
        OtherConfigInfo otherConfigInfo = ConfigCache.getInstance().getOtherConfig();
        if (otherConfigInfo != null) {
            coinSwitch = otherConfigInfo.getCoinSwitch();
            welfareSwitch = otherConfigInfo.getWelfareSwitch();
            blackGoldSwitch = otherConfigInfo.getBlackGoldSwitch();
            blackGoldMode = otherConfigInfo.getBlackGoldMode();
            // Only mode 1 shows the black gold entry and sets its currency name; any other value
            // hides it and unchecks its box.
            if (blackGoldMode != 1) {
                // 隐藏黑金币入口
                blackGoldLayout.setVisibility(View.GONE);
                blackGoldCheck.setChecked(false);
            } else {
                blackGoldLayout.setVisibility(View.VISIBLE);
                currencyName = getString(R.string.cg_blackgold_currency_name);
            }
        }
    }

    @SuppressLint("")
    public final void initPayInfo() {

        //获取Intent传入的参数
        payInfo = getIntent().getParcelableExtra("payinfo");
        // The return after finish is needed because everything below dereferences payInfo.
        if (payInfo == null) {
            finish();
            return;
        }

        // Runs before any payment-state logic, and may pre-check the alipay box when that method
        // is available.
        updatePayMethodIcons();

        // 注册用户信息变化广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(SDKActions.USER_INFO_CHANGED);
        // On USER_INFO_CHANGED the receiver refreshes the coin and black gold labels and re-runs
        // updateCoinBalance; any other action is ignored.
        userInfoReceiver = new BaseBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                String action = intent.getAction();
                if (SDKActions.USER_INFO_CHANGED.equals(action)) {
                    // Same label format as in initPayInfo and onPayInfoLoaded; these places must
                    // change together.
                    coinBalanceText.setText("" + UserManager.getCoinCount() + ")");
                    // 黑金币
                    blackGoldCountText.setText("" + UserManager.getBlackGoldCount() + ")");
                    updateCoinBalance();
                }
            }
        };
        BroadcastUtil.registerMultiReceiver(userInfoReceiver, filter);

        // 公共信息
        userNameText.setText(DeviceInfo.getAppName(this));
        userIdText.setText(UserManager.getCurrentUserId());
        // moneyYuanText starts with the order amount here, but updateSubsidyView later overwrites
        // it with the formatted minAmount.
        moneyText.setText(payInfo.getMoneyYuan() + "");
        moneyYuanText.setText(payInfo.getMoneyYuan() + "");
        //选择代金券
        couponText.setText(R.string.cg_coupon_tip);
        couponText.setEnabled(false);
        couponArrow.setVisibility(View.GONE);
        setCouponMargin(true);

        coinBalanceText.setText("" + UserManager.getCoinCount() + ")");
        blackGoldCountText.setText("" + UserManager.getBlackGoldCount() + ")");
        //信用额度余额
        updateCoinBalance();

        // 初始化支付详情
        mPresenter.loadPayDetail(UserManager.getCurrentUserId(), UserManager.getToken(), payInfo.getMoney());
    }

    /**
     * Drops the selected coupon and greys the coupon text, then asks for a discount without coupon
     * or subsidy; the toast appears only if a coupon had been selected.
     */
    public final void clearCoupon() {
        if (selectedCoupon != null) {
            if (welfareCheck.isChecked()) {
                showToastById(R.string.cg_coupon_unavailable_with_subsidy);
            } else {
                showToastById(R.string.cg_coupon_unavailable_with_balance);
            }
        }
        // PayInfo's coupon is cleared as well, because startPay receives payInfo rather than
        // selectedCoupon.
        selectedCoupon = null;
        payInfo.setCoupon("");
        // 代金券置灰
        couponText.setEnabled(false);
        couponArrow.setEnabled(false);
        couponText.setTextColor(getResources().getColor(R.color.cg_normal_text_color_1));
        // Welfare wins over black gold here; when neither is checked, the coupon text keeps its
        // previous wording and is only greyed.
        if (welfareCheck.isChecked()) {
            if (couponCount > 0) {
                couponText.setText(DeviceInfo.replaceBrandName(getString(R.string.cg_coupon_no_selected)));
            } else {
                couponText.setText(getString(R.string.cg_coupon_tip));
            }
        } else if (blackGoldCheck.isChecked()) {
            if (couponCount > 0) {
                couponText.setText(getString(R.string.cg_coupon_unavailable_with_blackgold));
            } else {
                couponText.setText(getString(R.string.cg_coupon_tip));
            }
        }
        mPresenter.loadDiscount(payInfo.getMoney(), "", 0);
    }

    @Override
    public void showProgress() {
        // The isShowing check stops repeated calls from stacking dialogs.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideScrollLoading() {
        scrollHelper.showLoading();
    }

    @Override
    public void onPayReady() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // 使用活动时直接刷新支付详情
        if (useSubsidy == 1) {
            mPresenter.loadPayDetail(UserManager.getCurrentUserId(), UserManager.getToken(), payInfo.getMoney());
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(PayActivity.this, "");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setLeftButtonText("");
        dialog.setRightButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unselected coupon is sent as an empty id, the same form every other
                // loadDiscount call in this class uses for "no coupon".
                String couponId = (selectedCoupon == null) ? "" : selectedCoupon.getCouponId();
                mPresenter.loadDiscount(payInfo.getMoney(), couponId, 0);
            }
        });
        dialog.show();
    }

    @Override
    public void onPayRetry() {
        // 接口请求失败，初始化状态，允许重试
        hasCoupons = false;
        couponText.setText(R.string.cg_coupon_tip);
        couponText.setEnabled(false);
        couponArrow.setEnabled(false);
        couponText.setTextColor(getResources().getColor(R.color.cg_normal_text_color_1));
        setCouponMargin(true);
        //点击重试
        scrollHelper.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadPayDetail(UserManager.getCurrentUserId(), UserManager.getToken(), payInfo.getMoney());
            }
        });
    }

    /**
     * 更新信用额果期额度金币显示
     */
    public final void updateCoinBalance() {
        // Hides both the gold tip and the gold row when the gold count is 0 or less. With a
        // positive count it updates the label, and if the tip is hidden it shows the tip and hides
        // the row. So after the user taps the tip (tip hidden, row shown), any later call with,
        // say, 5 gold folds the row back behind the tip.
        if (UserManager.getGoldCount() <= 0) {
            goldTipLayout.setVisibility(View.GONE);
            goldRow.setVisibility(View.GONE);
        } else {
            goldCountText.setText("" + UserManager.getGoldCount() + ")");
            if (goldTipLayout.getVisibility() == View.GONE) {
                goldTipLayout.setVisibility(View.VISIBLE);
                goldRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新支付状态
     */
    @SuppressLint("")
    public final void refreshPayState() {
        // 不可选券
        if (!couponAvailable) {
            couponText.setEnabled(false);
            couponArrow.setEnabled(false);
            couponText.setTextColor(getResources().getColor(R.color.cg_normal_text_color_1));
            couponText.setText(couponUnavailableText);
        } else { // 可用券
            if (hasCoupons) {
                // With a coupon chosen only the colour changes; the enabled state and arrow stay
                // as they were when the chooser was opened.
                if (selectedCoupon != null) {
                    couponText.setTextColor(getResources().getColor(R.color.cg_theme_color));
                } else {
                    couponText.setEnabled(true);
                    couponArrow.setVisibility(View.VISIBLE);
                    setCouponMargin(false);
                    couponText.setTextColor(getResources().getColor(R.color.cg_normal_text_color_1));
                }
                if (selectedCoupon != null) {
                    // Shows the chosen coupon's value followed by its unit.
                    couponText.setText("" + selectedCoupon.getValue() + "" + selectedCoupon.getUnit() + "");
                } else { // 可用代金券但未选中任何代金券
                    // The count is wrapped in a font tag built from the theme colour resource
                    // value and parsed with Html.fromHtml.
                    couponText.setText(Html.fromHtml("有 <font color='" + getResources().getColor(R.color.cg_theme_color) + "'>" + couponCount + "</font> 张可用代金券"));
                }
            } else { // 没有代金券
                // 代金券置灰
                couponText.setEnabled(false);
                couponArrow.setEnabled(false);
                couponText.setTextColor(getResources().getColor(R.color.cg_normal_text_color_1));
                couponText.setText(R.string.cg_coupon_tip);
            }
            // 福利币、黑金币分档置灰
            if (welfareSwitch == 0 && welfareCheck.isChecked() || blackGoldSwitch == 0 && blackGoldCheck.isChecked()) {
                clearCoupon();
            }
            // 金币分档位
            if (coinSwitch == 0 && goldCheck.isChecked()) {
                // 代金券置灰
                if (selectedCoupon != null) {
                    // The toast only appears if a coupon was actually removed; the reset below
                    // runs either way.
                    showToastById(R.string.cg_coupon_unavailable_with_gold);
                }
                selectedCoupon = null;
                payInfo.setCoupon("");
                couponText.setEnabled(false);
                couponArrow.setEnabled(false);
                couponText.setTextColor(getResources().getColor(R.color.cg_normal_text_color_1));
                // 如果有可用代金券
                if (couponCount > 0) {
                    couponText.setText(DeviceInfo.replaceBrandName(getString(R.string.cg_coupon_gold_selected_tip)));
                } else {
                    couponText.setText(getString(R.string.cg_coupon_tip));
                }
                // The discount is reloaded without coupon and with subsidy 0, like clearCoupon.
                mPresenter.loadDiscount(payInfo.getMoney(), "", 0);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 16) {// 充值后回调
                // pay_result and pay_type default to -1 when missing, and -1 matches no branch
                // below.
                int payResult = data.getIntExtra("pay_result", -1);
                String payMsg = data.getStringExtra("pay_msg");
                String outOderId = data.getStringExtra("pay_outorderid");
                int payType = data.getIntExtra("pay_type", -1); //获取支付方式

                // 显示充值结果
                if (payResult == 1) {
                    PayResultDialog dialog = new PayResultDialog(PayActivity.this, outOderId, 1);
                    dialog.show();
                } else if (payResult == 2) {
                    if (!TextUtils.isEmpty(payMsg)) {
                        showToast(payMsg);
                    }
                    // 充值数据统计
                    reportPayStat(payType, false);
                } else if (payResult == 3) {
                    showToast("");

                    // 充值数据统计
                    reportPayStat(payType, true);
                }

                // Cleared for every result code, which unblocks back and close again.
                isPaying = false;
                // 清空代金券
                if (selectedCoupon != null) {
                    selectedCoupon = null;
                    payInfo.setCoupon("");
                }

                // Results 2 and 4 also turn the subsidy off, so the discount reload after
                // loadPayDetail is then skipped.
                if (payResult == 2 || payResult == 4) {
                    // 还原为不使用活动
                    useSubsidy = 0;
                    payInfo.setIsUseSubsidy(0);
                }

                // 更新用户余额
                mPresenter.loadPayDetail(UserManager.getCurrentUserId(), UserManager.getToken(), payInfo.getMoney());
                // 如果是使用活动，更新支付提示UI
                if (useSubsidy == 1) {
                    mPresenter.loadDiscount(payInfo.getMoney(), "", useSubsidy);
                }
            } else if (requestCode == 32) {
                // The chooser may return no coupon, which is treated as clearing the selection.
                selectedCoupon = data.getParcelableExtra("couponinfo");

                if (selectedCoupon == null) {
                    // 清空payinfo代金券属性。
                    payInfo.setCoupon("");
                    mPresenter.loadDiscount(payInfo.getMoney(), "", 0);
                } else {
                    // 设置支付代金券id
                    payInfo.setCoupon(selectedCoupon.getCouponId());
                    mPresenter.loadDiscount(payInfo.getMoney(), selectedCoupon.getCouponId(), 0);
                }
                // 更新支付状态
                refreshPayState();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Coupon text and arrow open the chooser only when hasCoupons is true, passing the amount
        // and, if one is selected, the current coupon id.
        if (v == couponText || v == couponArrow) {
            if (hasCoupons) {
                Intent intent = new Intent(this, CouponChooseActivity.class);
                intent.putExtra("money", payInfo.getMoney());
                if (selectedCoupon != null) {
                    intent.putExtra("couponid", selectedCoupon.getCouponId());//传递优惠券id
                }
                startActivityForResult(intent, 32);
            }
        } else if (v == payButton || v == continueButton) {

            // 未选择任何方式
            if (!alipayCheck.isChecked() && !wechatCheck.isChecked() && !welfareCheck.isChecked() && !goldCheck.isChecked() && !blackGoldCheck.isChecked()) {
                // Checks run in order: nothing checked, subsidy on with a stored-value method,
                // then a discount tip with welfare or black gold; the discount check does not
                // cover gold.
                showToast("请选择支付方式");
            } else if (useSubsidy == 1 && (welfareCheck.isChecked() || goldCheck.isChecked() || blackGoldCheck.isChecked())) {//活动开关开，选择福利币、金币、黑金币
                //活动期间不可用福利币、金币、黑金币进行支付
                showToast(activityName + "活动不可使用福利币、金币、黑金进行支付");
            } else if (!TextUtils.isEmpty(discountTip) && (welfareCheck.isChecked() || blackGoldCheck.isChecked())) { // 折扣活动时不可使用福利币、黑金币支付
                showToast("折扣活动不可使用福利币、金币进行支付");
            } else {
                // 默认支付类型
                int payType = 32;

                // payType starts at 32 for alipay and is replaced by the first checked box in the
                // order welfare 34, gold 35, wechat 33, black gold 36.
                if (welfareCheck.isChecked()) {
                    payType = 34;
                } else if (goldCheck.isChecked()) {
                    payType = 35;
                } else if (wechatCheck.isChecked()) {
                    payType = 33;
                } else if (blackGoldCheck.isChecked()) {
                    payType = 36;
                }

                // For welfare the coin balance is converted with yuanToFen and compared with
                // minAmount; for example 500 against a minAmount of 1000 shows the top-up dialog
                // and returns without starting payment.
                if (payType == 34) {
                    //福利币余额不足时提示充值
                    String userBalanceCoin = String.valueOf(UserManager.getCoinCount());
                    double balance = DeviceInfo.yuanToFen(userBalanceCoin);
                    if (balance < minAmount) {
                        final ConfirmDialog dialog = new ConfirmDialog(PayActivity.this, "" + DeviceInfo.getBrandString(R.string.cg_welfare_currency_name) + "不足，请充值" + DeviceInfo.getBrandString(R.string.cg_welfare_currency_name) + "后再进行支付");
                        dialog.setLeftButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        // The right button opens the charge page and dismisses; the left one only
                        // dismisses.
                        dialog.setRightButton("" + DeviceInfo.getBrandString(R.string.cg_welfare_currency_name), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityJumper.openChargePage();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        return;
                    }

                }
                // Black gold has no top-up path; a short balance only toasts and returns.
                if (payType == 36) {
                    //当黑金币余额不足最小充值金额，不能充值
                    String userBalanceCoin = String.valueOf(UserManager.getBlackGoldCount());
                    double balance = DeviceInfo.yuanToFen(userBalanceCoin);
                    if (balance < minAmount) {
                        showToast("" + currencyName + "不足，无法进行支付");
                        return;
                    }
                }
                // The launcher's return value becomes isPaying, which is cleared again in
                // onActivityResult.
                isPaying = PayOrderLauncher.startPay(this, payType, 1, payInfo);
            }

        } else if (v == closeButton) {
            // 确认是否取消充值
            if (checkNotPaying()) {
                // Shown only when not paying; the left button finishes the activity, and the right
                // button gets only a label.
                ConfirmDialog dialog = new ConfirmDialog(PayActivity.this, "您是否要取消此次充值？");
                dialog.setMessageGravity(Gravity.CENTER);
                dialog.setLeftButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                dialog.setRightButtonText("");
                dialog.show();
            }
        } else if (v == alipayRow || v == alipayCheck) {
            // Only a row tap flips the box here, because a direct box tap was already toggled by
            // the CheckBox.
            if (v == alipayRow) {
                alipayCheck.setChecked(!alipayCheck.isChecked());
            }
            // The online methods show payHintLayout, which holds confirmButton and continueButton,
            // in place of payButton; the welfare, gold and black gold branches do the reverse.
            payButton.setVisibility(View.GONE);
            payHintLayout.setVisibility(View.VISIBLE);
            wechatCheck.setChecked(false);
            welfareCheck.setChecked(false);
            goldCheck.setChecked(false);
            blackGoldCheck.setChecked(false);
            // The box is unchecked again with a toast if the method is not available.
            if (!PayTypeManager.hasAliPay() && alipayCheck.isChecked()) {
                showToast("支付宝支付暂未开通，请使用其它支付方式");
                alipayCheck.setChecked(false);
            }
            // With the subsidy on, refreshPayState is skipped so the coupon text set by
            // setSubsidyUse stays.
            if (useSubsidy != 1) {
                refreshPayState();
            }
        } else if (v == wechatRow || v == wechatCheck) {
            if (v == wechatRow) {
                wechatCheck.setChecked(!wechatCheck.isChecked());
            }
            payButton.setVisibility(View.GONE);
            payHintLayout.setVisibility(View.VISIBLE);
            alipayCheck.setChecked(false);
            welfareCheck.setChecked(false);
            goldCheck.setChecked(false);
            blackGoldCheck.setChecked(false);
            if (!PayTypeManager.hasWxPay() && wechatCheck.isChecked()) {
                showToast("微信支付暂未开通，请使用其它支付方式");
                wechatCheck.setChecked(false);
            }
            if (useSubsidy != 1) {
                refreshPayState();
            }
        } else if (v == welfareRow || v == welfareCheck) {
            // 活动期间不可选择
            if (useSubsidy == 1) {
                welfareCheck.setChecked(false);
                showToast(activityName + "活动不可使用福利币、金币、黑金进行支付");
                return;
            }
            if (v == welfareRow) {
                welfareCheck.setChecked(!welfareCheck.isChecked());
            }
            payButton.setVisibility(View.VISIBLE);
            payHintLayout.setVisibility(View.GONE);
            alipayCheck.setChecked(false);
            wechatCheck.setChecked(false);
            goldCheck.setChecked(false);
            blackGoldCheck.setChecked(false);
            // Welfare and black gold both depend on PayTypeManager.isPayModeEnabled; gold has no
            // such check.
            if (!PayTypeManager.isPayModeEnabled() && welfareCheck.isChecked()) {
                showToast("该游戏暂不支持" + DeviceInfo.getBrandString(R.string.cg_welfare_currency_name) + "支付，请使用其它支付方式");
                welfareCheck.setChecked(false);
            }
            refreshPayState();
        } else if (v == goldRow || v == goldCheck) {
            // 活动期间不可选择
            if (useSubsidy == 1) {
                goldCheck.setChecked(false);
                showToast(activityName + "活动不可使用金币、黑金进行支付");
                return;
            }
            if (v == goldRow) {
                goldCheck.setChecked(!goldCheck.isChecked());
            }
            payButton.setVisibility(View.VISIBLE);
            payHintLayout.setVisibility(View.GONE);
            alipayCheck.setChecked(false);
            wechatCheck.setChecked(false);
            welfareCheck.setChecked(false);
            blackGoldCheck.setChecked(false);
            // For gold, refreshPayState applies coinSwitch and may drop the coupon.
            refreshPayState();
        } else if (v == goldTipLayout) {
            // Tapping the tip reveals the gold row; updateCoinBalance may fold it back later.
            goldTipLayout.setVisibility(View.GONE);
            goldRow.setVisibility(View.VISIBLE);
        } else if (v == blackGoldCheck || v == blackGoldLayout) {
            // 活动期间不可选择
            if (useSubsidy == 1) {
                blackGoldCheck.setChecked(false);
                showToast(activityName + "活动不可使用" + currencyName + "");
                return;
            }
            // Only a layout tap flips the box; a direct box tap has already toggled it.
            if (v == blackGoldLayout && blackGoldCheck != null) {
                blackGoldCheck.setChecked(!blackGoldCheck.isChecked());
            }
            payButton.setVisibility(View.VISIBLE);
            payHintLayout.setVisibility(View.GONE);
            alipayCheck.setChecked(false);
            wechatCheck.setChecked(false);
            welfareCheck.setChecked(false);
            goldCheck.setChecked(false);
            if (!PayTypeManager.isPayModeEnabled() && blackGoldCheck.isChecked()) {
                showToast("该游戏暂不支持" + currencyName + "支付，请使用其它支付方式");
                blackGoldCheck.setChecked(false);
            }
            refreshPayState();
        } else if (v == confirmButton) {
            // This button looks only at alipay and wechat, and starts them with types 37 and 38
            // instead of the 32 and 33 used by payButton and continueButton.
            if (!alipayCheck.isChecked() && !wechatCheck.isChecked()) {
                showToast("请选择支付方式");
                return;
            }
            int payType = -1;
            if (alipayCheck.isChecked()) {
                payType = 37;
            } else if (wechatCheck.isChecked()) {
                payType = 38;
            }
            isPaying = PayOrderLauncher.startPay(this, payType, 1, payInfo);
        }
    }

    @SuppressLint("")
    @Override
    public void onPayInfoLoaded(PayDetailResult payDetail) {
        // 代金券控制
        minAmount = payDetail.getMinAmount();
        discountTip = payDetail.getDiscountTip();
        couponCount = payDetail.getCouponCount();
        couponAvailable = payDetail.isCouponAvailable();
        // An empty server text falls back to a fixed default, so refreshPayState never shows a
        // blank label.
        couponUnavailableText = TextUtils.isEmpty(payDetail.getCouponUnavailableText()) ? "不支持代金卷支付" : payDetail.getCouponUnavailableText();
        // 设置余额
        UserManager.getWallet().setBalance(payDetail.getUserBalance());
        coinBalanceText.setText("" + UserManager.getCoinCount() + ")");
        blackGoldCountText.setText("" + UserManager.getBlackGoldCount() + ")");
        updateCoinBalance();

        // hasCoupons only gates the chooser and count text; couponAvailable, checked first in
        // refreshPayState, can still grey everything.
        hasCoupons = (payDetail.getCouponCount() > 0);
        // 更新支付状态
        updateSubsidyView();
        refreshPayState();
        // 显示活动
        String title = payDetail.getSubsidyTitle();
        String desc = payDetail.getSubsidyDesc();
        String helpUrl = payDetail.getSubsidyHelpUrl();
        onSubsidyLoaded(title, desc, helpUrl);
        // 重置状态
        scrollHelper.reset();
    }

    /**
     * 更新支付方式图标：微信和支付宝
     */
    public final void updatePayMethodIcons() {
        // An available alipay gets the coloured icon, is pre-checked, and shows the config tip if
        // one exists; otherwise it is greyed. The wechat availability drives coinIcon and
        // coinText.
        if (PayTypeManager.hasAliPay()) {
            alipayIcon.setImageResource(R.drawable.cg_pay_alipay_icon);
            alipayText.setTextColor(getResources().getColor(R.color.cg_normal_text_color_1));
            alipayCheck.setChecked(true);
            if (ConfigCache.getInstance().getOtherConfig() != null && (!TextUtils.isEmpty(ConfigCache.getInstance().getOtherConfig().getAlipayTip()))) {
                alipayTip.setVisibility(View.VISIBLE);
                alipayTip.setText(ConfigCache.getInstance().getOtherConfig().getAlipayTip());
            }
        } else {
            alipayIcon.setImageResource(R.drawable.cg_pay_alipay_icon_gray);
            alipayText.setTextColor(getResources().getColor(R.color.cg_black_bg_color));
        }
        if (PayTypeManager.hasWxPay()) {
            coinIcon.setImageResource(R.drawable.cg_pay_wechat_icon);
            coinText.setTextColor(getResources().getColor(R.color.cg_normal_text_color_1));
        } else {
            coinIcon.setImageResource(R.drawable.cg_pay_wechat_icon_gray);
            coinText.setTextColor(getResources().getColor(R.color.cg_black_bg_color));
        }
    }

    /**
     * 正在充值时拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while paying, and checkNotPaying shows the wait toast.
        if (keyCode == KeyEvent.KEYCODE_BACK && !checkNotPaying()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新折扣提示与支付方式可选状态
     */
    @SuppressLint("")
    public final void updateSubsidyView() {
        // A non-empty discountTip shows the hint and, like an active subsidy, disables welfare and
        // black gold; gold is disabled only by the subsidy. For example tip set with subsidy 0
        // disables welfare and black gold but leaves gold enabled.
        boolean enabled = !TextUtils.isEmpty(discountTip);
        if (enabled) {
            hintLayout.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(discountTip);
        } else {
            hintLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
        }
        // 有活动不可以选择
        setPayMethodsEnabled(!enabled && useSubsidy != 1);
        // 使用活动时金币不可选
        if (useSubsidy == 1) {
            goldRow.setEnabled(false);
            goldRow.setAlpha(0.3f);
            goldCheck.setVisibility(View.GONE);
        } else {
            goldRow.setEnabled(true);
            goldRow.setAlpha(1);
            goldCheck.setVisibility(View.VISIBLE);
        }
        // The yuan label shows the formatted minAmount, so every discount update changes it.
        moneyYuanText.setText(DeviceInfo.formatYuan(minAmount) + "");
    }

    /**
     * 检查是否正在充值中
     */
    public final boolean checkNotPaying() {
        // Returns false with a toast while a payment is pending; callers treat false as "do
        // nothing".
        if (isPaying) {// 如果正在充值，等待回调
            showToast("正在支付中，请稍候...");
            return false;
        }
        MainThreadRunner.ensureMainThread();
        return true;
    }

    /**
     * 显示活动
     */
    public final void onSubsidyLoaded(String title, String desc, final String helpUrl) {
        // An empty title hides the section and resets the subsidy flag in both places. Otherwise
        // an already active subsidy is reapplied through setSubsidyUse(true), and both listeners
        // are re-attached on every load.
        if (TextUtils.isEmpty(title)) {
            subsidyLayout.setVisibility(View.GONE);
            useSubsidy = 0;
            payInfo.setIsUseSubsidy(0);
        } else {
            // 处理开关逻辑
            if (useSubsidy == 0) {
                subsidySwitch.setToggleOff(false);
            } else {
                setSubsidyUse(true);
            }
            activityName = title;
            subsidyLayout.setVisibility(View.VISIBLE);
            subsidyTitleText.setText(title);
            subsidyDescText.setText(desc);
            subsidyHelpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The help dialog shows the help URL string itself as its message.
                    final ConfirmDialog dialog = new ConfirmDialog(PayActivity.this, helpUrl);
                    dialog.setTitleText("");
                    dialog.setLeftButtonText("");
                    dialog.show();
                }
            });
            subsidySwitch.setOnToggleChanged(new SwitchButton.ToggleListener() {
                @Override
                public void onToggle(View view, boolean isOn) {
                    setSubsidyUse(isOn);
                }
            });
        }
    }

    /**
     * 设置代金券位置
     */
    public final void setCouponMargin(boolean flag) {
        // Called with true where the arrow is hidden or disabled and false where refreshPayState
        // shows it; the cast requires couponText to sit inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) couponText.getLayoutParams();
        if (flag) {
            params.setMarginEnd(DeviceInfo.dpToPx(12.0F));
        } else {
            params.setMarginEnd(0);
        }
        couponText.setLayoutParams(params);
    }

    /**
     * 设置活动使用状态
     */
    @SuppressLint("")
    public final void setSubsidyUse(boolean isOn) {
        // 记录使用活动标志
        useSubsidy = isOn ? 1 : 0;
        // Mirrored into payInfo because that object, not this field, is what startPay and the
        // discount logic receive.
        payInfo.setIsUseSubsidy(isOn ? 1 : 0);

        // The discount reloads for both states, with the coupon always cleared from the request.
        mPresenter.loadDiscount(payInfo.getMoney(), "", useSubsidy);
        // 开始使用活动的情况
        if (isOn) {
            // 清除任何选择的代金券
            selectedCoupon = null;
            payInfo.setCoupon("");
            setCouponMargin(true);
            // 代金券控制
            couponText.setEnabled(false);
            couponArrow.setEnabled(false);
            couponText.setTextColor(getResources().getColor(R.color.cg_normal_text_color_1));
            // The server's "unavailable" text wins over the activity-name text when coupons are
            // unavailable.
            if (!couponAvailable && !TextUtils.isEmpty(couponUnavailableText)) {
                couponText.setText(couponUnavailableText);
            } else {
                couponText.setText(activityName + "不可用代金券");
            }
            // 清除任何选择的福利币、金币、黑金币支付方式
            boolean selectPayType = welfareCheck.isChecked() || goldCheck.isChecked() || blackGoldCheck.isChecked();
            // If a stored-value method was checked, the choice moves to alipay when available,
            // otherwise to wechat without checking its availability, and the online pay layout is
            // shown.
            if (selectPayType) {
                // 默认选择支付宝支付
                if (PayTypeManager.hasAliPay()) {
                    alipayCheck.setChecked(true);
                } else {
                    wechatCheck.setChecked(true);
                }
                payButton.setVisibility(View.GONE);
                payHintLayout.setVisibility(View.VISIBLE);
                welfareCheck.setChecked(false);
                goldCheck.setChecked(false);
                blackGoldCheck.setChecked(false);
            }
        } else {
            // Turning the subsidy off lets refreshPayState rebuild the coupon row from the current
            // fields.
            refreshPayState();
        }
    }

    /**
     * 折扣更新
     */
    @Override
    public void onDiscountLoaded(DiscountResult discountResult) {
        // Only the discount tip and minAmount change here; coupon state is left to
        // refreshPayState.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        discountTip = discountResult.getDiscountTip();
        minAmount = discountResult.getMinAmount();
        updateSubsidyView();
    }

    /**
     * 设置福利币、黑金币支付方式是否可选
     */
    public final void setPayMethodsEnabled(boolean enabled) {
        // Disabled rows get alpha 0.3 and a hidden checkbox; their checked state is left as it
        // was.
        welfareRow.setEnabled(enabled);
        welfareRow.setAlpha(enabled ? 1.0f : 0.3f);
        welfareCheck.setVisibility(enabled ? View.VISIBLE : View.GONE);

        blackGoldLayout.setEnabled(enabled);
        blackGoldLayout.setAlpha(enabled ? 1.0f : 0.3f);
        blackGoldCheck.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 充值统计
     */
    public final void reportPayStat(int payType, boolean isSDKPay) {
        // Maps the pay_type from the payment result to one of two event pairs, and isSDKPay picks
        // the first event of each pair. For example type 7 with isSDKPay true reports 3, type 16
        // with false reports 8, and an unlisted type such as 32 reports nothing.
        switch (payType) {
            case 2:
            case 7:
            case 9:
            case 12:
            case 101:
            case 201:
                StatisticEventReporter.reportEvent(isSDKPay ? 3 : 4);
                break;
            case 3:
            case 8:
            case 13:
            case 16:
            case 20:
            case 103:
            case 202:
                StatisticEventReporter.reportEvent(isSDKPay ? 7 : 8);
                break;
            default:
                break;
        }
    }


}
