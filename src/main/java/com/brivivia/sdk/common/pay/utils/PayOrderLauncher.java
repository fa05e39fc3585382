/*
 * Checks a pay request, maps its pay channel to an order pay type, stores the request in static
 * fields and opens PayOrderActivity for a result. Other code reads the stored order back through
 * the static getters, so startPay has to succeed first; before that getMoney and getRealMoney
 * return 0 and the other getters return field defaults.
 */
package com.brivivia.sdk.common.pay.utils;

import android.app.Activity;
import android.content.Intent;

import com.brivivia.framework.utils.ToastUtil;
import com.brivivia.sdk.api.PayInfo;
import com.brivivia.sdk.common.helper.AuditHelper;
import com.brivivia.sdk.common.pay.activity.PayOrderActivity;
import com.brivivia.sdk.common.utils.DeviceInfo;

/**
 *
 * 描述:
 * 创建订单
 *
 */

public class PayOrderLauncher {

	// 来源ID
	public static int sourceId;
	// 支付渠道
	public static int channel;

	// 支付信息
	public static PayInfo payInfo;

	// 订单支付方式
	public static int payType;

	// 订单 ID
	public static String orderId;

	public static int getChannel() {
		return channel;
	}

	/**
	 * A missing PayInfo yields 0, the same value as a zero amount.
	 */
	public static int getMoney() {
		return payInfo != null ? payInfo.getMoney() : 0;
	}

	public static String getOrderId() {
		return orderId;
	}

	public static PayInfo getPayInfo() {
		return payInfo;
	}

	public static int getSourceId() {
		return sourceId;
	}

	public static int getPayType() {
		return payType;
	}

	public static int getRealMoney() {
		return payInfo != null ? payInfo.getRealMoney() : 0;
	}

	public static void setPayType(int payType) {
		PayOrderLauncher.payType = payType;
	}

	public static void setOrderId(String orderId) {
		PayOrderLauncher.orderId = orderId;
	}

	/**
	 * 发起充值统一入口
	 * 
	 * @param act
	 *            Activity
	 * @param channel
	 *            支付渠道
	 * @param sourceId
	 *            来源
	 * @param payInfo
	 *            支付信息
	 * 
	 * @return 是否发起成功
	 */
	public static boolean startPay(Activity act, int channel, int sourceId, PayInfo payInfo) {
		boolean success = false;
		// -1 marks an unset channel or source and is rejected with an error toast.
		if (channel != -1 && sourceId != -1 && payInfo != null) {

			// 如果已经打开了订单页,则不再重新打开
			if (PayOrderActivity.isOpened) {
				return success;
			}

			// Channel 32 gives payType 2, and 33 gives 3 only when the WeChat package is installed
			// or the check is skipped. An unknown channel such as 40 shows a toast and returns
			// false, leaving payType unchanged.
			switch (channel) {
			case 32: // 支付宝支付
				payType = 2;
				break;
			case 33: // 微信支付
				if (AuditHelper.isWxInstallCheckSkipped() || DeviceInfo.isPackageInstalled("com.tencent.mm")) {
					payType = 3;
				} else {
					ToastUtil.show("手机没有安装微信，请先安装微信");
					return success;
				}
				break;
			case 34:
				payType = 99999;
				break;
			case 35:
				payType = 99998;
				break;
			case 36:
				payType = 99997;
				break;
			case 37:
				payType = 90000;
				break;
			case 38:
				payType = 90001;
				break;
			default:
				ToastUtil.show("暂不支持此支付方式");
				return success;
			}

			// The request is stored only after the channel is accepted, so a rejected call keeps
			// the previous order's values.
			PayOrderLauncher.sourceId = sourceId;
			PayOrderLauncher.channel = channel;
			PayOrderLauncher.payInfo = payInfo;

			Intent intent = new Intent(act, PayOrderActivity.class);
			// Request code 16 identifies this result in act's onActivityResult.
			act.startActivityForResult(intent, 16);
			success = true;
		} else {
			ToastUtil.show("支付参数错误");
			return success;
		}

		return success;
	}

}
