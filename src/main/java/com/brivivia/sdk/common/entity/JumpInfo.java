/*
 * A server-sent jump target, Serializable so it can travel in Intent extras, for example inside a
 * GameActivityInfo.
 */
package com.brivivia.sdk.common.entity;

import java.io.Serializable;

/**
 * 服务端下发的跳转
 */
public class JumpInfo implements Serializable {
    /**
     * 1 交给盒子APP处理
     */
    public int forwardType;
    /**
     * Carries no documented values here; compare it only with the values the handling code checks
     * for.
     */
    public int actionType;
    public String url, title, copyContent, contactNumber;

    public int getForwardType() {
        return forwardType;
    }

    public int getActionType() {
        return actionType;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getCopyContent() {
        return copyContent;
    }

    public String getContactNumber() {
        return contactNumber;
    }
}
