/*
 * A red dot on a menu entry, keyed by type and name, with a version and time that can be compared
 * to decide whether the dot is new.
 */
package com.brivivia.sdk.common.entity;

/**
 * 菜单红点
 */
public class RedPointInfo {
    public int type;
    public String name;
    public String version;
    /**
     * A long, so it can hold a millisecond timestamp without overflow.
     */
    public long time;
    /**
     * 0 不显示
     */
    public int showState;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getShowState() {
        return showState;
    }
}
