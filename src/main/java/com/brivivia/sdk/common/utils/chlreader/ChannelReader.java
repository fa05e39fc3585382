/*
 * Finds the channel text stored in the installed APK. It locates the ZIP end-of-central-directory
 * record, follows that record's central-directory offset to the 24-byte block footer just before
 * the offset, then walks the ID-value pairs until it finds CHANNEL_ID. Every read goes through
 * read, which returns little-endian buffers.
 */
package com.brivivia.sdk.common.utils.chlreader;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 读取打包工具写入APK签名块的渠道号：签名块中id为CHANNEL_ID的一项，值为UTF-8文本。
 * 没有签名块或渠道号时返回""，不抛出异常。
 */
public class ChannelReader {
    public static final int CHANNEL_ID = 0x71777777;

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            // 从文件末尾向前找中央目录结束记录（其后可有最长65535字节的注释）
            long length = apk.length();
            // A 100-byte file gives a tail of 100 and is read from offset 0.
            int tail = (int) Math.min(length, 22 + 65535);
            ByteBuffer end = read(apk, length - tail, tail);
            // Scanning backwards from the last offset where a 22-byte record still fits finds the
            // record nearest the end of the file first.
            for (int i = tail - 22; i >= 0; i--) {
                if (end.getInt(i) != 0x06054b50) {
                    continue;
                }
                // Masking makes the 4-byte offset read as unsigned.
                long centralDir = end.getInt(i + 16) & 0xffffffffL;
                ByteBuffer footer = read(apk, centralDir - 24, 24);
                if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) {
                    return "";
                }
                long blockSize = footer.getLong(0);
                // The footer's size does not count its own leading 8-byte field, so the pairs
                // start at centralDir - blockSize and stop where the 24-byte footer begins.
                ByteBuffer pairs = read(apk, centralDir - blockSize, (int) blockSize - 24);
                while (pairs.remaining() >= 12) {
                    long pairLength = pairs.getLong();
                    int id = pairs.getInt();
                    // A pair length of 10 means a 4-byte id and 6 value bytes. A length that runs
                    // past the buffer throws, and the catch below turns that into "".
                    byte[] value = new byte[(int) pairLength - 4];
                    pairs.get(value);
                    if (id == CHANNEL_ID) {
                        return new String(value, StandardCharsets.UTF_8);
                    }
                }
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
