/*
 * Provides a string cache that stores one file per key in one directory, bounded by a total byte
 * size and a file count, with one DiskCache per directory and process. SizeLimitedCache holds the
 * counters and last-access times: its constructor starts a background scan of existing files,
 * deleteFile waits for that scan, and admitFile evicts the least recently accessed files before
 * counting a new one. put2 removes any old file, writes the text and admits it. get reads the text
 * and removes the file once ExpiringValue reports it expired; get expects a 13-digit millisecond
 * timestamp, '-', a lifetime in seconds, a space, then the value.
 */
package com.brivivia.sdk.common.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache {

    /**
     * Keyed by absolute path plus the "_pid" suffix, so each process builds its own instance for a
     * directory.
     */
    public static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();


    public static DiskCache getInstance(File file) {
        // Defaults: 50,000,000 bytes and a count limit of Integer.MAX_VALUE.
        return getInstance(file, 50000000, Integer.MAX_VALUE);
    }

    /**
     * 同步方法、不要在主线程执行
     */
    public boolean remove(String key) {
        // Goes through SizeLimitedCache.deleteFile, which joins the scan thread and does file I/O.
        return cache.deleteFile(key);
    }

    /**
     * Synchronized so concurrent callers for the same directory share one instance.
     */
    public static synchronized DiskCache getInstance(File file, long maxSize, int maxCount) {
        DiskCache instance = instances.get(file.getAbsoluteFile() + getProcessSuffix());
        if (instance == null) {
            instance = new DiskCache(file, maxSize, maxCount);
            instances.put(file.getAbsolutePath() + getProcessSuffix(), instance);
        }
        return instance;
    }

    public static String getProcessSuffix() {
        return "_" + android.os.Process.myPid();
    }

    public static class SizeLimitedCache {

        public File                 directory;
        public final long                     maxSize;
        public final int                      maxCount;
        /**
         * Atomics, because the scan thread sets these while caller threads adjust them.
         */
        public final AtomicLong               totalSize;
        public final AtomicInteger            fileCount;
        /**
         * Last access time in milliseconds per file; evictOldest picks the smallest.
         */
        public final Map<File, Long> accessTimes = Collections.synchronizedMap(new HashMap<File, Long>());
        public Thread                         scanner;

        public SizeLimitedCache(File directory, long maxSize, int maxCount) {
            this.directory = directory;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            this.scanExistingFiles();
        }

        public final void scanExistingFiles() {
            scanner = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Counts only top-level entries; a null listing leaves both counters at 0.
                    File[] files = directory.listFiles();
                    if (files != null) {
                        int size = 0;
                        int count = 0;
                        for (File file : files) {
                            size += sizeOf(file);
                            accessTimes.put(file, file.lastModified());
                            count += 1;
                        }
                        totalSize.set(size);
                        fileCount.set(count);
                    }
                }
            });
            scanner.start();
        }

        // 超出数量或大小上限时，先淘汰最久未访问的文件
        public final void admitFile(File file) {
            // The count limit is applied first: with maxCount 2 and fileCount 2, one eviction
            // leaves 1, and the new file brings it back to 2.
            while (fileCount.get() + 1 > maxCount) {
                long reduce = evictOldest();
                totalSize.addAndGet(-reduce);
                fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);

            long size = sizeOf(file);
            // Then the size limit: with maxSize 100, totalSize 90 and a 30-byte file, the oldest
            // files are evicted until totalSize is at most 70.
            while (totalSize.get() + size > maxSize) {
                long reduce = evictOldest();
                totalSize.addAndGet(-reduce);
            }

            totalSize.addAndGet(size);
            Long now = System.currentTimeMillis();
            // The file and its access entry get the same time, so evictOldest ranks the file
            // newest.
            file.setLastModified(now);
            accessTimes.put(file, now);
        }

        public final File touchFile(String key) {
            // The access is recorded even when no file exists; get relies on this to refresh
            // recency before its existence check.
            File file = toFile(key);
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            accessTimes.put(file, now);
            return file;
        }

        public final File toFile(String key) {
            // The file name is the decimal String.hashCode of the key, possibly negative such as
            // "-42"; keys with equal hash codes share one file.
            String hashcode = key.hashCode() + "";
            return new File(directory, hashcode);
        }

        public final long sizeOf(File file) {
            return file.length();
        }

        public final boolean deleteFile(String key) {
            // 写入与删除都先经过这里：等已有文件统计完，否则统计会覆盖这期间的计数
            try {
                scanner.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            File file = touchFile(key);
            long size = sizeOf(file);
            // Counters drop only on a successful delete, so an absent key returns false and leaves
            // them unchanged.
            boolean deleted = file.delete();
            if (deleted) {
                totalSize.addAndGet(-size);
                fileCount.addAndGet(-1);
            }
            return deleted;
        }

        public final long evictOldest() {
            // With no tracked files, nothing is deleted and 0 is returned.
            long size = 0;
            if (accessTimes.isEmpty() == false) {
                File oldest = null;
                Long min = null;
                Set<Map.Entry<File, Long>> entries = accessTimes.entrySet();
                // Iterating a synchronizedMap view requires holding the map's own lock.
                synchronized (accessTimes) {
                    for (Map.Entry<File, Long> entry : entries) {
                        if (oldest == null) {
                            oldest = entry.getKey();
                            min = entry.getValue();
                        } else {
                            Long lastVisitStamp = entry.getValue();
                            if (lastVisitStamp < min) {
                                min = lastVisitStamp;
                                oldest = entry.getKey();
                            }
                        }
                    }
                }

                // 删除该被淘汰的文件；已不存在的文件也移出记录，否则它永远是最旧的
                size = sizeOf(oldest);
                // The size was read first because File.length reports 0 once the file is gone.
                oldest.delete();
                accessTimes.remove(oldest);
            }
            return size;
        }
    }

    public SizeLimitedCache cache;

    public DiskCache(File file, long maxSize, int maxCount) {
        // Creates the directory tree if it is missing, and throws a RuntimeException if that
        // fails.
        if (!file.exists() && !file.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + file.getAbsolutePath());
        }
        cache = new SizeLimitedCache(file, maxSize, maxCount);
    }

    public void put2(String key, String value) {
        // 已有的文件先移除，admitFile只计入一次
        remove(key);
        File file = cache.toFile(key);
        BufferedWriter bw = null;
        try {
            // The value is written as given; get applies expiry only if the text has the
            // ExpiringValue layout.
            bw = new BufferedWriter(new FileWriter(file), 1024);
            bw.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    try {
                        bw.flush();
                    } finally {
                        bw.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in finally, so the file is admitted and counted even when writing threw.
            cache.admitFile(file);
        }
    }

    public String get(String key) {
        File file = cache.touchFile(key);
        String value = null;
        if (!file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            char[] buffer = new char[1024];
            int len;
            String eVal = "";
            while ((len = reader.read(buffer)) != -1) {
                // Joins the 1024-char chunks into the full stored text.
                eVal = eVal + new String(buffer, 0, len);
            }
            if (!ExpiringValue.isExpired(eVal)) {
                value = ExpiringValue.extractValue(eVal);
            }
        } catch (IOException | NumberFormatException e) {
            // Non-numeric timestamp or lifetime digits make Long.valueOf throw
            // NumberFormatException; this path returns null without deleting the file.
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // extractValue returns non-null for non-null text, so null here can only come from an
        // expired entry.
        if (value == null) { // 代表缓存过期，删除该缓存
            remove(key);
        }
        return value;
    }

    public static class ExpiringValue {

        public static boolean isExpired(String eVal) {
            return isExpiredText(eVal);
        }

        public static boolean isExpiredBytes(byte[] eValBytes) {
            String[] entry = splitEntry(eValBytes);
            boolean expired = false;
            // Example: "0000000001000-60 x" strips to 1000 and expires once the clock passes 1000
            // + 60 * 1000 = 61000 ms.
            if (entry != null && entry.length == 2) {
                String valExpiredTimeStr = entry[0];
                while (valExpiredTimeStr.startsWith("0")) {
                    valExpiredTimeStr = valExpiredTimeStr.substring(1);
                }
                long valExpiredTime = Long.valueOf(valExpiredTimeStr);
                long valTimeConsume = Long.valueOf(entry[1]);
                expired = (System.currentTimeMillis() > valExpiredTime + valTimeConsume * 1000);
            }
            return expired;
        }

        public static boolean isExpiredText(String eVal) {
            return isExpiredBytes(eVal.getBytes());
        }


        /**
         * Splits into the 13 timestamp bytes at indexes 0 to 12 and the lifetime bytes from index
         * 14 up to the first space.
         */
        public static String[] splitEntry(byte[] eVal) {
            String[] entry = null;
            if (isWellFormed(eVal)) {
                byte[] pre = copyRange(eVal, 0, 13);
                int index = indexOfChar(eVal, ' ');
                byte[] after = copyRange(eVal, 14, index);
                entry = new String[2];
                entry[0] = new String(pre);
                entry[1] = new String(after);
            }
            return entry;
        }

        // 格式：13位时间戳 + '-' + 有效秒数 + ' ' + 值
        public static boolean isWellFormed(byte[] eVal) {
            // Needs byte 13 to be '-' and the first space anywhere in the text to come after index
            // 14, so at least one lifetime digit is present and a space inside the timestamp fails
            // the check.
            return eVal != null && eVal.length > 15 && eVal[13] == '-' && indexOfChar(eVal, ' ') > 14;
        }

        public static int indexOfChar(byte[] eVal, char cha) {
            int index = -1;
            for (int i = 0; i < eVal.length; ++i) {
                if (eVal[i] == cha) {
                    index = i;
                    break;
                }
            }
            return index;
        }

        public static byte[] copyRange(byte[] origins, int first, int last) {
            int rangelength = last - first;
            if (rangelength < 0) {
                throw new IllegalArgumentException(first + " > " + last);
            }
            // If origins is shorter than the range, the tail of the copy stays zero-filled.
            byte[] copy = new byte[rangelength];
            // 避免byte[]与参数不匹配的情况
            System.arraycopy(origins, first, copy, 0, Math.min(origins.length - first, rangelength));
            return copy;
        }

        public static String extractValue(String eVal) {
            String val;
            // Text without the layout is returned whole, and isExpired reports it as not expired,
            // so such entries never expire.
            if (eVal != null && isWellFormed(eVal.getBytes())) {
                int firstBlankChar = eVal.indexOf(' ');
                val = eVal.substring(firstBlankChar + 1);
            } else {
                val = eVal;
            }
            return val;
        }
    }
}
