package com.bytedance.applog;

/**
 * Stand-in for an AppLog internal (obfuscated name kept as the code uses it): l holds the OAID.
 */
public class p2 {
    public static String l;
}
