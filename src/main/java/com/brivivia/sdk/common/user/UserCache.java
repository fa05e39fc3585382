/*
 * Persists UserInfo records as encoded text files named after the user id with a ".uc" suffix. One
 * copy goes under AppDirs.filesUcacheDir and, when the SD card is available, another under
 * AppDirs.ucacheDir. saveUser writes both copies and records the file name twice: in BtgoSettings
 * as the last saved user, and in KeyValueStore under the app's package name. Readers decode with
 * XorCipher and parse with UserInfo.fromString, preferring the SD directory and falling back to
 * the files directory. loadLoginUser chains the lookups and stops at the first source that yields
 * a user.
 */
package com.brivivia.sdk.common.user;

import android.text.TextUtils;

import com.brivivia.framework.FwManager;
import com.brivivia.framework.debug.LogUtil;
import com.brivivia.framework.utils.FileUtil;
import com.brivivia.sdk.common.helper.AuditHelper;
import com.brivivia.sdk.common.utils.AppDirs;
import com.brivivia.sdk.common.utils.BtgoSettings;
import com.brivivia.sdk.common.utils.KeyValueStore;
import com.brivivia.sdk.common.utils.XorCipher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 用户信息缓存：files目录与SD卡目录各存一份
public final class UserCache {

    /**
     * Returns true only when a non-null user with non-empty toString text was written to the files
     * directory; a cache disabled by AuditHelper gives false, and any exception is printed and
     * also gives false.
     */
    public static boolean saveUser(UserInfo userInfo) {
        boolean result = false;
        try {
            if (userInfo != null && !AuditHelper.isCacheDisabled()) {
                String fileName = getFileName(userInfo);
                String sdFile = AppDirs.ucacheDir + fileName;
                String prFile = AppDirs.filesUcacheDir + fileName;
                String data = userInfo.toString();
                if (!TextUtils.isEmpty(data)) {
                    // The same encoded bytes go to both copies, so readUser can decode whichever
                    // directory it reaches.
                    byte[] bytes = XorCipher.encode(data).getBytes();
                    if (!FileUtil.isExist(prFile)) {
                        FileUtil.createFile(prFile, 1);
                    }
                    // The files copy is written and recorded before the SD copy is touched, so if
                    // the SD write throws, BtgoSettings already names the files copy even though
                    // the method returns false.
                    FileUtil.rewriteData(prFile, bytes);
                    // 存放一个用户信息最后保存时对应的文件在SP中，以便下次启动时读到它
                    BtgoSettings.getInstance().setLastUserDataFilePath(fileName);
                    // The package-keyed entry is updated only together with the SD copy, so
                    // loadUserByPackage reflects the last save made while the card was available.
                    if (FileUtil.isSDCardAvailable()) {
                        if (!FileUtil.isExist(sdFile)) {
                            FileUtil.createFile(sdFile, 1);
                        }
                        FileUtil.rewriteData(sdFile, bytes);
                        // 按包名记录用户信息最后保存时对应的文件名
                        KeyValueStore.getInstance().putString(FwManager.getContext().getPackageName(), fileName);
                    }
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Never returns null: a null or empty result from readAllUsers gives an empty list, and users
     * with an empty token are dropped.
     */
    public static List<UserInfo> loadValidUsers() {
        List<UserInfo> list = readAllUsers();
        List<UserInfo> validUsers = new ArrayList<UserInfo>();

        if (list != null && list.size() > 0) {
            for (UserInfo u : list) {
                if (!TextUtils.isEmpty(u.getToken()))
                    validUsers.add(u);
            }
        }

        return validUsers;
    }

    /**
     * Reads the file name saveUser stored under the package name; when that name is null or empty,
     * readUser returns null, and any exception also gives null.
     */
    public static UserInfo loadUserByPackage() {
        UserInfo userInfo = null;
        try {
            String packageName = FwManager.getContext().getPackageName();
            userInfo = readUser(KeyValueStore.getInstance().getString(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * 读取SharedPreferences中最后登录的用户信息
     */
    public static UserInfo loadUserFromPrefs() {
        UserInfo userInfo = null;
        try {
            // The stored value is the bare file name written by saveUser, which readUser resolves
            // against both cache directories.
            userInfo = readUser(BtgoSettings.getInstance().getLastUserDataFilePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * 获取一个最优用户信息
     */
    public static UserInfo loadBestUser() {
        // The chosen user is simply the first parsed entry, in the order FileUtil.getFileSort
        // lists the directory readAllUsers picked.
        ArrayList<UserInfo> list = readAllUsers();
        UserInfo userInfo = null;
        if (list != null && list.size() > 0) {
            userInfo = list.get(0);
        }
        return userInfo;
    }

    /**
     * 加载一个账号信息：sp-》sd缓存
     */
    public static UserInfo loadLoginUser() {
        // Sources are tried in a fixed order: AuditHelper.getH5BoxUser, the last saved name in
        // BtgoSettings, the package-keyed name in KeyValueStore, then the first cached file; an
        // exception at any step returns null.
        UserInfo userInfo = null;
        try {
            // 读取h5盒子传过来的是否已登录
            userInfo = AuditHelper.getH5BoxUser();
            if (userInfo != null) {
                LogUtil.d("btgo", "h5盒子传过来的账号：" + userInfo.getUserId());
                //获取h5盒子登录状态之后，标记登录状态为自动登录
                BtgoSettings.getInstance().setUserAutoLogin(true);
                return userInfo;
            }

            userInfo = loadUserFromPrefs();
            if (userInfo != null) {
                LogUtil.d("btgo", "SP中找到账号：" + userInfo.getUserId());
                return userInfo;
            }

            userInfo = loadUserByPackage();
            if (userInfo != null) {
                LogUtil.d("btgo", "sd卡中根据包名找到账号：" + userInfo.getUserId());
                return userInfo;
            }

            userInfo = loadBestUser();
            if (userInfo != null) {
                LogUtil.d("btgo", "sd卡中挑选到最优的账号：" + userInfo.getUserId());
            }
            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 把用户信息转换为文件名
     */
    public static String getFileName(UserInfo userInfo) {
        // The name depends on the user id alone, so saving two UserInfo objects with the same id
        // overwrites one file.
        String result = "";
        if (userInfo != null) {
            result = toFileName(userInfo.getUserId());
        }
        return result;
    }

    /**
     * 根据用户唯一码换成对应的文件名
     */
    public static String toFileName(String userKey) {
        String fileNameResult = "";
        String ext = ".uc";
        // Example: "1001" becomes "1001.uc"; a null or empty key gives "", which readUser treats
        // as nothing to read.
        if (!TextUtils.isEmpty(userKey)) {
            fileNameResult = userKey + ext;
        }

        return fileNameResult;
    }

    /**
     * 删除某个用户
     */
    public static boolean deleteUser(UserInfo userInfo) {
        boolean result = false;
        try {
            // Requiring a non-empty id keeps fileName non-empty, so the delete paths are never
            // just the directory prefixes.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
                String fileName = getFileName(userInfo);
                String sdFile = AppDirs.ucacheDir + fileName;
                String prFIle = AppDirs.filesUcacheDir + fileName;
                if (FileUtil.isSDCardAvailable() && FileUtil
                        .isExist(sdFile)) {
                    FileUtil.deleteFile(sdFile);
                }
                if (FileUtil.isExist(prFIle)) {
                    FileUtil.deleteFile(prFIle);
                }
                // Reports true even when neither file existed; only an exception gives false.
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除所有用户信息
     */
    public static boolean deleteAllUsers() {
        boolean result = false;
        try {
            String sdPath = AppDirs.ucacheDir;
            String filesPath = AppDirs.filesUcacheDir;
            // Deletes the two cache directories themselves; the result is true unless deletion
            // throws.
            if (FileUtil.isSDCardAvailable() && FileUtil.isExist(sdPath)) {
                FileUtil.deleteFile(sdPath);
            }
            if (FileUtil.isExist(filesPath)) {
                FileUtil.deleteFile(filesPath);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 读取某个用户信息
     */
    public static UserInfo loadUserByKey(String userKey) {
        String fileName = toFileName(userKey);
        return readUser(fileName);
    }

    /**
     * 读取全部用户信息
     */
    public static ArrayList<UserInfo> readAllUsers() {
        ArrayList<UserInfo> list = null;
        try {
            // 1. 先判断sd卡下有没有缓存
            List<File> fileList = null;
            String sdPath = AppDirs.ucacheDir;
            // The choice is all or nothing: the files directory is scanned only when the SD
            // directory gave no files, so the two sets are never merged.
            if (FileUtil.isSDCardAvailable() && FileUtil.isExist(sdPath)) {
                fileList = FileUtil.getFileSort(sdPath);
            }

            // 2. sd卡下没有的话则扫描files下面有没有缓存
            if (fileList == null || fileList.size() == 0) {
                String filesPath = AppDirs.filesUcacheDir;
                if (FileUtil.isExist(filesPath)) {
                    fileList = FileUtil.getFileSort(filesPath);
                }
            }

            // Null when neither directory has files or on any exception; otherwise a list that can
            // be empty if every file was empty, decoded to empty text, or failed to parse.
            if (fileList != null && fileList.size() != 0) {
                list = new ArrayList<UserInfo>();
                for (int i = 0; i < fileList.size(); ++i) {
                    File file = fileList.get(i);
                    byte[] datas = FileUtil.getFileData(file.getAbsolutePath());
                    if (datas != null && datas.length > 0) {
                        String userData = XorCipher.decode(new String(datas));
                        if (!TextUtils.isEmpty(userData)) {
                            UserInfo userInfo = UserInfo.fromString(userData);
                            if (userInfo != null) {
                                LogUtil.d("btgo", "--sd卡中缓存的账号：" + userInfo.getUserId());
                                list.add(userInfo);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * 读取一个用户信息：sd缓存->files缓存
     */
    public static UserInfo readUser(String fileName) {
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(fileName)) {
            byte[] datas = null;
            // 1. 从sd卡下读取
            String sdPath = AppDirs.ucacheDir;

            // If the card is unavailable or the SD directory is missing, datas stays null and the
            // files directory is tried.
            if (FileUtil.isSDCardAvailable() && FileUtil.isExist(sdPath)) {
                datas = FileUtil.getFileData(sdPath + fileName);
            }

            // 2. sd卡下没有读到文件的话则从files下面读
            if (datas == null) {
                String filesPath = AppDirs.filesUcacheDir;
                if (FileUtil.isExist(filesPath)) {
                    datas = FileUtil.getFileData(filesPath + fileName);
                }
            }

            if (datas != null && datas.length > 0) {
                String userData = XorCipher.decode(new String(datas));
                if (!TextUtils.isEmpty(userData)) {
                    userInfo = UserInfo.fromString(userData);
                }
            }
        }
        return userInfo;
    }
}
