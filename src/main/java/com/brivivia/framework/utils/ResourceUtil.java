/*
 * Reads a text file from the app's assets and decodes it as UTF-8.
 */
package com.brivivia.framework.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

public class ResourceUtil {
    /**
     * 读取assets下的文本文件，不存在时返回""
     */
    public static String getFileFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies the stream in 4 KB chunks until read returns -1.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset and a read error both give "", so callers cannot tell an empty file
            // from a failure.
            return "";
        }
    }
}
