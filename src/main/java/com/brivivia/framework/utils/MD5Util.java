/*
 * Converts between byte arrays and lowercase hexadecimal strings, two characters per byte.
 */
package com.brivivia.framework.utils;

/**
 * 十六进制字符串与字节数组互转
 */
public class MD5Util {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first. For byte 0xAB (-85), (b >> 4) & 0x0f is 0x0a, giving 'a', and b &
            // 0x0f is 0x0b, giving 'b'; the mask removes sign-extension bits.
            builder.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return builder.toString();
    }

    public static byte[] hexStringToByte(String hex) {
        // An odd length ignores the last character; for example, "abc" yields one byte.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // "ff" parses to 255, which the cast stores as -1. Non-hex characters throw
            // NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
