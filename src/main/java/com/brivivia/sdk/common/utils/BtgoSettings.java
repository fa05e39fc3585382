/*
 * Keeps SDK settings in a preference file named "btgo_setting" through the get and put methods of
 * BasePreferenceHelper, reached as a lazily created singleton. Each getter passes its own default
 * for a missing key, such as 0, -1, false or "". Several keys embed
 * UserManager.getCurrentUserId(), so those values are kept per account and depend on which user is
 * current at call time. The "no reminder today" pairs store the start of the local day in seconds
 * and compare it with getTodayStartTime to decide when a notice is due again.
 */
package com.brivivia.sdk.common.utils;

import android.content.Context;

import com.brivivia.framework.FwManager;
import com.brivivia.framework.base.BasePreferenceHelper;
import com.brivivia.sdk.common.user.UserManager;

import java.util.TimeZone;

public class BtgoSettings extends BasePreferenceHelper {
    /**
     * Created on the first getInstance call; later calls return it whatever context they pass.
     */
    public static BtgoSettings instance;

    public BtgoSettings(Context context, String fileName) {
        super(context, fileName);
    }

    /**
     * The context matters only on the first call; synchronization keeps concurrent first calls
     * from building two instances.
     */
    public static synchronized BtgoSettings getInstance(Context context) {
        if (instance == null) {
            instance = new BtgoSettings(context, "btgo_setting");
        }
        return instance;
    }

    public static synchronized BtgoSettings getInstance() {
        // The context for first creation comes from FwManager.getContext().
        return getInstance(FwManager.getContext());
    }

    public long getSystemMsgLastTime() {
        return getLong("SYSTEM_MSG_LAST_TIME", 0L);
    }

    public void setSystemMsgLastTime(long lastTime) {
        putLong("SYSTEM_MSG_LAST_TIME", lastTime);
    }

    public void setPersonalMsgLastTime(long lastTime) {
        putLong("PERSONAL_MSG_LAST_TIME", lastTime);
    }

    public String getRebateListLastPayTime() {
        return getString("REBATE_LIST_LAST_PAY_TIME", "");
    }

    public void setRebateListLastPayTime(String time) {
        putString("REBATE_LIST_LAST_PAY_TIME", time);
    }


    public long getUpdateDownloadRequestId() {
        return getLong("UPDATE_DOWNLOAD_MANAGER_REQUEST_ID", 0L);
    }

    public void setUpdateDownloadRequestId(long id) {
        putLong("UPDATE_DOWNLOAD_MANAGER_REQUEST_ID", id);
    }

    public boolean isPhoneRegOpen() {
        return getBoolean("SDK_IS_OPEN_PHONE_REG", false);
    }

    public void setPhoneRegOpen(boolean isOpen) {
        putBoolean("SDK_IS_OPEN_PHONE_REG", isOpen);
    }

    public void setHasShownVipDialog(boolean isShow) {
        putBoolean("HAS_SHOW_VIP_SERVICE_DIALOG", isShow);
    }

    public boolean hasShownVipDialog() {
        return getBoolean("HAS_SHOW_VIP_SERVICE_DIALOG", false);
    }

    public void setShowDownloadAppTip(boolean isShow) {
        putBoolean("IS_SHOW_DOWNLOAD_APP_TIP", isShow);
    }

    public boolean hasReportedActivation() {
        return getBoolean("HAS_REPORT_STATIS_ACTIVATION", false);
    }

    public void setHasReportedActivation(boolean hasReported) {
        putBoolean("HAS_REPORT_STATIS_ACTIVATION", hasReported);
    }

    public String getLastUserDataFilePath() {
        // Holds the bare file name saved by UserCache.saveUser, not a full path; "" means nothing
        // has been recorded.
        return getString("LAST_USER_DATA_FILE_PATH", "");
    }

    public void setLastUserDataFilePath(String fileName) {
        putString("LAST_USER_DATA_FILE_PATH", fileName);
    }

    public boolean hasLaunchered() {
        return getBoolean("HAS_LAUNCHERED_BTGO_APP", false);
    }

    public void setHasLaunchered(boolean hasLaunchered) {
        putBoolean("HAS_LAUNCHERED_BTGO_APP", hasLaunchered);
    }

    public void setGameActivityNoticeNoReminder(boolean b) {
        // The key is per user; true stores the start of today in seconds, and false stores 0,
        // which isGameActivityNoticeDue treats as due.
        String key = "GAME_ACTIVITY_NOTICE_NO_REMINDER_TODAY_" + UserManager.getCurrentUserId();
        if (b) {
            putLong(key, getTodayStartTime());
        } else {
            putLong(key, 0L);
        }
    }

    public int getAppPushMsgId() {
        // -1 marks an id that was never stored.
        return getInt("APP_PUSH_MSG_ID", -1);
    }

    public void setAppPushMsgId(int id) {
        putInt("APP_PUSH_MSG_ID", id);
    }

    public int getUpdatePushMsgId() {
        return getInt("UPDATE_PUSH_MSG_ID", -1);
    }

    public void setUpdatePushMsgId(int id) {
        putInt("UPDATE_PUSH_MSG_ID", id);
    }

    public int getTextPushMsgId() {
        return getInt("TEXT_PUSH_MSG_ID", -1);
    }

    public void setTextPushMsgId(int id) {
        putInt("TEXT_PUSH_MSG_ID", id);
    }

    public boolean hasRequestedPermission() {
        return getBoolean("HAS_REQUEST_PERMISSION_WHEN_LUANCH", false);
    }

    public void setRequestedPermission(boolean hasRequested) {
        putBoolean("HAS_REQUEST_PERMISSION_WHEN_LUANCH", hasRequested);
    }

    public final void setUserAutoLogin(boolean isAutoLogin) {
        putBoolean("USER_IS_AUTO_LOGIN", isAutoLogin);
    }

    public final boolean isUserAutoLogin() {
        return getBoolean("USER_IS_AUTO_LOGIN", false);
    }

    public void setUserLogout(boolean isLogout) {
        putBoolean("USER_IS_LOGOUT", isLogout);
    }

    public boolean isUserLogout() {
        return getBoolean("USER_IS_LOGOUT", false);
    }

    public int getServerHostType(String key) {
        // The key is appended with no separator, so key "a" is stored as "SERVER_HOST_TYPEa".
        return getInt("SERVER_HOST_TYPE" + key, -1);
    }

    public void setServerHostType(String key, int hostType) {
        putInt("SERVER_HOST_TYPE" + key, hostType);
    }

    public void setPrivacyVersionCode(int versionCode) {
        putInt("PRIVACY_VERSION_CODE", versionCode);
    }

    public int getPrivacyVersionCode() {
        return getInt("PRIVACY_VERSION_CODE", 0);
    }

    public boolean hasConfirmedPrivacyPolicy() {
        return getBoolean("HAS_CONFIRM_PRIVACY_POLICY", false);
    }

    public void setPrivacyPolicyConfirmed(boolean confirmed) {
        putBoolean("HAS_CONFIRM_PRIVACY_POLICY", confirmed);
    }

    public void setDebugScreenOrientation(int orientation) {
        putInt("SDK_DEBUG_SCREEN_ORIENTATION", orientation);
    }

    public int getDebugScreenOrientation() {
        return getInt("SDK_DEBUG_SCREEN_ORIENTATION", 0);
    }

    public boolean hasDebugScreenOrientation() {
        // The -100 sentinel default tells a stored value apart from a missing one, which
        // getDebugScreenOrientation's default of 0 cannot do.
        return getInt("SDK_DEBUG_SCREEN_ORIENTATION", -100) != -100;
    }

    public void setAppUsedAlipay(boolean hasUsed) {
        putBoolean("APP_HAS_USED_ALIPAY", hasUsed);
    }

    public boolean hasUsedAlipay() {
        return getBoolean("APP_HAS_USED_ALIPAY", false);
    }

    // 设置指定提示今天是否不再提醒
    public void setNoticeNoReminderToday(String noticeName, boolean b) {
        // Example: user id "42" and notice "sign" give the key "NOTICE_NO_REMINDER_TODAY_42_sign",
        // so each account silences each notice separately.
        String key = "NOTICE_NO_REMINDER_TODAY_" + UserManager.getCurrentUserId() + "_" + noticeName;
        if (b) {
            putLong(key, getTodayStartTime());
        } else {
            putLong(key, 0L);
        }
    }

    // 指定提示今天是否该弹出
    public boolean isNoticeDue(String noticeName) {
        long time = getLong("NOTICE_NO_REMINDER_TODAY_" + UserManager.getCurrentUserId() + "_" + noticeName, 0L);
        // Due when never silenced (0) or silenced on an earlier day; a value set today equals
        // today's start and is not due, and once local midnight passes, getTodayStartTime exceeds
        // it.
        return time <= 0L || time < getTodayStartTime();
    }

    // 是否该弹窗游戏活动公告提示
    public boolean isGameActivityNoticeDue() {
        long time = getLong("GAME_ACTIVITY_NOTICE_NO_REMINDER_TODAY_" + UserManager.getCurrentUserId(), 0L);
        return time <= 0L || time < getTodayStartTime();
    }

    // 本地时区当天零点的秒级时间戳
    public final long getTodayStartTime() {
        // Works in seconds; getOffset gives the zone offset in milliseconds at this instant,
        // daylight saving included, which is then converted to seconds.
        long nowTime = System.currentTimeMillis() / 1000;
        TimeZone tz = TimeZone.getDefault();
        int value = tz.getOffset(nowTime * 1000) / 1000;
        // Shifts now into local time, takes the seconds past local midnight, and subtracts them.
        // Example: now 100000 with offset 28800 gives 128800 % 86400 = 42400, so the result is
        // 57600, and 57600 + 28800 = 86400 is a local midnight.
        return nowTime - (nowTime + value) % 86400;
    }

    public void setRedDotMsg(int desc) {
        putInt("SDK_RED_DOT_MSG_" + UserManager.getCurrentUserId(), desc);
    }

    public int getRedDotMsg() {
        return getInt("SDK_RED_DOT_MSG_" + UserManager.getCurrentUserId(), 0);
    }

    public void setRedDotVersion(int module, String version) {
        // The key ends with the user id and then the module, for example
        // "SDK_RED_DOT_VERSION_42_3".
        putString("SDK_RED_DOT_VERSION_" + UserManager.getCurrentUserId() + "_" + module, version);
    }

    public String getRedDotVersion(int module) {
        return getString("SDK_RED_DOT_VERSION_" + UserManager.getCurrentUserId() + "_" + module, "");
    }

    public void setRedDotLastTime(int module, long lastTime) {
        putLong("SDK_RED_DOT_LAST_TIME_" + UserManager.getCurrentUserId() + "_" + module, lastTime);
    }

    public long getRedDotLastTime(int module) {
        return getLong("SDK_RED_DOT_LAST_TIME_" + UserManager.getCurrentUserId() + "_" + module, 0);
    }

    public void setGameHdRedDotLastTime(long gameGiftLastTime) {
        // No separator sits between this prefix and the user id, unlike the red-dot keys above.
        putLong("SDK_GAME_HD_RED_DOT_LAST_TIME" + UserManager.getCurrentUserId(), gameGiftLastTime);
    }

    public long getGameHdRedDotLastTime() {
        return getLong("SDK_GAME_HD_RED_DOT_LAST_TIME" + UserManager.getCurrentUserId(), 0);
    }
}
