/*
 * One entry in the game activity list: a title and the jump to take when it is tapped.
 */
package com.brivivia.sdk.common.entity;

/**
 * 游戏活动列表的一项
 */
public class GameActivityInfo {
    public String title;
    public JumpInfo jumpInfo;

    public String getTitle() {
        return title;
    }

    public JumpInfo getJumpInfo() {
        return jumpInfo;
    }
}
