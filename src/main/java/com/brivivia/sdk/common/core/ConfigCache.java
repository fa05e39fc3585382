/*
 * Holds the SDK's process-wide configuration and user state in one lazily created singleton:
 * server-side config entities, privacy text and agreed version, user id, screen orientation, and
 * start, login and pay counters. Other classes fill it through the setters or the public fields
 * and read it back through the getters. PrivacyDialogHelper, for instance, reads the privacy text
 * to build its dialog and reads the agreed version to persist it on consent. The control getters
 * wrap ControlInfo and fall back to fixed defaults while it is null, so callers can query them
 * before any control config has been set.
 */
package com.brivivia.sdk.common.core;

import com.brivivia.sdk.common.entity.AltIntroInfo;
import com.brivivia.sdk.common.entity.BtgoAppInfo;
import com.brivivia.sdk.common.entity.ChlConfInfo;
import com.brivivia.sdk.common.entity.ControlInfo;
import com.brivivia.sdk.common.entity.GameCloudConfigInfo;
import com.brivivia.sdk.common.entity.GivingScoreInfo;
import com.brivivia.sdk.common.entity.OtherConfigInfo;
import com.brivivia.sdk.common.entity.RebateIntroInfo;
import com.brivivia.sdk.common.entity.ServiceInfo;
import com.brivivia.sdk.common.entity.UserWelfareConfigInfo;

public class ConfigCache {
    /**
     * Created on the first getInstance call; because it is public it can also be assigned
     * directly, and getInstance recreates it only when it is null.
     */
    public static ConfigCache instance;
    public GameCloudConfigInfo cloudConfig;
    public ServiceInfo serviceInfo;
    public BtgoAppInfo appInfo;
    public UserWelfareConfigInfo userWelfareConfig;
    public ControlInfo controlInfo;
    public RebateIntroInfo rebateIntroInfo;
    public AltIntroInfo altIntroInfo;
    public OtherConfigInfo otherConfig;
    public GivingScoreInfo givingScoreInfo;
    /**
     * Kept separate from userWelfareConfig; each has its own setter and neither setter touches the
     * other field.
     */
    public UserWelfareConfigInfo welfareConfigBackup;
    public boolean debugMode;
    /**
     * privacyText is the body of the dialog built by PrivacyDialogHelper and stays null until
     * setPrivacyText is called.
     */
    public String userId, privacyText;
    /**
     * agreedVersion is the value PrivacyDialogHelper writes to BtgoSettings when the user taps
     * agree; like the counters, it starts at 0.
     */
    public int orientation, agreedVersion, startCount, payCount;
    public int loginCount;
    public boolean privacyAgreed;
    public ChlConfInfo channelConfig;

    /**
     * Synchronized so that two threads calling it first at the same moment cannot each create an
     * instance and lose values set on the other one.
     */
    public synchronized static ConfigCache getInstance() {
        if (instance == null) {
            instance = new ConfigCache();
        }
        return instance;
    }

    public int getAgreedVersion() {
        return agreedVersion;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    public void setPrivacyAgreed(boolean privacyAgreed) {
        this.privacyAgreed = privacyAgreed;
    }

    /**
     * Returns 0 while no ControlInfo is set; the other control getters below follow the same
     * pattern, with 0 for ints and an empty string for text.
     */
    public int getControlLevel() {
        return controlInfo != null ? controlInfo.getLevel() : 0;
    }

    public BtgoAppInfo getAppInfo() {
        return appInfo;
    }

    public ChlConfInfo getChannelConfig() {
        return channelConfig;
    }

    public ControlInfo getControlInfo() {
        return controlInfo;
    }

    /**
     * Unlike the other int control getters, this one falls back to 5 rather than 0 while
     * controlInfo is null.
     */
    public int getControlInterval() {
        return controlInfo != null ? controlInfo.getInterval() : 5;
    }

    public int getControlFlags() {
        return controlInfo != null ? controlInfo.getFlags() : 0;
    }

    public GameCloudConfigInfo getCloudConfig() {
        return cloudConfig;
    }

    public String getPrivacyText() {
        return privacyText;
    }

    public OtherConfigInfo getOtherConfig() {
        return otherConfig;
    }

    public String getControlTitle() {
        return controlInfo != null ? controlInfo.getTitle() : "";
    }

    /**
     * ControlOverride takes priority. While it is enabled the mode is 1, even if controlInfo holds
     * another mode or is null; otherwise the stored mode is used, or 0 when there is no
     * controlInfo.
     */
    public int getControlMode() {
        int mode;
        if (ControlOverride.isEnabled()) {
            mode = 1;
        } else {
            mode = controlInfo != null ? controlInfo.getMode() : 0;
        }
        return mode;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getControlUrl() {
        return controlInfo != null ? controlInfo.getUrl() : "";
    }

    public String getControlName() {
        return controlInfo != null ? controlInfo.getName() : "";
    }

    public int getControlCount() {
        return controlInfo != null ? controlInfo.getCount() : 0;
    }

    public String getControlKey() {
        return controlInfo != null ? controlInfo.getKey() : "";
    }

    public int getControlSize() {
        return controlInfo != null ? controlInfo.getSize() : 0;
    }

    public String getControlTag() {
        return controlInfo != null ? controlInfo.getTag() : "";
    }

    public int getControlMax() {
        return controlInfo != null ? controlInfo.getMax() : 0;
    }

    public RebateIntroInfo getRebateIntroInfo() {
        return rebateIntroInfo;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    /**
     * The counters have no increment helpers; callers change them by writing a new value through
     * the matching setter.
     */
    public int getLoginCount() {
        return loginCount;
    }

    public int getStartCount() {
        return startCount;
    }

    public int getPayCount() {
        return payCount;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public void setPayCount(int payCount) {
        this.payCount = payCount;
    }

    public void setAgreedVersion(int agreedVersion) {
        this.agreedVersion = agreedVersion;
    }

    public void setRebateIntroInfo(RebateIntroInfo rebateIntroInfo) {
        this.rebateIntroInfo = rebateIntroInfo;
    }

    public void setWelfareConfigBackup(UserWelfareConfigInfo welfareConfigBackup) {
        this.welfareConfigBackup = welfareConfigBackup;
    }

    /**
     * Passing null makes every control getter return its default again.
     */
    public void setControlInfo(ControlInfo controlInfo) {
        this.controlInfo = controlInfo;
    }

    public void setDebugMode(boolean debugModel) {
        this.debugMode = debugModel;
    }

    public AltIntroInfo getAltIntroInfo() {
        return altIntroInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAltIntroInfo(AltIntroInfo altIntroInfo) {
        this.altIntroInfo = altIntroInfo;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public void setChannelConfig(ChlConfInfo channelConfig) {
        this.channelConfig = channelConfig;
    }

    public void setUserWelfareConfig(UserWelfareConfigInfo userWelfareConfig) {
        this.userWelfareConfig = userWelfareConfig;
    }

    public void setAppInfo(BtgoAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setGivingScoreInfo(GivingScoreInfo givingScoreInfo) {
        this.givingScoreInfo = givingScoreInfo;
    }

    public void setOtherConfig(OtherConfigInfo otherConfig) {
        this.otherConfig = otherConfig;
    }

    public void setPrivacyText(String privacyText) {
        this.privacyText = privacyText;
    }

    public void setCloudConfig(GameCloudConfigInfo cloudConfig) {
        this.cloudConfig = cloudConfig;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
