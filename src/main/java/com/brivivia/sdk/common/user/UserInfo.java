/*
 * A logged-in account. Its whole state moves through Gson as JSON text: toString writes every
 * field, and fromString reads them back.
 */
package com.brivivia.sdk.common.user;

import com.google.gson.Gson;

/**
 * 登录的账号。toString为JSON文本，UserCache加密保存它，fromString读回
 */
public class UserInfo {
    public String userId, token, userName, nickName, phone;
    public String toutiaoUid, channelId, adChannelId;
    public int isNewUser;
    /**
     * 1 未成年
     */
    public int minorFlag;

    /**
     * Returns null instead of throwing when the text is not valid JSON for this class, so callers
     * must check for null.
     */
    public static UserInfo fromString(String data) {
        try {
            return new Gson().fromJson(data, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // Includes the token and phone, so keep this text out of logs and use toLogString there.
        return new Gson().toJson(this);
    }

    // 不含token，可写入日志
    public String toLogString() {
        // Also leaves out phone and nickName, keeping only ids, the user name and the channel.
        return "userId=" + userId + ", userName=" + userName + ", channelId=" + channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getToutiaoUid() {
        return toutiaoUid;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAdChannelId() {
        return adChannelId;
    }

    public int getMinorFlag() {
        return minorFlag;
    }
}
