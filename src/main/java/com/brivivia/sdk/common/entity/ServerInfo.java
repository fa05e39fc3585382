package com.brivivia.sdk.common.entity;

/**
 * 开服列表的一项
 */
public class ServerInfo {
}
