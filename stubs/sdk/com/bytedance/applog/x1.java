package com.bytedance.applog;

/**
 * Stand-in for an AppLog internal (obfuscated name kept as the code uses it): the flag b it sets.
 */
public class x1 {
    public static boolean b;
}
