package com.bramelio.plugin.utils;

/**
 * Stand-in for the pay plugin's native library (libplugin_phone.so), which can't be had here.
 * It loads nothing and holds no key or URL: getContent returns the system property
 * "bramelio.plugin.<key>" when a run sets one, else "".
 */
public class NativeUtils {
    public static String getContent(String key) {
        return System.getProperty("bramelio.plugin." + key, "");
    }
}
