/*
 * Reads a UTF-8 string stored at the tail of a file, laid out as the string bytes, a two-byte
 * little-endian length, then the eight MAGIC bytes at the very end. readComment checks the marker
 * first, then reads the length just before it, then the string just before that length. It returns
 * "" when the marker is absent or the length is not positive. It returns null when any exception
 * occurs, for example a file shorter than the marker, which makes the seek offset negative.
 */
package com.bytedance.hume.readapk.channel;

import java.io.DataInput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ApkCommentReader {
    /**
     * Must equal the file's last eight bytes; matchesMagic compares them byte by byte.
     */
    public static final byte[] MAGIC = {(byte) 0x6c, (byte) 0x74, (byte) 0x6c, (byte) 0x6f, (byte) 0x76, (byte) 0x65,
            (byte) 0x7a, (byte) 0x68};

    public static String readComment(File file) {
        String result = null;
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(file, "r");
            long originPos = accessFile.length();
            byte[] magic = new byte[MAGIC.length];
            long magicStart = originPos - magic.length;
            accessFile.seek(magicStart);
            //验证magic末尾的标识
            accessFile.readFully(magic);
            if (matchesMagic(magic)) {
                //获取两个字节，可以读取出channel info 的长度
                long commentLenPos = magicStart - 2;
                accessFile.seek(commentLenPos);
                // Read as a signed short, so stored lengths above 32767 come back negative and
                // take the empty-string branch.
                short commentLen = readLittleEndianShort(accessFile);
                if (commentLen > 0) {
                    // Example: in a 1000-byte file the marker sits at 992-999 and the length at
                    // 990-991, and a length of 20 puts the string at 970-989; a length longer than
                    // the bytes before it makes this seek negative and yields null.
                    accessFile.seek(commentLenPos - commentLen);
                    //读取
                    byte[] commentBytes = new byte[commentLen];
                    accessFile.readFully(commentBytes);
                    result = new String(commentBytes, "UTF-8");
                } else {
                    result = "";
                }
            } else {
                result = "";
            }

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // The finally block releases the file handle on success and failure alike; a close
            // error is only printed and does not change result.
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    //获取短整型
    private static short readLittleEndianShort(DataInput in) throws IOException {
        // For example, bytes 0x14 0x00 read little-endian give 20.
        byte[] bytes = new byte[2];
        in.readFully(bytes);
        //按小端序读取一个短整型
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    //比较魔数
    private static boolean matchesMagic(byte[] magicBuf) {
        if (magicBuf.length != MAGIC.length) return false;
        for (int i = 0; i < MAGIC.length; i++) {
            if (magicBuf[i] != MAGIC[i]) {
                return false;
            }
        }
        return true;
    }
}
