/*
 * Keeps one static Provider that supplies shared query parameters and request signatures, with an
 * empty map and an empty signature when none is set. buildQuery turns a map into a query string,
 * and NetRequest uses all three to assemble a GET URL.
 */
package com.brivivia.sdk.common.net;

import android.util.ArrayMap;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NetConfig {

    static {
        com.brivivia.sdk.common.net.other.NetInit.init();
    }

    public static Provider provider;

    public static void setProvider(Provider provider) {
        NetConfig.provider = provider;
    }

    /**
     * getGetRequestParams removes entries from and adds entries to whatever map this returns.
     */
    public static Map<String, Object> getCommonParams() {
        if (provider != null) {
            return provider.getCommonParams();
        }

        // 返回空map
        return new ArrayMap<>();
    }

    public static String sign(String content) {
        if (provider != null) {
            return provider.sign(content);
        }

        return "";
    }

    /**
     * Starts with "?" when withSep is true and with "&" otherwise, appends key=value& for each
     * entry in map iteration order, then drops the last "&", so {a=1, b=2} gives "?a=1&b=2".
     * Values are not encoded, and a null or empty map gives "".
     */
    public static String buildQuery(boolean withSep, Map<String, Object> urlParams) {
        String url = "";
        if (urlParams != null && urlParams.size() > 0) {
            StringBuilder sb = new StringBuilder().append(withSep ? "?" : "&");
            Set<String> set = urlParams.keySet();
            Iterator<String> iterator = set.iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    sb.deleteCharAt(sb.length() - 1);
                    break;
                }
                String key = iterator.next();
                sb.append(key).append("=").append(urlParams.get(key)).append("&");
            }

            url = sb.toString();
        }
        return url;
    }

    /**
     * 需要外部实现的接口
     */
    public interface Provider {
        /**
         * 获取公共参数
         */
        Map<String, Object> getCommonParams();

        /**
         * 签名
         */
        String sign(String encryptedParams);
    }
}
