package com.brivivia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Stand-in for the backend's pay screen commands (pay detail, discount, coupon list), registered
 * by {@link BackendStandIn}. Coupons and the discount activity come from data/pay.json: a coupon
 * {"couponId","value" (yuan),"unit","minMoney" (fen)} is usable on an amount of at least minMoney;
 * the activity takes "percent" of the amount. Balances are the backend's (0 unless a test set them).
 */
public class PayStandIn {
    public final BackendStandIn backend;
    public final JsonArray coupons;
    public final JsonObject subsidy;

    public PayStandIn(BackendStandIn backend, JsonObject data) {
        this.backend = backend;
        coupons = data.getAsJsonArray("coupons");
        subsidy = data.getAsJsonObject("subsidy");
    }

    /**
     * PayPresenter.CMD_PAY_DETAIL: {"userid","token","money"}.
     */
    public JsonObject detail(JsonObject params, Map<String, String> query) {
        String userId = params.get("userid").getAsString();
        if (userId.isEmpty()) {
            return BackendStandIn.answer(1, "请先登录", null);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("minAmount", params.get("money").getAsInt());
        detail.addProperty("discountTip", "");
        detail.addProperty("couponCount", usable(params.get("money").getAsInt()).size());
        detail.addProperty("couponAvailable", true);
        JsonObject balance = new JsonObject();
        balance.addProperty("coin", backend.getBalance(userId, 99999) / 100.0);
        balance.addProperty("gold", backend.getBalance(userId, 99998) / 100.0);
        balance.addProperty("blackGold", backend.getBalance(userId, 99997) / 100.0);
        detail.add("userBalance", balance);
        detail.addProperty("subsidyTitle", subsidy.get("title").getAsString());
        detail.addProperty("subsidyDesc", subsidy.get("desc").getAsString());
        detail.addProperty("subsidyHelpUrl", subsidy.get("helpUrl").getAsString());
        return BackendStandIn.answer(0, "", detail);
    }

    /**
     * PayPresenter.CMD_DISCOUNT: {"money","coupon","subsidy"}; the coupon's value comes off first,
     * then the activity's percent applies.
     */
    public JsonObject discount(JsonObject params, Map<String, String> query) {
        int money = params.get("money").getAsInt();
        String couponId = params.get("coupon").getAsString();
        int amount = money;
        if (!couponId.isEmpty()) {
            JsonObject coupon = null;
            for (JsonElement e : usable(money)) {
                if (e.getAsJsonObject().get("couponId").getAsString().equals(couponId)) {
                    coupon = e.getAsJsonObject();
                }
            }
            if (coupon == null) {
                return BackendStandIn.answer(1, "代金券不可用", null);
            }
            amount -= new BigDecimal(coupon.get("value").getAsString()).movePointRight(2).intValue();
        }
        String tip = "";
        if (params.get("subsidy").getAsInt() == 1) {
            amount = amount * subsidy.get("percent").getAsInt() / 100;
            tip = subsidy.get("discountTip").getAsString();
        }
        JsonObject discount = new JsonObject();
        discount.addProperty("minAmount", Math.max(amount, 0));
        discount.addProperty("discountTip", tip);
        return BackendStandIn.answer(0, "", discount);
    }

    /**
     * CouponChooseActivity.CMD_COUPONS: {"userid","token","money"}; data is the usable coupons.
     */
    public JsonObject coupons(JsonObject params, Map<String, String> query) {
        return BackendStandIn.answer(0, "", usable(params.get("money").getAsInt()));
    }

    public JsonArray usable(int money) {
        JsonArray list = new JsonArray();
        for (JsonElement e : coupons) {
            if (e.getAsJsonObject().get("minMoney").getAsInt() <= money) {
                list.add(e);
            }
        }
        return list;
    }
}
