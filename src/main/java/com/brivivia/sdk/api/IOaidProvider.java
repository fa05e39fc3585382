/*
 * Game-supplied provider of three device identifiers.
 */
package com.brivivia.sdk.api;

/**
 * 游戏提供的设备标识，SDK自身取不到时使用
 */
public interface IOaidProvider {
    String getOAID();

    String getVAID();

    String getAAID();
}
