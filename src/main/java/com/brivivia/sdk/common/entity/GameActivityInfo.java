package com.brivivia.sdk.common.entity;

/**
 * 游戏活动列表的一项
 */
public class GameActivityInfo {
    public JumpInfo jumpInfo;

    public JumpInfo getJumpInfo() {
        return jumpInfo;
    }
}
