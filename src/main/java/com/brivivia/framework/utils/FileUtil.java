/*
 * Static helpers for the local filesystem: existence checks, creating folders and files, recursive
 * deletion, renaming, whole-file reads and writes, and listing files by modification time. Methods
 * report failure through a boolean or null return value instead of throwing.
 */
package com.brivivia.framework.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件操作
 */
public class FileUtil {

    public static boolean isSDCardAvailable() {
        // True only when external storage is mounted read-write.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExist(String path) {
        return new File(path).exists();
    }

    /**
     * Alias of isExist, so it is also true for directories.
     */
    public static boolean isFileExist(String path) {
        return isExist(path);
    }

    public static boolean isFolderExist(String path) {
        // False both when the path is missing and when it is a regular file.
        return new File(path).isDirectory();
    }

    /**
     * @param replace 已存在时是否先删除
     */
    public static boolean createFolder(String path, boolean replace) {
        File folder = new File(path);
        if (replace) {
            // The delete is recursive, so a replaced folder loses all its contents.
            deleteFile(path);
        }
        // Returns true if the directory already exists. If the path is a regular file and replace
        // is false, isDirectory and mkdirs both fail, giving false.
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * 创建文件及其上级目录，mode 1 时已存在的文件保留
     */
    public static boolean createFile(String path, int mode) {
        File file = new File(path);
        try {
            // With any mode other than 1, an existing file is deleted first, so the result is an
            // empty file. For example, mode 0 on a 5 KB file leaves 0 bytes.
            if (mode != 1) {
                deleteFile(path);
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is ignored. If it fails, createNewFile throws IOException
                // and the method returns false.
                parent.mkdirs();
            }
            // The exists check also returns true when the path is an existing directory.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean rename(String from, String to) {
        // Returns false when the rename fails, for example when the target's directory does not
        // exist.
        return new File(from).renameTo(new File(to));
    }

    /**
     * 删除文件，目录则递归删除
     */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles returns null for regular files and unreadable paths, which ends the recursion
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored. If any child remains, the directory is not empty and
                // the final delete returns false.
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * 覆盖写入
     */
    public static boolean rewriteData(String path, byte[] data) {
        // Append mode is false, so an existing file is truncated before writing. A missing parent
        // directory causes an IOException, and the method returns false.
        try (FileOutputStream out = new FileOutputStream(path, false)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取文件内容，文件不存在或读取失败时返回null
     */
    public static byte[] getFileData(String path) {
        File file = new File(path);
        // Directories and missing paths return null before any read is attempted.
        if (!file.isFile()) {
            return null;
        }
        try {
            // Loads the whole file into memory, so very large files can exhaust the heap.
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 目录下的文件，最近修改的在前
     */
    public static List<File> getFileSort(String dir) {
        List<File> list = new ArrayList<>();
        // Null when the directory is missing or is not a directory, which yields an empty list.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subdirectories are skipped; only regular files are listed.
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b to a gives descending order. A file modified at 2000 ms sorts before
                // one modified at 1000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return list;
    }
}
