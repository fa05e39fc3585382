/*
 * URL-encodes a value as UTF-8, mapping null to an empty string.
 */
package com.brivivia.framework.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeUtil {
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Uses form encoding, so a space becomes '+' rather than "%20".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
