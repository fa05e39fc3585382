/*
 * Installs the NetConfig provider once: each request gets fresh common params carrying the SDK
 * version, and its encrypted params are signed with MD5.
 */
package com.brivivia.sdk.common.net.other;

import androidx.collection.ArrayMap;

import com.brivivia.framework.utils.MD5Util;
import com.brivivia.sdk.common.net.NetConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 设置NetConfig的公共参数与签名
 */
public class NetInit {
    /**
     * Sent as the sdkver common parameter on every request.
     */
    public static final int SDK_VERSION = 3072;

    public static void init() {
        NetConfig.setProvider(new NetConfig.Provider() {
            @Override
            public Map<String, Object> getCommonParams() {
                // 每次返回新的map，NetRequest会增删其中的键
                Map<String, Object> params = new ArrayMap<>();
                params.put("sdkver", SDK_VERSION);
                return params;
            }

            @Override
            public String sign(String encryptedParams) {
                // The signature is the MD5 of the already encrypted parameter text, so the
                // encryption must happen before sign is called.
                return md5(encryptedParams);
            }
        });
    }

    // 小写十六进制的MD5
    public static String md5(String content) {
        // If MD5 is unavailable or content is null, the exception is printed and an empty string
        // comes back instead of a signature.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return MD5Util.toHexString(digest.digest(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
