/*
 * Decides which red-dot badge to show and records which ones have been seen, keeping a version and
 * a timestamp per type in BtgoSettings. pickRedPoint gives the VIP privilege badge priority
 * whenever a VIP right config exists and no version is saved for it. Otherwise it returns the
 * first list entry that needsRedPointShow accepts. Saving a record stores the version and time,
 * after which needsRedPointShow rejects that same version and any entry older than the saved time.
 */
package com.brivivia.sdk.common.helper;

import android.text.TextUtils;

import com.brivivia.sdk.common.core.ConfigCache;
import com.brivivia.sdk.common.entity.OtherConfigInfo;
import com.brivivia.sdk.common.entity.RedPointInfo;
import com.brivivia.sdk.common.utils.BtgoSettings;

import java.util.List;

public class RedPointHelper {

    public static final int TYPE_PERSONAL_MSG = 1;

    /**
     * 特权红点
     */
    public static final int TYPE_VIP_RIGHT = -1;

    /**
     * 特权第二波红点
     */
    public static final int TYPE_VIP_RIGHT_SECONDARY = -2;


    /**
     * A null or empty list gives null; the first loop only sets the personal-message flag that
     * isRedPointMode reads, and it stops at the first personal-message entry whether or not that
     * entry needs showing.
     */
    public static RedPointInfo pickRedPoint(List<RedPointInfo> list) {
        RedPointInfo ret = null;
        // Returns the synthetic VIP badge without reading the list, so the personal-message flag
        // is not updated on this path.
        if (isRedPointPending()) {
            return createVipRedPoint(true);
        }

        if (list != null && !list.isEmpty()) {

            for (RedPointInfo red : list) {
                if (red.getType() == TYPE_PERSONAL_MSG) {
                    if (RedPointHelper.needsRedPointShow(red)) {
                        BtgoSettings.getInstance().setRedDotMsg(1);
                    }
                    break;
                }
            }

            for (RedPointInfo red : list) {
                if (RedPointHelper.needsRedPointShow(red)) {
                    //优先判断是否需要展示红点
                    ret = red;
                    break;
                }
            }
        }

        return ret;
    }

    public static void saveRedPointRecord(RedPointInfo red) {
        if (red != null) {
            BtgoSettings settings = BtgoSettings.getInstance();
            settings.setRedDotVersion(red.getType(), red.getVersion());
            settings.setRedDotLastTime(red.getType(), red.getTime());
        }
    }

    /**
     * True only when the other config has a VIP right entry and the version saved for
     * TYPE_VIP_RIGHT is empty, a saved "" included.
     */
    public static boolean isRedPointPending() {
        boolean ret = false;
        OtherConfigInfo config = ConfigCache.getInstance().getOtherConfig();
        if (config != null && config.getVipRightConfig() != null) {
            //没有显示过的红点
            ret = TextUtils.isEmpty(BtgoSettings.getInstance().getRedDotVersion(TYPE_VIP_RIGHT));
        }
        return ret;
    }

    public static boolean isRedPointPendingSecondary() {
        boolean ret = false;
        OtherConfigInfo config = ConfigCache.getInstance().getOtherConfig();
        if (config != null && config.getVipRightConfig() != null) {
            //没有显示过的红点
            ret = TextUtils.isEmpty(BtgoSettings.getInstance().getRedDotVersion(TYPE_VIP_RIGHT_SECONDARY));
        }
        return ret;
    }

    /**
     * Trace, given a VIP right config: read true stores "" for the secondary type and saves a VIP
     * record with version "", so both pending checks turn true; read false stores "1" for both, so
     * they turn false.
     */
    public static void setRedPointRead(boolean read) {
        if (read) {
            BtgoSettings.getInstance().setRedDotVersion(TYPE_VIP_RIGHT_SECONDARY, "");
        } else {
            BtgoSettings.getInstance().setRedDotVersion(TYPE_VIP_RIGHT_SECONDARY, "1");
        }
        saveRedPointRecord(createVipRedPoint(!read));
    }

    /**
     * For personal messages this also clears the flag that pickRedPoint set, so isRedPointMode
     * turns false.
     */
    public static void saveRedPointTime(int type, long time) {
        BtgoSettings settings = BtgoSettings.getInstance();
        settings.setRedDotLastTime(type, time);
        if (type == TYPE_PERSONAL_MSG) {
            BtgoSettings.getInstance().setPersonalMsgLastTime(time);
            settings.setRedDotMsg(0);
        }
    }

    public static long getRedPointTime(int type) {
        return BtgoSettings.getInstance().getRedDotLastTime(type);
    }

    public static boolean isRedPointMode() {
        return BtgoSettings.getInstance().getRedDotMsg() == 1;
    }

    public static boolean needsRedPointShow(RedPointInfo red) {
        boolean ret = false;
        if (red != null && red.getShowState() != 0) {
            //只显示一次
            BtgoSettings settings = BtgoSettings.getInstance();
            // Example: with a saved time of 100, an entry timed 100 with version "2" against a
            // saved "1" is shown, while an entry timed 90 never is; showState 0 always hides it.
            if (settings.getRedDotLastTime(red.getType()) <= red.getTime()) {
                String current = settings.getRedDotVersion(red.getType());
                ret = TextUtils.isEmpty(current) || !current.equals(red.getVersion());
            }
        }
        return ret;
    }

    /**
     * Version "1" when read is true and "" otherwise; the time is 0, so saving this record resets
     * the VIP last time to 0.
     */
    public static RedPointInfo createVipRedPoint(boolean read) {
        RedPointInfo red = new RedPointInfo();
        red.setType(TYPE_VIP_RIGHT);
        red.setName("VIP特权");
        red.setTime(0L);
        if (read) {
            red.setVersion("1");
        } else {
            red.setVersion("");
        }
        return red;
    }
}
