/*
 * Reads the channel string from the installed APK file's comment through ApkCommentReader.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

import com.bytedance.hume.readapk.channel.ApkCommentReader;

import java.io.File;

/**
 * 读取安装包注释中的渠道号
 */
public class HumeSDK {
    public static String getChannel(Context context) {
        String channel = ApkCommentReader.readComment(new File(context.getApplicationInfo().sourceDir));
        // A missing comment becomes an empty string, so callers never receive null.
        return channel == null ? "" : channel;
    }
}
