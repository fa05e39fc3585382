/*
 * Plain holder for the login and real-name control settings. Each field is read through a matching
 * getter, and none of them has logic. Any int left unset reads as 0 and any string as null, so a
 * controlType of 0 falls into the "not shown" case.
 */
package com.brivivia.sdk.common.entity;

/**
 * 登录与实名控制配置，由ConfigCache保存
 */
public class ControlInfo {
    /**
     * These ints have no range checks here, so a caller that uses interval, count, size or max as
     * a limit must handle 0 itself.
     */
    public int level, interval, flags, mode, count, size, max;
    public String title, url, name, key, tag;
    /**
     * 1 实名信息可收起，2 始终显示，其他不显示
     */
    public int controlType;
    public String noticeText, noticeUrl;

    public int getLevel() {
        return level;
    }

    public int getInterval() {
        return interval;
    }

    public int getFlags() {
        return flags;
    }

    public String getTitle() {
        return title;
    }

    public int getMode() {
        return mode;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getKey() {
        return key;
    }

    public int getSize() {
        return size;
    }

    public String getTag() {
        return tag;
    }

    public int getMax() {
        return max;
    }

    public int getControlType() {
        return controlType;
    }

    public String getNoticeText() {
        return noticeText;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }
}
