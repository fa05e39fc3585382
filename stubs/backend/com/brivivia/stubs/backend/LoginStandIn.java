package com.brivivia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK backend's accounts, part of {@link BackendStandIn}: the login command (110)
 * and the SMS code command (111). It keeps the accounts of data/accounts.json and those registered
 * while it runs (in memory), and the last code it "sent" to each phone in {@link #codes}, where a
 * test reads it as the user reads the SMS. Answers the user as UserInfo's JSON with a token.
 */
public class LoginStandIn implements BackendStandIn.Command {
    public static final int CMD_LOGIN = 110, CMD_SMS_CODE = 111;

    public final JsonArray accounts;
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final SecureRandom random = new SecureRandom();

    public LoginStandIn(JsonObject data) {
        accounts = data.getAsJsonArray("accounts");
    }

    @Override
    public JsonObject answer(JsonObject params, Map<String, String> query) {
        return params.get("cmd").getAsInt() == CMD_SMS_CODE ? sendCode(params) : login(params);
    }

    /**
     * {"userid","token","phone","type"}: a 6-digit code for an 11-digit phone.
     */
    public JsonObject sendCode(JsonObject params) {
        String phone = params.get("phone").getAsString();
        if (!phone.matches("1\\d{10}")) {
            return BackendStandIn.answer(-1, "请输入正确的手机号", null);
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return BackendStandIn.answer(0, "验证码已发送", null);
    }

    /**
     * type 1 {"phone","smsCode"}, 2 {"username","pwd"[,"realname","idcard"]}, 3
     * {"username","token","userid"}. An unknown name with a password and real-name data registers
     * that account; password and phone logins give the account a new token, which a token login
     * must match.
     */
    public synchronized JsonObject login(JsonObject params) {
        int type = params.get("type").getAsInt();
        JsonObject account;
        if (type == 1) {
            String phone = text(params, "phone");
            if (!text(params, "smsCode").equals(codes.get(phone))) {
                return BackendStandIn.answer(-1, "验证码错误", null);
            }
            codes.remove(phone);
            account = find("phone", phone);
            if (account == null) {
                return BackendStandIn.answer(1, "该手机号未注册，请先注册账号", null);
            }
        } else if (type == 3) {
            account = find("userId", text(params, "userid"));
            if (account == null || !text(account, "userName").equals(text(params, "username"))
                    || !text(account, "token").equals(text(params, "token"))) {
                return BackendStandIn.answer(1, "登录已失效，请重新登录", null);
            }
            return BackendStandIn.answer(0, "登录成功", user(account));
        } else {
            account = find("userName", text(params, "username"));
            if (account == null) {
                if (text(params, "realname").isEmpty() || text(params, "idcard").isEmpty()) {
                    return BackendStandIn.answer(1, "账号不存在，请先注册", null);
                }
                account = new JsonObject();
                account.addProperty("userId", String.valueOf(20001 + accounts.size()));
                account.addProperty("userName", text(params, "username"));
                account.addProperty("nickName", text(params, "username"));
                account.addProperty("password", text(params, "pwd"));
                account.addProperty("realName", text(params, "realname"));
                account.addProperty("idCard", text(params, "idcard"));
                account.addProperty("isNewUser", 1);
                accounts.add(account);
            } else if (!text(account, "password").equals(text(params, "pwd"))) {
                return BackendStandIn.answer(-1, "账号或密码错误", null);
            }
        }
        account.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return BackendStandIn.answer(0, "登录成功", user(account));
    }

    public JsonObject find(String key, String value) {
        for (JsonElement element : accounts) {
            if (text(element.getAsJsonObject(), key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public static String text(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsString() : "";
    }

    /**
     * The account as the SDK's UserInfo, without its password and ID data.
     */
    public static JsonObject user(JsonObject account) {
        JsonObject user = account.deepCopy();
        user.remove("password");
        user.remove("realName");
        user.remove("idCard");
        return user;
    }
}
