/*
 * Storage queries: whether external storage is mounted, and the total size of the internal data
 * partition.
 */
package com.brivivia.framework.utils;

import android.os.Environment;
import android.os.StatFs;

public class SDCardUtil {
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are long, so no overflow occurs: 1,000,000 blocks of 4096 bytes gives
        // 4,096,000,000 bytes.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }
}
